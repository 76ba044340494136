/*
 * Callback interface for party events. Every method has an empty default body, so an implementer
 * overrides only the hooks it needs. InviteBubble is one implementer and reacts to received and
 * changed invites.
 */
package pl.obranix.partymod.api;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

public interface PartyListener {

    /** Wszelka zmiana party (podmiana calego snapshotu) — najwygodniejszy hook. */
    default void onPartyChanged(Optional<PartyView> party) { }

    /**
     * Member events pass the display name along with the UUID, so a listener needs no lookup.
     */
    default void onMemberJoined(UUID member, String name) { }

    default void onMemberLeft(UUID member, String name) { }

    default void onMemberKicked(UUID member, String name) { }

    default void onLeaderChanged(UUID newLeader, String newLeaderName) { }

    default void onInviteReceived(PartyInvite invite) { }

    default void onInvitesChanged(List<PartyInvite> invites) { }

    default void onPlayersOnServerChanged(List<OnlinePlayer> players) { }

    default void onConnectionChanged(ConnectionState state) { }

    /** Zmiana partyData[namespace]. */
    default void onPartyDataChanged(String namespace) { }

    default void onError(String code, String context) { }
}
