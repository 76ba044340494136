/*
 * Immutable snapshot of one party member with name and online flag.
 */
package pl.obranix.partymod.api;

import java.util.UUID;

public record PartyMember(UUID uuid, String name, boolean online) { }
