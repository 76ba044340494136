/*
 * Uses the public API the way another mod would, against the backend with a three-member limit.
 * Alice creates a party and Bob joins through the backend; listeners must then see the join and
 * party-data changes made from either side. Message handlers must receive channel messages only on
 * their own channel, and messages Alice sends must reach Bob either as a broadcast or as a direct
 * message. The second test registers a tab from outside and checks where it sorts among the
 * built-in tabs, its badge, its widget, its visibility and its removal.
 */
package pl.obranix.partymod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static pl.obranix.partymod.Game.ALICE;
import static pl.obranix.partymod.Game.API;
import static pl.obranix.partymod.Game.click;
import static pl.obranix.partymod.Game.hex;
import static pl.obranix.partymod.Game.poll;
import static pl.obranix.partymod.Game.run;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pl.obranix.partymod.Game.Player;
import pl.obranix.partymod.api.PartyListener;
import pl.obranix.partymod.api.PartyMessageHandler;
import pl.obranix.partymod.api.tab.PartyTab;
import pl.obranix.partymod.api.tab.PartyTabContext;
import pl.obranix.partymod.api.tab.PartyTabs;

/** The API as another mod uses it. */
class PartyApiTest {

    @BeforeAll
    static void start() throws Exception {
        Game.start(3);
    }

    @Test
    void partyStateDataAndMessagesReachListenersAndHandlers() throws Exception {
        List<String> events = new CopyOnWriteArrayList<>();
        PartyListener listener = new PartyListener() {
            @Override public void onMemberJoined(UUID member, String name) { events.add("joined " + name); }
            @Override public void onPartyDataChanged(String namespace) { events.add("data " + namespace); }
        };
        API.addListener(listener);
        // The limit comes from the backend, which Game.start(3) created.
        assertEquals(3, API.maxMembers());
        API.createParty();
        // isLeader turns true only after the backend confirms the new party.
        poll(API::isLeader);
        Player bob = new Player("Bob");
        bob.joinAlice();
        poll(() -> events.contains("joined Bob"));

        JsonObject state = JsonParser.parseString("{\"round\":1}").getAsJsonObject();
        API.setPartyData("mymod:state", state);
        // The local value appears only once the backend echoes the change back.
        poll(() -> API.partyData("mymod:state").isPresent());
        assertEquals(state, API.partyData("mymod:state").get());
        assertEquals(state, bob.await("data").get("data"));
        // Gson turns the null into JSON null, and that clears the namespace for the whole party,
        // so Alice's value disappears.
        bob.say("data_set", "ns", "mymod:state", "data", null);
        poll(() -> API.partyData("mymod:state").isEmpty());
        // Alice's own set and Bob's clear each fire onPartyDataChanged exactly once.
        assertEquals(List.of("joined Bob", "data mymod:state", "data mymod:state"), events);

        List<String> got = new CopyOnWriteArrayList<>();
        PartyMessageHandler handler = (sender, data) -> got.add(sender + " " + data.getAsString());
        // The throwing handler is registered on the same channel as the counting one; the poll
        // below passes only if its exception does not stop the counting handler from getting the
        // message.
        API.registerMessageHandler("mymod:chat", (sender, data) -> { throw new IllegalStateException(); });
        API.registerMessageHandler("mymod:chat", handler);
        API.registerMessageHandler("mymod:other", handler);
        bob.say("msg", "channel", "mymod:chat", "data", "hi");
        poll(() -> got.contains(bob.uuid + " hi"));
        API.unregisterMessageHandler("mymod:chat", handler);
        // Bob sends both messages over one socket, so by the time "last" arrives "unheard" has
        // already been handled; a count of two (hi and last) shows it reached no handler.
        bob.say("msg", "channel", "mymod:chat", "data", "unheard");
        bob.say("msg", "channel", "mymod:other", "data", "last");
        poll(() -> got.contains(bob.uuid + " last"));
        assertEquals(2, got.size());

        API.sendMessage("mymod:chat", new JsonPrimitive("to all"));
        assertEquals("to all", bob.await("msg").get("data").getAsString());
        API.sendMessageTo(bob.uuid, "mymod:chat", new JsonPrimitive("to you"));
        JsonObject direct = bob.await("msg");
        // A direct message names its sender in hex under "from".
        assertEquals(hex(ALICE) + " to you", direct.get("from").getAsString() + " " + direct.get("data").getAsString());

        API.removeListener(listener);
        API.setPartyData("mymod:state", state);
        poll(() -> API.partyData("mymod:state").isPresent());
        // After removeListener the new data change adds no event, so the count stays at three.
        assertEquals(3, events.size());
    }

    @Test
    void otherModsAddTabsInOrderWithBadgesAndVisibility() {
        boolean[] visible = {true};
        PartyTabs.register(new PartyTab() {
            @Override public String id() { return "othermod:quests"; }
            @Override public Component title() { return Component.literal("Quests"); }
            @Override public int order() { return 5; }
            @Override public int badge() { return 2; }
            @Override public boolean visible() { return visible[0]; }
            @Override public void init(PartyTabContext ctx) {
                // ctx.left() and ctx.top() give the origin of the tab's content area; the frame
                // reports the button's size as 80x20.
                ctx.addTabWidget(Button.builder(Component.literal("Start quest"), b -> { })
                        .bounds(ctx.left(), ctx.top(), 80, 20).build());
            }
        });
        run("key U");
        // The badge number is appended to the title, so the button reads "Quests 2".
        String frame = click("Quests 2");
        // With order 5 the tab sorts after Members and before Invites.
        assertTrue(frame.indexOf("[Members]") < frame.indexOf("[Quests 2]") && frame.indexOf("[Quests 2]") < frame.indexOf("[Invites]"));
        assertTrue(frame.contains("[Start quest] 80x20"));
        visible[0] = false;
        // Visibility is read when the screen is built, so the screen is closed and opened again to
        // see the change.
        assertFalse(run("key escape", "key U").contains("Quests"));
        visible[0] = true;
        PartyTabs.unregister("othermod:quests");
        // Unregistering removes the tab even while it reports itself visible.
        assertFalse(run("key escape", "key U").contains("Quests"));
    }
}
