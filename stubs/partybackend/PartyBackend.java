// Replacement of the party backend, which can't be had here: a small in-memory server speaking the
// mod's JSON protocol over WebSocket. Sign-in is not checked: every auth is accepted.
package partybackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

public final class PartyBackend extends WebSocketServer {

    private static final int PROTOCOL = 2;
    private static final int INVITE_SECONDS = 60;

    private static final class Player {
        final String uuid;
        String name;
        WebSocket conn; // null while offline
        String server;
        Party party;
        final Map<String, Invite> invites = new LinkedHashMap<>(); // pending for this player, by party id

        Player(String uuid) {
            this.uuid = uuid;
        }
    }

    private static final class Party {
        final String id = hex();
        Player leader;
        final List<Player> members = new ArrayList<>();
        final JsonObject data = new JsonObject();
    }

    private record Invite(Party party, Player from, Player target, long expiresAt) { }

    private final int maxMembers;
    private final Map<String, Player> players = new LinkedHashMap<>(); // in order of arrival
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "Invite-Expiry");
        t.setDaemon(true);
        return t;
    });

    public PartyBackend(int port, int maxMembers) {
        super(new InetSocketAddress("127.0.0.1", port));
        this.maxMembers = maxMembers;
        setReuseAddr(true);
    }

    /** Arguments: port (8765) and party size limit (25). */
    public static void main(String[] args) {
        new PartyBackend(args.length > 0 ? Integer.parseInt(args[0]) : 8765,
                args.length > 1 ? Integer.parseInt(args[1]) : 25).start();
    }

    @Override
    public void onStart() {
        System.out.println("Party backend on ws://127.0.0.1:" + getPort() + ", up to " + maxMembers + " a party");
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onError(WebSocket conn, Exception e) {
        System.err.println("Party backend: " + e);
    }

    @Override
    public synchronized void onClose(WebSocket conn, int code, String reason, boolean remote) {
        Player p = conn.getAttachment();
        if (p == null || p.conn != conn) {
            return;
        }
        // The member stays in the party, offline.
        p.conn = null;
        String server = p.server;
        p.server = null;
        sendPlayers(server);
        if (p.party != null) {
            sendParty(p.party);
        }
    }

    @Override
    public synchronized void onMessage(WebSocket conn, String text) {
        String t = null;
        String code;
        try {
            JsonObject msg = JsonParser.parseString(text).getAsJsonObject();
            t = str(msg, "t");
            Player p = conn.getAttachment();
            if ("hello".equals(t)) {
                code = hello(conn, msg);
            } else if (p == null) {
                code = "bad_request";
            } else if ("auth".equals(t)) {
                auth(conn, p);
                code = null;
            } else if (p.conn != conn) {
                code = "bad_request";
            } else {
                code = handle(p, Objects.requireNonNull(t), msg);
            }
        } catch (RuntimeException e) {
            code = "bad_request";
        }
        if (code != null) {
            JsonObject error = message("error");
            error.addProperty("code", code);
            error.addProperty("r", t);
            send(conn, error);
            if (code.equals("protocol")) {
                conn.close();
            }
        }
    }

    private String hello(WebSocket conn, JsonObject msg) {
        if (!msg.has("v") || msg.get("v").getAsInt() != PROTOCOL) {
            return "protocol";
        }
        Player p = players.computeIfAbsent(Objects.requireNonNull(str(msg, "uuid")), Player::new);
        p.name = str(msg, "name");
        conn.setAttachment(p);
        JsonObject challenge = message("challenge");
        challenge.addProperty("serverId", hex());
        send(conn, challenge);
        return null;
    }

    private void auth(WebSocket conn, Player p) {
        if (p.conn != null && p.conn != conn) {
            p.conn.close(); // signed in again elsewhere
        }
        p.conn = conn;
        JsonObject welcome = message("welcome");
        welcome.addProperty("maxMembers", maxMembers);
        send(p, welcome);
        if (p.party != null) {
            sendParty(p.party); // back online for the others too
        } else {
            send(p, partyMessage(null));
        }
        sendDataAll(p);
        p.invites.values().forEach(this::sendInvite);
    }

    private String handle(Player p, String t, JsonObject msg) {
        Party party = p.party;
        switch (t) {
            case "server" -> {
                String old = p.server;
                p.server = str(msg, "addr");
                sendPlayers(old);
                sendPlayers(p.server);
                if (p.server == null) {
                    JsonObject none = message("players");
                    none.add("players", new JsonArray());
                    send(p, none);
                }
            }
            case "create" -> {
                if (party != null) {
                    return "already_in_party";
                }
                createParty(p);
            }
            case "invite" -> {
                Player target = players.get(str(msg, "target"));
                if (target == null || target.conn == null) {
                    return "player_offline";
                }
                if (party == null) {
                    party = createParty(p);
                }
                if (party.leader != p) {
                    return "not_leader";
                }
                if (party.members.size() >= maxMembers) {
                    return "party_full";
                }
                if (target.party != null) {
                    return "target_in_party";
                }
                Invite invite = new Invite(party, p, target, System.currentTimeMillis() + INVITE_SECONDS * 1000L);
                target.invites.put(party.id, invite);
                timer.schedule(() -> expire(invite), INVITE_SECONDS, TimeUnit.SECONDS);
                sendInvite(invite);
                JsonObject sent = message("invite_sent");
                sent.addProperty("name", target.name);
                send(p, sent);
            }
            case "accept" -> {
                Invite invite = p.invites.get(str(msg, "party"));
                if (invite == null) {
                    return "invite_not_found";
                }
                if (party != null) {
                    return "already_in_party";
                }
                if (invite.party.members.size() >= maxMembers) {
                    return "party_full";
                }
                p.invites.clear();
                invite.party.members.add(p);
                p.party = invite.party;
                sendParty(p.party);
                sendEvent(p.party.members, "joined", p);
                sendDataAll(p);
                sendPlayers(p.server);
            }
            case "decline" -> {
                Invite invite = p.invites.remove(str(msg, "party"));
                if (invite == null) {
                    return "invite_not_found";
                }
                JsonObject declined = message("invite_declined");
                declined.addProperty("name", p.name);
                send(invite.from, declined);
            }
            case "leave" -> {
                if (party == null) {
                    return "not_in_party";
                }
                if (party.leader == p && party.members.size() > 1) {
                    return "leader_cannot_leave";
                }
                removeMember(party, p, "left");
            }
            case "kick", "promote" -> {
                if (party == null) {
                    return "not_in_party";
                }
                if (party.leader != p) {
                    return "not_leader";
                }
                Player target = players.get(str(msg, "target"));
                if (target == p) {
                    return "self";
                }
                if (target == null || target.party != party) {
                    return "not_member";
                }
                if (t.equals("kick")) {
                    removeMember(party, target, "kicked");
                } else {
                    party.leader = target;
                    sendParty(party);
                    sendEvent(party.members, "leader", target);
                }
            }
            case "data_set" -> {
                if (party == null) {
                    return "not_in_party";
                }
                String ns = Objects.requireNonNull(str(msg, "ns"));
                JsonElement data = msg.get("data");
                if (data == null || data.isJsonNull()) {
                    party.data.remove(ns);
                } else {
                    party.data.add(ns, data);
                }
                JsonObject changed = message("data");
                changed.addProperty("ns", ns);
                changed.add("data", data);
                party.members.forEach(m -> send(m, changed));
            }
            case "msg" -> {
                if (party == null) {
                    return "not_in_party";
                }
                JsonObject out = message("msg");
                out.addProperty("from", p.uuid);
                out.addProperty("channel", Objects.requireNonNull(str(msg, "channel")));
                out.add("data", msg.get("data"));
                String to = str(msg, "to");
                if (to == null) {
                    party.members.stream().filter(m -> m != p).forEach(m -> send(m, out));
                } else {
                    Player target = players.get(to);
                    if (target == null || target.party != party) {
                        return "not_member";
                    }
                    send(target, out);
                }
            }
            default -> {
                return "bad_request";
            }
        }
        return null;
    }

    private Party createParty(Player p) {
        Party party = new Party();
        party.leader = p;
        party.members.add(p);
        p.party = party;
        sendParty(party);
        sendPlayers(p.server);
        return party;
    }

    /** A member leaves or is kicked; they get no party, the rest the new roster, all of them the event. */
    private void removeMember(Party party, Player who, String kind) {
        party.members.remove(who);
        who.party = null;
        send(who, partyMessage(null));
        if (party.members.isEmpty()) {
            for (Player p : players.values()) {
                if (p.invites.remove(party.id) != null) {
                    sendInviteGone(p, party);
                }
            }
        } else {
            sendParty(party);
        }
        List<Player> concerned = new ArrayList<>(party.members);
        concerned.add(who);
        sendEvent(concerned, kind, who);
        sendPlayers(who.server);
    }

    private synchronized void expire(Invite invite) {
        if (invite.target.invites.remove(invite.party.id, invite)) {
            sendInviteGone(invite.target, invite.party);
        }
    }

    // === messages ===

    private static JsonObject message(String t) {
        JsonObject o = new JsonObject();
        o.addProperty("t", t);
        return o;
    }

    private static JsonObject partyMessage(Party party) {
        JsonObject msg = message("party");
        if (party == null) {
            msg.add("party", null);
            return msg;
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", party.id);
        o.addProperty("leader", party.leader.uuid);
        JsonArray members = new JsonArray();
        for (Player m : party.members) {
            JsonObject mo = new JsonObject();
            mo.addProperty("uuid", m.uuid);
            mo.addProperty("name", m.name);
            mo.addProperty("online", m.conn != null);
            members.add(mo);
        }
        o.add("members", members);
        msg.add("party", o);
        return msg;
    }

    private void sendParty(Party party) {
        JsonObject msg = partyMessage(party);
        party.members.forEach(m -> send(m, msg));
    }

    private void sendDataAll(Player p) {
        JsonObject msg = message("data_all");
        msg.add("data", p.party == null ? new JsonObject() : p.party.data.deepCopy());
        send(p, msg);
    }

    private void sendEvent(List<Player> to, String kind, Player who) {
        JsonObject msg = message("event");
        msg.addProperty("kind", kind);
        msg.addProperty("who", who.uuid);
        msg.addProperty("name", who.name);
        to.forEach(m -> send(m, msg));
    }

    private void sendInvite(Invite invite) {
        JsonObject msg = message("invite");
        msg.addProperty("party", invite.party.id);
        msg.addProperty("from", invite.from.uuid);
        msg.addProperty("name", invite.from.name);
        msg.addProperty("size", invite.party.members.size());
        msg.addProperty("expiresIn", Math.max(0, (invite.expiresAt - System.currentTimeMillis() + 999) / 1000));
        send(invite.target, msg);
    }

    private void sendInviteGone(Player to, Party party) {
        JsonObject msg = message("invite_gone");
        msg.addProperty("party", party.id);
        send(to, msg);
    }

    /** Every online player on {@code server} gets the list of everyone there. */
    private void sendPlayers(String server) {
        if (server == null) {
            return;
        }
        JsonArray list = new JsonArray();
        List<Player> there = players.values().stream().filter(p -> p.conn != null && server.equals(p.server)).toList();
        for (Player p : there) {
            JsonObject o = new JsonObject();
            o.addProperty("uuid", p.uuid);
            o.addProperty("name", p.name);
            o.addProperty("inParty", p.party != null);
            list.add(o);
        }
        JsonObject msg = message("players");
        msg.add("players", list);
        there.forEach(p -> send(p, msg));
    }

    private void send(Player p, JsonObject msg) {
        if (p.conn != null) {
            send(p.conn, msg);
        }
    }

    private static void send(WebSocket conn, JsonObject msg) {
        if (conn.isOpen()) {
            conn.send(msg.toString());
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String hex() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
