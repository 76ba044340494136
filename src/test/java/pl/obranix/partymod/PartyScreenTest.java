/*
 * Checks the party screen against a backend that allows eight members a party. U toggles the
 * screen, and the screen shows the tab badges and the status line and reopens on the last tab
 * used. When the tabs do not fit, the tab row splits into pages. The roster marks the leader,
 * Alice and offline members, and scrolls when the party is full. The popup key starts unbound,
 * writes its setting to the client config, and hides the invite bubble when switched off.
 */
package pl.obranix.partymod;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static pl.obranix.partymod.Game.API;
import static pl.obranix.partymod.Game.MC;
import static pl.obranix.partymod.Game.click;
import static pl.obranix.partymod.Game.notice;
import static pl.obranix.partymod.Game.poll;
import static pl.obranix.partymod.Game.run;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pl.obranix.partymod.Game.Player;
import pl.obranix.partymod.api.tab.PartyTabs;

class PartyScreenTest {

    @BeforeAll
    static void start() throws Exception {
        Game.start(8);
    }

    @AfterEach
    void reset() {
        Game.reset();
    }

    @Test
    void uOpensAndClosesTheScreenWithBadgesStatusAndTheLastTab() throws Exception {
        String frame = run("key U");
        // Tab buttons are 54x18, and the status line is drawn at 79,213.
        assertTrue(frame.contains("[Members] 54x18") && frame.contains("[Invites] 54x18") && frame.contains("79,213 Connected\n"));
        run("key U");
        assertNull(MC.screen);

        new Player("Bob").inviteAlice();
        poll(() -> API.invites().size() == 1);
        run("key U");
        assertTrue(click("Invites 1").contains("Received invites"));
        run("key escape");
        assertNull(MC.screen);
        // Closing with escape keeps the last tab, so the screen reopens on Invites.
        assertTrue(run("key U").contains("Received invites"));

        click("Members");
        click("Create party");
        poll(() -> API.party().isPresent());
        // Once Alice has a party, its size and the backend's limit of eight follow the status
        // after a dot separator.
        assertTrue(run("look").contains("79,213 Connected  ·  Party 1/8"));
    }

    @Test
    void theTabRowPagesWhenItOverflows() {
        // Three wide titles are more than the row can hold at once, so the row splits into pages.
        List.of("a", "b", "c").forEach(id -> PartyTabs.register(PartyRulesTest.tab("test:" + id, "Tab " + id + " ....", 20)));
        String frame = run("key U");
        // On the first page the back arrow is off and the forward arrow is on.
        assertTrue(frame.contains("[<] 14x18 off") && frame.contains("[>] 14x18\n"));
        assertTrue(frame.contains("[Members]") && frame.contains("[Tab a ....]") && !frame.contains("[Tab b"));
        click(">");
        // Two forward presses reach the last page, where the forward arrow turns off.
        frame = click(">");
        assertTrue(frame.contains("[>] 14x18 off") && frame.contains("[<] 14x18\n"));
        assertTrue(frame.contains("[Tab c ....]") && !frame.contains("[Invites]"));
        assertTrue(click("<").contains("[Invites]"));
        // Removed here so the other tests see only the built-in tabs.
        List.of("a", "b", "c").forEach(id -> PartyTabs.unregister("test:" + id));
    }

    @Test
    void theRosterMarksLeaderSelfAndOfflineAndScrolls() throws Exception {
        List<Player> players = new ArrayList<>();
        // Seven players and Alice make eight, which fills the party.
        for (int i = 1; i <= 7; i++) {
            Player p = new Player("P" + i);
            players.add(p);
            p.joinAlice();
        }
        players.get(0).close();
        // The roster keeps the backend's order, so the member at index 1 is P1, who stays in the
        // party but is shown offline once his socket is closed.
        poll(() -> API.party().get().size() == 8 && !API.party().get().members().get(1).online());
        String frame = run("key U");
        // A member who is not leader gets blank space where the leader's star would go.
        assertTrue(frame.contains("Members 8/8") && frame.contains("★ Alice (you)") && frame.contains("   P1 offline\n"));
        // Six of the eight rows fit, so P6 is only one row below the view.
        assertTrue(frame.contains("1–6 of 8") && !frame.contains("P6"));
        // With eight rows and six visible, the top row can start no lower than row 3, so the third
        // scroll is held at 3–8.
        assertTrue(run("scroll 200 100 -1", "scroll 200 100 -1", "scroll 200 100 -1").contains("3–8 of 8"));
    }

    @Test
    void thePopupKeyIsUnboundThenTogglesSavesAndHidesTheBubble() throws Exception {
        // With the key still unbound, pressing P leaves the setting unchanged.
        run("key P");
        assertTrue(Files.readString(Game.gameDir.resolve("config/partymod-client.toml")).contains("invitePopups = true"));
        run("bind key.partymod.toggle_popups P", "key P");
        notice("Invite popups off");
        assertTrue(Files.readString(Game.gameDir.resolve("config/partymod-client.toml")).contains("invitePopups = false"));
        new Player("Bob").inviteAlice();
        poll(() -> API.invites().size() == 1);
        // The invite is still received, but with popups off no bubble is drawn.
        assertFalse(run("look").contains("Party invite from"));
        run("key P");
        notice("Invite popups on");
        assertTrue(Files.readString(Game.gameDir.resolve("config/partymod-client.toml")).contains("invitePopups = true"));
    }
}
