/*
 * Drives party flows through Alice's screen, keys and API, while other players act as plain
 * WebSocket clients, against a backend that allows two members a party. After each test Game.reset
 * closes the players and clears Alice's party, invites, screen and server, so the tests do not
 * depend on their order. A player shows up in Alice's Invites tab only after both sides report the
 * same server address. The tests cover the invite list, creating a party, sending and answering
 * invites, promote and kick, when leaving is allowed, and the action-bar notices.
 */
package pl.obranix.partymod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static pl.obranix.partymod.Game.ALICE;
import static pl.obranix.partymod.Game.API;
import static pl.obranix.partymod.Game.click;
import static pl.obranix.partymod.Game.hex;
import static pl.obranix.partymod.Game.notice;
import static pl.obranix.partymod.Game.poll;
import static pl.obranix.partymod.Game.run;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pl.obranix.partymod.Game.Player;

/** Parties between Alice, in the game, and other players; the backend allows two a party. */
class PartyFlowTest {

    @BeforeAll
    static void start() throws Exception {
        Game.start(2);
    }

    @AfterEach
    void reset() {
        Game.reset();
    }

    /** Alice and the given players on one server. */
    static void onServer(Player... players) {
        // Alice's join command and each player's "server" message report the same address.
        run("join play.example.net:25565");
        for (Player p : players) {
            p.say("server", "addr", "play.example.net:25565");
        }
        // The count includes Alice herself, hence one more than the players given.
        poll(() -> API.playersOnServer().size() == players.length + 1);
    }

    /** The Invite buttons of the Invites tab, top to bottom. */
    static List<String> inviteButtons() {
        // Escape then U rebuilds the screen, so the buttons reflect the current party state.
        run("key escape", "key U");
        // Each match runs from the button label to the end of its line, keeping the size and any
        // "off" marker, in frame order.
        return Pattern.compile("\\[Invite] 60x18.*").matcher(click("Invites")).results().map(m -> m.group()).toList();
    }

    @Test
    void theInvitesTabListsThePlayersOnTheServer() throws Exception {
        run("key U");
        // Before Alice joins any server, the tab shows only a hint.
        assertTrue(click("Invites").contains("Join a multiplayer server to invite players."));
        onServer();
        assertTrue(run("look").contains("Nobody else is on this server."));
        Player bob = new Player("Bob");
        Player carol = new Player("Carol");
        // Carol has a party of her own, so her row is marked as in a party.
        carol.say("create");
        onServer(bob, carol);
        String frame = run("look");
        // Rows sit 20 apart at x 85, with Bob at y 105 above Carol at 125.
        assertTrue(frame.contains("85,105 Bob\n") && frame.contains("85,125 Carol (in a party)\n"));
    }

    @Test
    void createAPartyFromTheMembersTab() {
        run("key U");
        click("Members");
        click("Create party");
        poll(() -> API.party().isPresent());
        String frame = run("look");
        // The limit of two comes from the backend, and the star marks Alice as leader.
        assertTrue(frame.contains("Members 1/2") && frame.contains("★ Alice (you)"));
    }

    @Test
    void inviteAPlayerAndHearOfTheAnswer() throws Exception {
        Player bob = new Player("Bob");
        onServer(bob);
        run("key U");
        click("Invites");
        // Bob is the only other player on the server, so the first Invite button is his.
        click("Invite");
        assertEquals("Alice", bob.await("invite").get("name").getAsString());
        notice("Invite sent to Bob");
        // Inviting while not in a party gives Alice a new one, and Bob declines using that party's
        // id.
        bob.say("decline", "party", API.party().get().id());
        notice("Bob declined your invite");
    }

    @Test
    void theInviteButtonIsOffForPartyMembersNonLeadersAndAFullParty() throws Exception {
        Player bob = new Player("Bob");
        Player carol = new Player("Carol");
        carol.say("create");
        onServer(bob, carol);
        // Bob has no party, so his button is on; Carol is in a party, so hers is off.
        assertEquals(List.of("[Invite] 60x18", "[Invite] 60x18 off"), inviteButtons());

        // With Bob in it, Alice's party reaches the limit of two.
        bob.joinAlice();
        Player dave = new Player("Dave");
        onServer(bob, carol, dave);
        // A full party turns off every row, even the row for Dave, who has no party.
        assertEquals(List.of("[Invite] 60x18 off", "[Invite] 60x18 off", "[Invite] 60x18 off"), inviteButtons());

        bob.close();
        // Kicking Bob first leaves Alice as a lone leader, who may leave.
        API.kick(bob.uuid);
        API.leave();
        poll(() -> API.party().isEmpty());
        carol.say("invite", "target", hex(ALICE));
        poll(() -> API.invites().size() == 1);
        API.accept(API.invites().get(0));
        poll(() -> API.party().isPresent());
        // Alice is now a plain member of Carol's party, so both remaining rows, Carol and Dave,
        // are off; Bob's socket is closed, so he has no row.
        assertEquals(List.of("[Invite] 60x18 off", "[Invite] 60x18 off"), inviteButtons());
    }

    @Test
    void anInviteShowsABubbleAndTheNewestThreeInTheTab() throws Exception {
        // Each player creates a party of one and invites Alice, so L4's invite is the newest.
        for (String name : List.of("L1", "L2", "L3", "L4")) {
            new Player(name).inviteAlice();
        }
        poll(() -> API.invites().size() == 4);
        String frame = run("look");
        // The bubble shows the newest invite together with the size of the inviting party.
        assertTrue(frame.contains("Party invite from L4 (party of 1)"), frame);
        // The countdown may have fallen anywhere from 60 to 50 seconds while the invites were set
        // up.
        assertTrue(Pattern.compile("\\[Y] Accept {2}\\[N] Decline {2}(5\\d|60)s").matcher(frame).find(), frame);
        run("key U");
        frame = click("Invites 4");
        // The tab lists the newest invite first, shows three rows, and sums up the rest as a
        // count.
        assertTrue(frame.indexOf("85,65 L4") < frame.indexOf("85,85 L3") && frame.indexOf("85,85 L3") < frame.indexOf("85,105 L2"));
        assertTrue(frame.contains("1 more…") && !frame.contains("L1"));
    }

    @Test
    void acceptOrDeclineWithTheKeysOrTheTab() throws Exception {
        Player bob = new Player("Bob");
        bob.inviteAlice();
        poll(() -> API.invites().size() == 1);
        // The N key declines the pending invite, and the backend tells Bob by name.
        run("key N");
        assertEquals("Alice", bob.await("invite_declined").get("name").getAsString());
        assertTrue(API.invites().isEmpty());

        // Bob still leads the party that inviteAlice created, so he can invite again without
        // creating one.
        bob.say("invite", "target", hex(ALICE));
        poll(() -> API.invites().size() == 1);
        run("key Y");
        poll(() -> API.party().isPresent());
        // Accepting puts Alice into Bob's party as a member, not as its leader.
        assertTrue(API.party().get().isLeader(bob.uuid));
        // Alice leaves before Carol's invite arrives, since accepting needs her out of a party.
        API.leave();

        Player carol = new Player("Carol");
        carol.inviteAlice();
        poll(() -> API.invites().size() == 1);
        run("key U");
        // The tab title carries the invite count.
        click("Invites 1");
        click("Accept");
        poll(() -> API.party().map(p -> p.isLeader(carol.uuid)).orElse(false));
    }

    @Test
    void theLeaderManagesMembersToPromoteAndKick() throws Exception {
        Player bob = new Player("Bob");
        bob.joinAlice();
        run("key U");
        click("Members");
        // The ⋮ button opens the management options for Bob's row.
        String frame = click("⋮");
        assertTrue(frame.contains("[Promote] 80x18 tip: Make Bob the party leader") && frame.contains("[Kick] 56x18"));
        // × closes the options and brings the ⋮ button back.
        assertTrue(click("×").contains("[⋮] 16x18 tip: Manage"));
        click("⋮");
        click("Promote");
        notice("Bob is now the party leader");
        // Once she is no longer leader, Alice has no manage buttons.
        assertFalse(run("look").contains("[⋮]"));

        bob.say("promote", "target", hex(ALICE));
        notice("You are now the party leader");
        click("⋮");
        click("Kick");
        // After the kick the party has only Alice in it.
        poll(() -> API.party().get().size() == 1);
    }

    @Test
    void leaveIsOffForALeaderWithOthersAndOnForALoneLeaderOrAMember() throws Exception {
        Player bob = new Player("Bob");
        bob.joinAlice();
        run("key U");
        // A leader with other members cannot leave; the button is off and its tip says why.
        assertTrue(click("Members").contains("[Leave party] 100x20 off tip: Promote another member before you leave."));

        // Once Bob is leader, Alice is a plain member and may leave.
        API.promote(bob.uuid);
        poll(() -> !API.isLeader());
        click("Leave party");
        poll(() -> API.party().isEmpty());

        API.createParty();
        poll(() -> API.party().isPresent());
        // The newline right after the size means the button carries no "off" marker and no tip.
        assertTrue(run("look").contains("[Leave party] 100x20\n"));
        click("Leave party");
        poll(() -> API.party().isEmpty());
    }

    @Test
    void noticesTellOfJoinsLeavesKicksAndErrors() throws Exception {
        Player bob = new Player("Bob");
        bob.joinAlice();
        notice("Bob joined the party");
        bob.say("leave");
        notice("Bob left the party");
        // Bob left, but Alice still has her own party of one, so creating another fails with an
        // error notice.
        API.createParty();
        notice("You are already in a party");
        API.leave();
        poll(() -> API.party().isEmpty());

        bob.inviteAlice();
        poll(() -> API.invites().size() == 1);
        API.accept(API.invites().get(0));
        notice("You joined the party");
        // Bob leads the party Alice joined, so he can kick her.
        bob.say("kick", "target", hex(ALICE));
        notice("You were kicked from the party");
    }
}
