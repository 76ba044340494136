package pl.obranix.partymod;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.client.main.Main;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import partybackend.PartyBackend;
import pl.obranix.partymod.api.ConnectionState;
import pl.obranix.partymod.api.PartyApi;

/** The stand-in game with the mod loaded for Alice, the backend replacement, and other players as plain clients. */
final class Game {

    /**
     * Name-based UUID, the same on every run; it is the uuid Alice signs in with in load.
     */
    static final UUID ALICE = UUID.nameUUIDFromBytes("OfflinePlayer:Alice".getBytes());
    static final Minecraft MC = Minecraft.getInstance();
    static final PartyApi API = PartyApi.get();
    static PartyBackend backend;
    static Path gameDir;
    /**
     * Players made since the last reset, which closes them all.
     */
    private static final List<Player> PLAYERS = new ArrayList<>();

    private Game() { }

    /** Starts the backend on a free port and the game pointed at it, and waits until connected. */
    static void start(int maxMembers) throws Exception {
        // Port 0 binds a free port; getPort stays 0 until the bind is done, hence the poll.
        backend = new PartyBackend(0, maxMembers);
        backend.start();
        poll(() -> backend.getPort() > 0);
        load("ws://127.0.0.1:" + backend.getPort());
        poll(() -> API.connectionState() == ConnectionState.CONNECTED);
    }

    static void load(String serverUrl) throws Exception {
        // A fresh directory per load, so no config or state from an earlier load is seen.
        gameDir = Files.createTempDirectory("partymod");
        Files.createDirectories(gameDir.resolve("config"));
        // Only serverUrl is written; the mod adds its other keys, such as invitePopups = true.
        Files.writeString(gameDir.resolve("config/partymod-client.toml"), "serverUrl = \"" + serverUrl + "\"\n");
        Main.load(new User("Alice", ALICE, "0"), gameDir, PartyMod.class.getName());
    }

    /** Ticks the game until the condition holds, for ten seconds at most. */
    static void poll(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            // Fails the test with "timed out" rather than hanging once ten seconds pass.
            assertTrue(System.currentTimeMillis() < end, "timed out");
            // Ticking between checks is what lets the game take in backend messages and update its
            // state.
            Main.tick();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // Rethrown unchecked so poll can run inside lambdas that declare nothing.
                throw new IllegalStateException(e);
            }
        }
    }

    /** Runs typed commands, a tick after each, and returns the frame. */
    static String run(String... commands) {
        for (String command : commands) {
            Main.run(command);
            Main.tick();
        }
        return Main.frame();
    }

    /** Clicks the first button of the frame with this label, and returns the next frame. */
    static String click(String label) {
        // Frame lines read "x,y [label] ...", with x,y the button's top-left corner; only the
        // first match counts.
        Matcher m = Pattern.compile("(\\d+),(\\d+) \\[" + Pattern.quote(label) + "]").matcher(Main.frame());
        assertTrue(m.find(), "no button " + label + " in\n" + Main.frame());
        // Clicks one pixel inside the corner: a button at 85,105 is clicked at 86,106.
        return run("click " + (Integer.parseInt(m.group(1)) + 1) + " " + (Integer.parseInt(m.group(2)) + 1));
    }

    /** Waits for this action-bar text. */
    static void notice(String text) {
        // overlayMessage is null until a first action-bar message is shown.
        poll(() -> MC.gui.overlayMessage() != null && MC.gui.overlayMessage().getString().equals(text));
    }

    static String hex(UUID uuid) {
        // The backend takes UUIDs as 32 hex digits without dashes.
        return uuid.toString().replace("-", "");
    }

    /** Closes the other players and takes Alice out of her party, invites, screen and server. */
    static void reset() {
        // Other players go first, so none of them can invite or message Alice during the cleanup.
        PLAYERS.forEach(WebSocketClient::close);
        PLAYERS.clear();
        API.invites().forEach(API::decline);
        API.party().ifPresent(p -> {
            // A leader with others cannot leave, so every other member is kicked first.
            if (API.isLeader()) {
                p.members().stream().filter(m -> !m.uuid().equals(ALICE)).forEach(m -> API.kick(m.uuid()));
            }
            API.leave();
        });
        // Leaving is confirmed by the backend later; waiting keeps the next test from starting
        // while Alice is still in a party.
        poll(() -> API.party().isEmpty());
        run("disconnect");
    }

    /** Another player, signed in to the backend with a plain WebSocket client. */
    static final class Player extends WebSocketClient {

        final String name;
        final UUID uuid;
        /**
         * Filled on the socket's thread and read on the test thread, hence a thread-safe queue.
         */
        private final BlockingQueue<JsonObject> inbox = new LinkedBlockingQueue<>();

        Player(String name) throws InterruptedException {
            super(URI.create("ws://127.0.0.1:" + backend.getPort()));
            this.name = name;
            this.uuid = UUID.randomUUID();
            // Added before connecting, so reset closes it even if the sign-in below times out.
            PLAYERS.add(this);
            connectBlocking();
            // Sign-in: hello with protocol version 2, a challenge back, then auth, then welcome.
            say("hello", "v", 2, "name", name, "uuid", hex(uuid));
            await("challenge");
            say("auth");
            await("welcome");
        }

        /** Sends a message of type t with these key and value pairs. */
        void say(String t, Object... pairs) {
            JsonObject msg = new JsonObject();
            msg.addProperty("t", t);
            // Pairs alternate key and value; an odd count throws on the last key.
            for (int i = 0; i < pairs.length; i += 2) {
                // A null value becomes JSON null, which the backend takes as clearing the entry.
                msg.add((String) pairs[i], new Gson().toJsonTree(pairs[i + 1]));
            }
            send(msg.toString());
        }

        /** The next message of type t, skipping the others; the game ticks meanwhile. */
        JsonObject await(String t) {
            // An array so the lambda can store the match.
            JsonObject[] found = new JsonObject[1];
            poll(() -> {
                // Messages of other types are dropped for good; reading stops at the first match,
                // so later messages stay queued.
                for (JsonObject m; found[0] == null && (m = inbox.poll()) != null; ) {
                    found[0] = t.equals(m.get("t").getAsString()) ? m : null;
                }
                return found[0] != null;
            });
            return found[0];
        }

        /** Joins this player's own new party and invites Alice to it. */
        void inviteAlice() {
            say("create");
            await("party");
            say("invite", "target", hex(ALICE));
            await("invite_sent");
        }

        /** Takes Alice's invite into her party (a new one when she has none) and waits till she sees it. */
        void joinAlice() {
            API.invite(uuid);
            say("accept", "party", await("invite").get("party").getAsString());
            // Waits for Alice's own view to list the player, not just for the backend to accept.
            poll(() -> API.party().map(p -> p.contains(uuid)).orElse(false));
        }

        @Override
        public void onMessage(String text) {
            // Runs on the client's socket thread.
            inbox.add(JsonParser.parseString(text).getAsJsonObject());
        }

        @Override
        public void onOpen(ServerHandshake handshake) { }

        @Override
        public void onClose(int code, String reason, boolean remote) { }

        @Override
        public void onError(Exception e) { }
    }
}
