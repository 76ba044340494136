package pl.obranix.partymod.api;

import com.google.gson.JsonElement;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import pl.obranix.partymod.client.PartyClient;

/**
 * Publiczne API klientowe party dla addonow.
 *
 * Pobranie: {@code PartyApi api = PartyApi.get();}
 * Wersja: {@link #API_VERSION}.
 */
public interface PartyApi {

    /**
     * Bump when the interface changes in a way addons must notice.
     */
    int API_VERSION = 1;

    /** Singleton klienta party. */
    static PartyApi get() {
        // Always the same client instance, so listeners and handlers registered here persist.
        return PartyClient.INSTANCE;
    }

    // --- Stan polaczenia i party ---

    ConnectionState connectionState();

    /** UUID lokalnego gracza. */
    UUID self();

    /**
     * Empty when the local player is in no party.
     */
    Optional<PartyView> party();

    default boolean inParty() {
        return party().isPresent();
    }

    default boolean isLeader() {
        // False when not in a party, since the map over an empty Optional yields orElse.
        return party().map(p -> p.leader().equals(self())).orElse(false);
    }

    /** Gracze online na serwerze. */
    List<OnlinePlayer> playersOnServer();

    List<PartyInvite> invites();

    /** Limit czlonkow party. */
    int maxMembers();

    // --- Komendy ---

    void createParty();

    void invite(UUID player);

    /**
     * Takes the whole invite, not an id, so the receiver has partyId and sender together.
     */
    void accept(PartyInvite invite);

    void decline(PartyInvite invite);

    void leave();

    void kick(UUID player);

    void promote(UUID player);

    // --- Dane party ---

    Optional<JsonElement> partyData(String namespace);

    /**
     * Data is keyed by namespace so separate addons do not overwrite each other.
     */
    void setPartyData(String namespace, JsonElement data);

    // --- Wiadomosci grupowe i punkt-punkt ---

    /** Wiadomosc do calego party. */
    void sendMessage(String channel, JsonElement data);

    /**
     * Point-to-point counterpart of sendMessage; channel selects the registered handler.
     */
    void sendMessageTo(UUID target, String channel, JsonElement data);

    void registerMessageHandler(String channel, PartyMessageHandler handler);

    /**
     * Takes the handler as well as the channel, so only that handler is removed.
     */
    void unregisterMessageHandler(String channel, PartyMessageHandler handler);

    // --- Nasluch ---

    void addListener(PartyListener listener);

    void removeListener(PartyListener listener);
}
