/*
 * Starts the game against the real backend with a two-member limit and checks loading and the
 * connection status line. Loading on the client must register four key mappings, write the client
 * config and add the two built-in tabs. Building the mod again with the dist set to dedicated
 * server must create no config and add no tab. The second test drops the socket from the backend
 * side and watches the status go to Disconnected and then back to Connected with no action from
 * the player.
 */
package pl.obranix.partymod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static pl.obranix.partymod.Game.API;
import static pl.obranix.partymod.Game.MC;
import static pl.obranix.partymod.Game.poll;
import static pl.obranix.partymod.Game.run;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.java_websocket.WebSocket;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pl.obranix.partymod.api.ConnectionState;
import pl.obranix.partymod.api.tab.PartyTab;
import pl.obranix.partymod.api.tab.PartyTabs;

class ConnectionTest {

    @BeforeAll
    static void start() throws Exception {
        Game.start(2);
    }

    @Test
    void loadRegistersConfigKeysAndTabsOnTheClientOnly() throws Exception {
        assertEquals(List.of("key.partymod.open", "key.partymod.accept", "key.partymod.decline", "key.partymod.toggle_popups"),
                MC.options.keyMappings.stream().map(KeyMapping::getName).toList());
        assertTrue(Files.readString(Game.gameDir.resolve("config/partymod-client.toml")).contains("invitePopups = true"));
        assertEquals(List.of("partymod:members", "partymod:invites"), PartyTabs.all().stream().map(PartyTab::id).toList());

        Path serverDir = Files.createTempDirectory("server");
        // FMLEnvironment.dist is a static shared by everything in the JVM, so it is set back to
        // CLIENT right after construction for the tests that follow.
        FMLEnvironment.dist = Dist.DEDICATED_SERVER;
        new PartyMod(new FMLJavaModLoadingContext(PartyMod.MODID, serverDir));
        FMLEnvironment.dist = Dist.CLIENT;
        assertFalse(Files.exists(serverDir.resolve("config")));
        // Still two tabs: constructing the mod for the server added none.
        assertEquals(2, PartyTabs.all().size());
    }

    @Test
    void connectsShowsADropAndReconnects() {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.forLanguageTag("tr")); // a player's locale: the status keys stay the same
        assertTrue(run("key U").contains("79,213 Connected"));
        Game.backend.getConnections().forEach(WebSocket::close);
        poll(() -> API.connectionState() == ConnectionState.DISCONNECTED);
        assertTrue(run("look").contains("79,213 Disconnected"));
        // The client reconnects on its own after the remote close; nothing in the test asks it to.
        poll(() -> API.connectionState() == ConnectionState.CONNECTED);
        // Escape closes the screen that key U opened, so later tests start with no screen.
        run("key escape");
        Locale.setDefault(locale);
    }
}
