package pl.obranix.partymod.api;

import java.util.UUID;

/** Zaproszenie do cudzego party. {@code expiresAtMs} to czas System.currentTimeMillis(). */
public record PartyInvite(String partyId, UUID from, String fromName, int partySize, long expiresAtMs) {

    /**
     * Rounds up: 1500 ms left gives 2, 1 ms gives 1; past expiry clamps to 0.
     */
    public long secondsLeft() {
        return Math.max(0L, (expiresAtMs - System.currentTimeMillis() + 999L) / 1000L);
    }

    /**
     * Expired exactly at expiresAtMs, matching secondsLeft reaching 0.
     */
    public boolean expired() {
        return System.currentTimeMillis() >= expiresAtMs;
    }
}
