package pl.obranix.partymod.api;

import com.google.gson.JsonElement;

import java.util.UUID;

/** Obsluga wiadomosci party od nadawcy. */
@FunctionalInterface
public interface PartyMessageHandler {
    /**
     * sender is the UUID of the member who sent the message.
     */
    void onMessage(UUID sender, JsonElement data);
}
