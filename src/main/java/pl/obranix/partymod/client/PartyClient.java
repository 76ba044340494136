/*
 * Keeps one WebSocket connection to the party backend and mirrors the backend's party, online
 * players, invites and per-namespace data into fields that the game's main thread reads and
 * writes. The client tick starts the first connect, pushes the current server address when it
 * changes, and drops expired invites. Incoming frames are parsed on the socket's thread and passed
 * to the main thread through onMain, except challenge frames, which are answered on the single
 * network thread. A generation counter tags each connection attempt so that callbacks from an
 * older socket are ignored, and each handled disconnect schedules the next connect. Outgoing
 * messages go through send, which refuses them unless CONNECTED, and then through one serialized
 * future chain.
 */
package pl.obranix.partymod.client;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.client.multiplayer.ServerData;

import org.slf4j.Logger;

import pl.obranix.partymod.api.ConnectionState;
import pl.obranix.partymod.api.OnlinePlayer;
import pl.obranix.partymod.api.PartyApi;
import pl.obranix.partymod.api.PartyInvite;
import pl.obranix.partymod.api.PartyListener;
import pl.obranix.partymod.api.PartyMember;
import pl.obranix.partymod.api.PartyMessageHandler;
import pl.obranix.partymod.api.PartyView;

/**
 * Klient WebSocket do backendu party. Utrzymuje połączenie z ponawianiem (exponential backoff),
 * zgłasza aktualny serwer gracza i odbiera stan party.
 *
 * <p>Adres backendu pochodzi z PartyConfig. Wszystkie zdarzenia zgłaszane odbiorcom lecą
 * na głównym wątku gry.
 */
public final class PartyClient implements PartyApi {

	/**
	 * The constructor is private, so this is the only instance.
	 */
	public static final PartyClient INSTANCE = new PartyClient();

	private static final Logger LOGGER = LogUtils.getLogger();
	/**
	 * Sent as "v" in the hello message; a backend reply with error code "protocol" switches the
	 * state to OUTDATED, which stops reconnecting.
	 */
	private static final int PROTOCOL = 2;
	/**
	 * Accepted channel and namespace names are lowercase "modid:name" with 1 to 64 characters per
	 * side, and only the right side may contain '/', so "mymod:sync/state" matches but "MyMod:x"
	 * does not.
	 */
	private static final Pattern CHANNEL = Pattern.compile("^[a-z0-9_.-]{1,64}:[a-z0-9_./-]{1,64}$");
	/**
	 * All values are in milliseconds. Successive backoff delays are 2000, 4000, 8000, 16000, 32000
	 * and then 60000, because 64000 is capped. SLOW_RETRY is used after an auth failure or a close
	 * with code 4001.
	 */
	private static final long MIN_BACKOFF = 2_000, MAX_BACKOFF = 60_000, SLOW_RETRY = 300_000;
	/** Wartość różna od każdego adresu (i od null), dzięki której pierwszy tick zawsze wyśle aktualny serwer. */
	private static final String NO_SERVER = "\0";

	/**
	 * One daemon thread serializes connect, disconnect handling and queued sends, and it does not
	 * keep the JVM alive.
	 */
	private final ScheduledExecutorService netExecutor = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "Party-Net");
		t.setDaemon(true);
		return t;
	});
	private final HttpClient http = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();
	/**
	 * Incremented on every connect and on every handled disconnect; a Listener keeps the value
	 * from its own connect and is stale once the two differ.
	 */
	private final AtomicInteger generation = new AtomicInteger(); // rozróżnia kolejne połączenia WS
	private final List<PartyListener> listeners = new CopyOnWriteArrayList<>();
	/**
	 * CopyOnWriteArrayList lets handlers be added or removed while a message is being dispatched.
	 */
	private final Map<String, List<PartyMessageHandler>> handlers = new ConcurrentHashMap<>();

	/**
	 * Set by onOpen on the socket's thread, cleared on netExecutor, and read by sendRaw from any
	 * thread, hence volatile.
	 */
	private volatile WebSocket socket;
	private CompletableFuture<?> sendChain = CompletableFuture.completedFuture(null);
	/**
	 * The delay for the next reconnect; nextBackoff doubles it and only a welcome message resets
	 * it.
	 */
	private long backoff = MIN_BACKOFF;
	private boolean started;

	private ConnectionState state = ConnectionState.DISCONNECTED;
	private Optional<PartyView> party = Optional.empty();
	private List<OnlinePlayer> players = List.of(); // gracze na bieżącym serwerze
	private final LinkedHashMap<String, PartyInvite> invites = new LinkedHashMap<>();
	private final Map<String, JsonElement> partyData = new HashMap<>();
	private int maxMembers = 25;
	/**
	 * The last address pushed to the backend; it is reset to NO_SERVER on welcome and on
	 * disconnect so that the next connected tick sends it again.
	 */
	private String sentServer = NO_SERVER;

	private PartyClient() {
	}

	/** Tick klienta: start pierwszego połączenia, push wykrytego serwera, wygasanie zaproszeń. */
	void tick(Minecraft mc) {
		// Only the very first tick starts a connect; after that, reconnects are scheduled only
		// from disconnected.
		if (!started) {
			started = true;
			netExecutor.execute(this::connect);
		}
		// The address is pushed only while CONNECTED, because send would otherwise fire a
		// not_connected error on every tick.
		if (state == ConnectionState.CONNECTED) {
			String server = currentServer(mc);
			if (!Objects.equals(server, sentServer)) {
				sentServer = server;
				JsonObject msg = new JsonObject();
				msg.addProperty("t", "server");
				msg.addProperty("addr", server); // null = brak serwera
				send(msg);
			}
		}
		// removeIf on the values view removes the map entries, and listeners hear about it only
		// when at least one invite expired.
		if (invites.values().removeIf(PartyInvite::expired)) {
			fireInvitesChanged();
		}
	}

	/** Adres serwera, na którym jest gracz, albo null (ekran główny, singleplayer). */
	private static String currentServer(Minecraft mc) {
		ServerData data = mc.getCurrentServer();
		// Null unless a world is loaded, server data exists and the game is not singleplayer;
		// data.ip is the address as stored in the server entry.
		return mc.level != null && data != null && !mc.isSingleplayer() ? data.ip : null;
	}

	// === połączenie ===

	private void connect() { // netExecutor
		// This attempt gets a new generation, which makes any older Listener stale.
		int gen = generation.incrementAndGet();
		onMain(() -> setState(ConnectionState.CONNECTING));
		URI uri;
		try {
			// If the URL is invalid, the state becomes DISCONNECTED and no retry is scheduled.
			uri = URI.create(PartyConfig.serverUrl());
		} catch (IllegalArgumentException e) {
			LOGGER.error("Nieprawidłowy adres backendu Party: {}", PartyConfig.serverUrl());
			onMain(() -> setState(ConnectionState.DISCONNECTED));
			return;
		}
		// A failed build goes to disconnected with code -1; a successful open continues in
		// Listener.onOpen.
		http.newWebSocketBuilder().connectTimeout(Duration.ofSeconds(10))
				.buildAsync(uri, new Listener(gen))
				.whenComplete((ws, err) -> {
					if (err != null) {
						disconnected(gen, -1, err.getMessage());
					}
				});
	}

	private void disconnected(int gen, int code, String reason) {
		// Running on netExecutor serializes the generation check with connect. When onClose,
		// onError and a build failure all report the same attempt, only the first passes, because
		// it increments generation.
		netExecutor.execute(() -> {
			if (gen != generation.get()) {
				return;
			}
			generation.incrementAndGet(); // unieważnij wszystko, co wiąże się z tym połączeniem
			socket = null;
			LOGGER.info("Party: rozłączono ({} {})", code, reason);
			onMain(() -> {
				// OUTDATED and AUTH_FAILED are kept so listeners still see the reason and the
				// retry choice below can read it.
				if (state != ConnectionState.OUTDATED && state != ConnectionState.AUTH_FAILED) {
					setState(ConnectionState.DISCONNECTED);
				}
				setPlayers(List.of()); // lista graczy wymaga live-połączenia
				sentServer = NO_SERVER;
				if (state == ConnectionState.OUTDATED) {
					return; // nieaktualna wersja moda — bez ponowień
				}
				// For example, after AUTH_FAILED or close code 4001 the wait is 300000 ms;
				// otherwise it is the current backoff, which then doubles.
				long delay = state == ConnectionState.AUTH_FAILED || code == 4001 ? SLOW_RETRY : nextBackoff();
				netExecutor.schedule(this::connect, delay, TimeUnit.MILLISECONDS);
			});
		});
	}

	/**
	 * Returns the current delay and doubles the stored one, capped at MAX_BACKOFF.
	 */
	private synchronized long nextBackoff() {
		long d = backoff;
		backoff = Math.min(MAX_BACKOFF, backoff * 2);
		return d;
	}

	private synchronized void resetBackoff() {
		backoff = MIN_BACKOFF;
	}

	// === WebSocket Listener (WebSocket.Listener) ===

	private final class Listener implements WebSocket.Listener {

		private final int gen;
		/**
		 * Text can arrive in several parts; the parts are collected here until the one marked
		 * last.
		 */
		private final StringBuilder buffer = new StringBuilder();

		Listener(int gen) {
			this.gen = gen;
		}

		@Override
		public void onOpen(WebSocket ws) {
			// A stale open, where a newer attempt started or a disconnect was already handled, is
			// aborted and never used.
			if (gen != generation.get()) {
				ws.abort();
				return;
			}
			socket = ws;
			// Each new socket starts with an empty chain, so it never waits on sends that were
			// meant for an old socket.
			sendChain = CompletableFuture.completedFuture(null);
			User user = Minecraft.getInstance().getUser();
			JsonObject hello = new JsonObject();
			hello.addProperty("t", "hello");
			hello.addProperty("v", PROTOCOL);
			hello.addProperty("name", user.getName());
			// The UUID is sent as 32 hex digits without dashes, the same form produced by hex and
			// parsed by uuid.
			hello.addProperty("uuid", user.getProfileId().toString().replace("-", ""));
			// This uses sendRaw because state stays CONNECTING until the backend sends welcome,
			// and send would refuse the message.
			sendRaw(hello); // handshake
			// The java.net.http WebSocket delivers only as many messages as were requested, so
			// each callback asks for one more.
			ws.request(1);
		}

		@Override
		public CompletionStage<?> onText(WebSocket ws, CharSequence data, boolean last) {
			buffer.append(data);
			if (last) {
				String text = buffer.toString();
				buffer.setLength(0);
				try {
					JsonObject msg = JsonParser.parseString(text).getAsJsonObject();
					// A challenge skips the generation check here; answerChallenge checks it on
					// the network thread, which keeps the session call off the socket's listener
					// thread.
					if ("challenge".equals(str(msg, "t"))) {
						netExecutor.execute(() -> answerChallenge(gen, str(msg, "serverId")));
					} else if (gen == generation.get()) {
						onMain(() -> handle(msg));
					}
				} catch (RuntimeException e) {
					LOGGER.warn("Party: niepoprawna wiadomość od backendu", e);
				}
			}
			ws.request(1);
			return null;
		}

		@Override
		public CompletionStage<?> onClose(WebSocket ws, int code, String reason) {
			disconnected(gen, code, reason);
			return null;
		}

		@Override
		public void onError(WebSocket ws, Throwable error) {
			disconnected(gen, -1, String.valueOf(error));
		}
	}

	/** netExecutor: weryfikuje konto w Mojangu i odsyła odpowiedź na challenge. */
	private void answerChallenge(int gen, String serverId) {
		// A stale connection or a missing serverId gets no reply.
		if (gen != generation.get() || serverId == null) {
			return;
		}
		Minecraft mc = Minecraft.getInstance();
		try {
			// Asks Mojang's session service to record a join for serverId using the player's
			// profile id and access token.
			mc.services().sessionService()
					.joinServer(mc.getUser().getProfileId(), mc.getUser().getAccessToken(), serverId);
		} catch (Exception e) {
			LOGGER.warn("Party: weryfikacja konta w Mojang nie powiodła się: {}", e.getMessage());
			// auth jest wysyłany mimo to
		}
		JsonObject auth = new JsonObject();
		auth.addProperty("t", "auth");
		sendRaw(auth);
	}

	// === dispatch wiadomości ===

	private void handle(JsonObject msg) { // main
		// A missing "t" becomes "", which falls through to the empty default case and is ignored.
		switch (Objects.requireNonNullElse(str(msg, "t"), "")) {
			case "welcome" -> {
				// If the welcome message has no maxMembers, the previous value is kept.
				maxMembers = msg.has("maxMembers") ? msg.get("maxMembers").getAsInt() : maxMembers;
				sentServer = NO_SERVER; // wyślij aktualny serwer w następnym ticku
				// Only welcome resets the backoff, so a socket that opens but closes before
				// welcome still lengthens the delay.
				resetBackoff();
				setState(ConnectionState.CONNECTED);
			}
			case "party" -> setParty(parseParty(msg.get("party")));
			case "data_all" -> {
				// The union of old and new keys is collected so that listeners also hear about
				// namespaces that disappeared. For example, old {a, b} and new {b, c} fire a, b
				// and c, in HashSet order.
				Set<String> changed = new HashSet<>(partyData.keySet());
				partyData.clear();
				for (Map.Entry<String, JsonElement> e : msg.getAsJsonObject("data").entrySet()) {
					partyData.put(e.getKey(), e.getValue());
					changed.add(e.getKey());
				}
				changed.forEach(this::fireDataChanged);
			}
			case "data" -> {
				String ns = str(msg, "ns");
				JsonElement data = msg.get("data");
				// An absent or JSON-null data field removes the namespace; listeners are notified
				// even if it was already absent.
				if (data == null || data.isJsonNull()) {
					partyData.remove(ns);
				} else {
					partyData.put(ns, data);
				}
				fireDataChanged(ns);
			}
			case "players" -> {
				List<OnlinePlayer> list = new ArrayList<>();
				for (JsonElement e : msg.getAsJsonArray("players")) {
					JsonObject o = e.getAsJsonObject();
					list.add(new OnlinePlayer(uuid(str(o, "uuid")), str(o, "name"), o.get("inParty").getAsBoolean()));
				}
				setPlayers(list);
			}
			case "invite" -> {
				PartyInvite invite = new PartyInvite(str(msg, "party"), uuid(str(msg, "from")), str(msg, "name"),
						msg.get("size").getAsInt(),
						System.currentTimeMillis() + msg.get("expiresIn").getAsLong() * 1000);
				// Removing before putting moves a repeated invite to the end of the
				// LinkedHashMap's insertion order; a plain put would keep its old position.
				invites.remove(invite.partyId());
				invites.put(invite.partyId(), invite);
				fire(l -> l.onInviteReceived(invite));
				fireInvitesChanged();
			}
			case "invite_gone" -> {
				if (invites.remove(str(msg, "party")) != null) {
					fireInvitesChanged();
				}
			}
			case "invite_sent" -> PartyNotifications.inviteSent(str(msg, "name"));
			case "invite_declined" -> PartyNotifications.inviteDeclined(str(msg, "name"));
			case "event" -> {
				UUID who = uuid(str(msg, "who"));
				String name = str(msg, "name");
				switch (Objects.requireNonNullElse(str(msg, "kind"), "")) {
					case "joined" -> fire(l -> l.onMemberJoined(who, name));
					case "left" -> fire(l -> l.onMemberLeft(who, name));
					case "kicked" -> fire(l -> l.onMemberKicked(who, name));
					case "leader" -> fire(l -> l.onLeaderChanged(who, name));
				}
			}
			case "msg" -> {
				UUID from = uuid(str(msg, "from"));
				JsonElement data = msg.get("data");
				// A channel with no handlers is ignored, and an exception in one handler does not
				// stop the others.
				for (PartyMessageHandler h : handlers.getOrDefault(str(msg, "channel"), List.of())) {
					try {
						h.onMessage(from, data);
					} catch (RuntimeException e) {
						LOGGER.error("Party: błąd w obsłudze wiadomości {}", str(msg, "channel"), e);
					}
				}
			}
			case "error" -> {
				String code = str(msg, "code");
				// These two codes only change the state; the retry delay in disconnected reads
				// that state when the socket later closes. Any other code goes to listeners with
				// "r" as its detail.
				if ("protocol".equals(code)) {
					setState(ConnectionState.OUTDATED);
				} else if ("auth_failed".equals(code)) {
					setState(ConnectionState.AUTH_FAILED);
				} else {
					fire(l -> l.onError(code, str(msg, "r")));
				}
			}
			default -> {
			}
		}
	}

	private static Optional<PartyView> parseParty(JsonElement e) {
		// An absent or JSON-null party means the player is not in a party.
		if (e == null || e.isJsonNull()) {
			return Optional.empty();
		}
		JsonObject o = e.getAsJsonObject();
		List<PartyMember> members = new ArrayList<>();
		for (JsonElement m : o.getAsJsonArray("members")) {
			JsonObject mo = m.getAsJsonObject();
			members.add(new PartyMember(uuid(str(mo, "uuid")), str(mo, "name"), mo.get("online").getAsBoolean()));
		}
		return Optional.of(new PartyView(str(o, "id"), uuid(str(o, "leader")), members));
	}

	// === publikowanie zdarzeń dla odbiorców ===

	private void setState(ConnectionState s) { // main
		// Setting the same state again does nothing, so listeners hear only real changes.
		if (state == s) {
			return;
		}
		state = s;
		fire(l -> l.onConnectionChanged(s));
	}

	private void setParty(Optional<PartyView> p) { // main
		party = p;
		// Leaving a party clears all shared data and notifies listeners of each namespace that was
		// removed.
		if (p.isEmpty() && !partyData.isEmpty()) {
			Set<String> removed = Set.copyOf(partyData.keySet());
			partyData.clear();
			removed.forEach(this::fireDataChanged);
		}
		// Being in a party clears pending invites; onPartyChanged is fired even when the view did
		// not change.
		if (p.isPresent() && !invites.isEmpty()) {
			invites.clear();
			fireInvitesChanged();
		}
		fire(l -> l.onPartyChanged(p));
	}

	private void setPlayers(List<OnlinePlayer> list) { // main
		// Skips the case where the list goes from empty to empty, such as repeated disconnects;
		// otherwise it stores an immutable copy that both listeners and playersOnServer see.
		if (players.isEmpty() && list.isEmpty()) {
			return;
		}
		players = List.copyOf(list);
		fire(l -> l.onPlayersOnServerChanged(players));
	}

	private void fireDataChanged(String ns) { // main
		fire(l -> l.onPartyDataChanged(ns));
	}

	private void fireInvitesChanged() { // main
		List<PartyInvite> list = invites();
		fire(l -> l.onInvitesChanged(list));
	}

	private void fire(Consumer<PartyListener> call) { // main
		// An exception in one listener is logged, and the remaining listeners are still called.
		for (PartyListener l : listeners) {
			try {
				call.accept(l);
			} catch (RuntimeException e) {
				LOGGER.error("Party: błąd w odbiorcy zdarzeń {}", l.getClass().getName(), e);
			}
		}
	}

	private void send(JsonObject msg) { // main
		// When not connected, nothing is queued; listeners get a not_connected error with the
		// message type as detail.
		if (state != ConnectionState.CONNECTED) {
			String type = str(msg, "t");
			fire(l -> l.onError("not_connected", type));
			return;
		}
		netExecutor.execute(() -> sendRaw(msg));
	}

	private synchronized void sendRaw(JsonObject msg) { // dowolny wątek — WebSocket i tak nie pozwala
		// na równoległe sendText.
		WebSocket ws = socket;
		// With no open socket, the message is silently dropped.
		if (ws == null) {
			return;
		}
		String text = msg.toString();
		// Błąd poprzedniego wysłania nie przerywa łańcucha.
		sendChain = sendChain.handle((r, e) -> null).thenCompose(v -> ws.sendText(text, true));
	}

	// === API ===

	private static JsonObject action(String type) {
		JsonObject o = new JsonObject();
		o.addProperty("t", type);
		return o;
	}

	private static JsonObject action(String type, String key, String value) {
		JsonObject o = action(type);
		o.addProperty(key, value);
		return o;
	}

	private static String hex(UUID uuid) {
		// UUID.toString gives lowercase hex, so this yields 32 lowercase hex digits.
		return uuid.toString().replace("-", "");
	}

	@Override
	public ConnectionState connectionState() {
		return state;
	}

	@Override
	public UUID self() {
		return Minecraft.getInstance().getUser().getProfileId();
	}

	@Override
	public Optional<PartyView> party() {
		return party;
	}

	@Override
	public List<OnlinePlayer> playersOnServer() {
		return players;
	}

	@Override
	public List<PartyInvite> invites() {
		return List.copyOf(invites.values());
	}

	@Override
	public int maxMembers() {
		return maxMembers;
	}

	@Override
	public void createParty() {
		send(action("create"));
	}

	@Override
	public void invite(UUID player) {
		send(action("invite", "target", hex(player)));
	}

	@Override
	public void accept(PartyInvite invite) {
		// The invite is removed locally and listeners are notified before sending, even if send
		// then refuses because the client is not connected.
		invites.remove(invite.partyId());
		fireInvitesChanged();
		send(action("accept", "party", invite.partyId()));
	}

	@Override
	public void decline(PartyInvite invite) {
		invites.remove(invite.partyId());
		fireInvitesChanged();
		send(action("decline", "party", invite.partyId()));
	}

	@Override
	public void leave() {
		send(action("leave"));
	}

	@Override
	public void kick(UUID member) {
		send(action("kick", "target", hex(member)));
	}

	@Override
	public void promote(UUID member) {
		send(action("promote", "target", hex(member)));
	}

	@Override
	public void sendMessage(String channel, JsonElement data) {
		send(message(channel, data));
	}

	@Override
	public void sendMessageTo(UUID member, String channel, JsonElement data) {
		JsonObject msg = message(channel, data);
		msg.addProperty("to", hex(member));
		send(msg);
	}

	private static JsonObject message(String channel, JsonElement data) {
		// An invalid channel throws before anything is queued.
		if (!CHANNEL.matcher(channel).matches()) {
			throw new IllegalArgumentException(
					"Nieprawidłowy kanał: " + channel + " (wymagany format modid:nazwa)");
		}
		JsonObject msg = action("msg", "channel", channel);
		msg.add("data", data);
		return msg;
	}

	@Override
	public Optional<JsonElement> partyData(String namespace) {
		JsonElement data = partyData.get(namespace);
		// Returns a deep copy so callers cannot change the cached value.
		return data == null ? Optional.empty() : Optional.of(data.deepCopy());
	}

	@Override
	public void setPartyData(String namespace, JsonElement data) {
		if (!CHANNEL.matcher(namespace).matches()) {
			throw new IllegalArgumentException(
					"Nieprawidłowa przestrzeń nazw: " + namespace + " (wymagany format modid:nazwa)");
		}
		JsonObject msg = action("data_set", "ns", namespace);
		// Null is sent as JSON null. The local copy changes only when a "data" or "data_all"
		// message arrives.
		msg.add("data", data == null ? JsonNull.INSTANCE : data);
		send(msg);
	}

	@Override
	public void registerMessageHandler(String channel, PartyMessageHandler handler) {
		if (!CHANNEL.matcher(channel).matches()) {
			throw new IllegalArgumentException(
					"Nieprawidłowy kanał: " + channel + " (wymagany format modid:nazwa)");
		}
		// The same handler registered twice is called twice per message.
		handlers.computeIfAbsent(channel, k -> new CopyOnWriteArrayList<>()).add(handler);
	}

	@Override
	public void unregisterMessageHandler(String channel, PartyMessageHandler handler) {
		List<PartyMessageHandler> list = handlers.get(channel);
		// An unknown channel is a no-op; an emptied list stays in the map.
		if (list != null) {
			list.remove(handler);
		}
	}

	@Override
	public void addListener(PartyListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeListener(PartyListener listener) {
		listeners.remove(listener);
	}

	// === pomocnicze ===

	private static void onMain(Runnable r) {
		Minecraft.getInstance().execute(r);
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		// Returns null for an absent key or JSON null; a non-primitive value makes getAsString
		// throw.
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	static UUID uuid(String hex) {
		// Expects at least 32 hex digits with no dashes; the first 16 become the most significant
		// bits and the next 16 the least. For example, fifteen zeros then 1, followed by fifteen
		// zeros then 2, gives 00000000-0000-0001-0000-000000000002. A shorter string throws
		// StringIndexOutOfBoundsException.
		return new UUID(
				Long.parseUnsignedLong(hex.substring(0, 16), 16),
				Long.parseUnsignedLong(hex.substring(16, 32), 16));
	}
}
