/*
 * Runs the mod against a one-off WebSocket server that answers the hello with a challenge and
 * every later message with an auth_failed error, then pushes a protocol error and closes the
 * socket. The client's connection state must follow the error codes, first AUTH_FAILED and then
 * OUTDATED. The server counts opened sockets, so a reconnect attempt in the OUTDATED state would
 * show up as a second connection.
 */
package pl.obranix.partymod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static pl.obranix.partymod.Game.API;
import static pl.obranix.partymod.Game.poll;
import static pl.obranix.partymod.Game.run;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.junit.jupiter.api.Test;

import pl.obranix.partymod.api.ConnectionState;

class ConnectionErrorsTest {

    /** A backend that refuses the sign-in, then finds the mod too old and drops it. */
    @Test
    void authFailedAndProtocolErrorsGiveTheirStatesAndAnOutdatedModRetriesNoMore() throws Exception {
        AtomicInteger connections = new AtomicInteger();
        // Port 0 lets the system pick a free port, and getPort turns positive only once the server
        // is bound, which is what the poll below waits for.
        WebSocketServer server = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
            @Override public void onOpen(WebSocket conn, ClientHandshake handshake) { connections.incrementAndGet(); }
            @Override public void onMessage(WebSocket conn, String text) {
                // The client's auth reply is the only other message it sends, so that reply is the
                // one answered with auth_failed.
                conn.send(text.contains("\"hello\"") ? "{\"t\":\"challenge\",\"serverId\":\"x\"}"
                        : "{\"t\":\"error\",\"code\":\"auth_failed\",\"r\":\"auth\"}");
            }
            @Override public void onClose(WebSocket conn, int code, String reason, boolean remote) { }
            @Override public void onError(WebSocket conn, Exception e) { }
            @Override public void onStart() { }
        };
        server.start();
        poll(() -> server.getPort() > 0);
        Game.load("ws://127.0.0.1:" + server.getPort());

        poll(() -> API.connectionState() == ConnectionState.AUTH_FAILED);
        assertTrue(run("key U").contains("79,213 Auth failed"));

        // The error is sent before the close so the client reads it before it sees the drop.
        server.getConnections().forEach(c -> {
            c.send("{\"t\":\"error\",\"code\":\"protocol\",\"r\":\"hello\"}");
            c.close();
        });
        poll(() -> API.connectionState() == ConnectionState.OUTDATED);
        // The game keeps ticking for 2.5 s of wall time; a reconnect in that window would raise
        // the connection count above one.
        long past = System.currentTimeMillis() + 2500; // past the first retry's delay
        poll(() -> System.currentTimeMillis() > past);
        assertEquals(ConnectionState.OUTDATED, API.connectionState());
        assertEquals(1, connections.get());
    }
}
