/*
 * Checks rules that hold without a backend connection: how invite time rounds and when an invite
 * expires, how the tab registry orders tabs and refuses repeated ids, the modid:name form required
 * of channels and data namespaces, and how offline commands are reported. It uses PartyApi.get()
 * and PartyTabs directly and never calls Game.start.
 */
package pl.obranix.partymod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;

import pl.obranix.partymod.api.PartyApi;
import pl.obranix.partymod.api.PartyInvite;
import pl.obranix.partymod.api.PartyListener;
import pl.obranix.partymod.api.tab.PartyTab;
import pl.obranix.partymod.api.tab.PartyTabContext;
import pl.obranix.partymod.api.tab.PartyTabs;

/** Rules that need no connection: invite time, the tab registry, names, and commands while offline. */
class PartyRulesTest {

    /**
     * A minimal tab with no widgets, which PartyScreenTest reuses to fill the tab row.
     */
    static PartyTab tab(String id, String title, int order) {
        return new PartyTab() {
            @Override public String id() { return id; }
            @Override public Component title() { return Component.literal(title); }
            @Override public int order() { return order; }
            @Override public void init(PartyTabContext ctx) { }
        };
    }

    /**
     * The deadline is an absolute time in milliseconds, set relative to the current clock.
     */
    static PartyInvite invite(long msFromNow) {
        return new PartyInvite("p", UUID.randomUUID(), "Bob", 1, System.currentTimeMillis() + msFromNow);
    }

    @Test
    void inviteSecondsRoundUpAndItExpiresAtItsDeadline() {
        // 1500 ms left rounds up to 2 seconds, and a deadline already past gives 0 rather than a
        // negative number.
        assertEquals(2, invite(1500).secondsLeft());
        assertEquals(0, invite(-1500).secondsLeft());
        assertFalse(invite(1500).expired());
        // A deadline equal to the current time already counts as expired.
        assertTrue(invite(0).expired());
    }

    @Test
    void tabsRefuseATakenIdSortByOrderAndUnregister() {
        PartyTab late = tab("test:late", "Late", 20);
        PartyTab early = tab("test:early", "Early", 5);
        PartyTabs.register(late);
        PartyTabs.register(early);
        // The same id is refused even with a different title and order.
        assertThrows(IllegalArgumentException.class, () -> PartyTabs.register(tab("test:late", "Again", 1)));
        // Tabs sort by order, with early at 5 before late at 20, whatever order they were
        // registered in.
        assertEquals(List.of(early, late), PartyTabs.all());
        PartyTabs.unregister("test:early");
        assertEquals(List.of(late), PartyTabs.all());
    }

    @Test
    void channelsAndNamespacesMustBeModidColonName() {
        PartyApi api = PartyApi.get();
        // Each name breaks one rule: no colon, an uppercase modid, an empty modid, or an empty
        // name.
        for (String bad : List.of("nocolon", "Mod:upper", ":name", "mod:")) {
            assertThrows(IllegalArgumentException.class, () -> api.sendMessage(bad, JsonNull.INSTANCE));
            assertThrows(IllegalArgumentException.class, () -> api.setPartyData(bad, JsonNull.INSTANCE));
            assertThrows(IllegalArgumentException.class, () -> api.registerMessageHandler(bad, (s, d) -> { }));
        }
        // Underscores in the modid, and a slash, hyphen and digits in the name, are accepted; the
        // check is that nothing is thrown.
        api.registerMessageHandler("my_mod:chat/room-1", (s, d) -> { });
    }

    @Test
    void aCommandWhileNotConnectedGivesNotConnectedEvenPastAThrowingListener() {
        PartyApi api = PartyApi.get();
        List<String> errors = new ArrayList<>();
        // This listener throws first, and the second listener must still receive every error.
        api.addListener(new PartyListener() {
            @Override public void onError(String code, String context) { throw new IllegalStateException(); }
        });
        api.addListener(new PartyListener() {
            @Override public void onError(String code, String context) { errors.add(code + " " + context); }
        });
        api.createParty();
        api.sendMessage("mymod:chat", JsonNull.INSTANCE);
        // Each error carries the code not_connected and, as its context, the command that failed.
        assertEquals(List.of("not_connected create", "not_connected msg"), errors);
    }
}
