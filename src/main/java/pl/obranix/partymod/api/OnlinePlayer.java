/*
 * Immutable snapshot of one server player with a party-membership flag.
 */
package pl.obranix.partymod.api;

import java.util.UUID;

public record OnlinePlayer(UUID uuid, String name, boolean inParty) { }
