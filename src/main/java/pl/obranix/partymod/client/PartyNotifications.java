/*
 * Turns party events into short colored action-bar messages on the client. Every listener callback
 * and both static confirmations build a translatable component and pass it to show, which writes
 * to the in-game GUI overlay only when that GUI exists. Callbacks compare the event's UUID with
 * the local player's UUID from PartyApi, so the message addresses the reader directly when the
 * event concerns them.
 */
package pl.obranix.partymod.client;

import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

import pl.obranix.partymod.api.PartyApi;
import pl.obranix.partymod.api.PartyListener;

/**
 * {@link PartyListener} that mirrors party events as colored action-bar hints.
 */
final class PartyNotifications implements PartyListener {

    /** Shows an action-bar hint, if the in-game GUI exists. */
    static void show(Component message) {
        // Messages sent before the GUI is set up are dropped, not queued.
        Minecraft mc = Minecraft.getInstance();
        if (mc.gui != null) {
            // The false flag keeps the caller's own style instead of the overlay's animated color
            // effect.
            mc.gui.setOverlayMessage(message, false);
        }
    }

    /** Confirms that an invite was sent to the given player. */
    static void inviteSent(String name) {
        show(Component.translatable("partymod.notify.invite_sent", name).withStyle(ChatFormatting.GREEN));
    }

    /** Confirms that an invite from the given player was declined. */
    static void inviteDeclined(String name) {
        show(Component.translatable("partymod.notify.invite_declined", name).withStyle(ChatFormatting.YELLOW));
    }

    private static boolean isSelf(UUID uuid) {
        // Calls equals on the argument, so if self() returns null the check is simply false and
        // every member counts as someone else.
        return uuid.equals(PartyApi.get().self());
    }

    @Override
    public void onMemberJoined(UUID member, String name) {
        show(isSelf(member)
                ? Component.translatable("partymod.notify.you_joined").withStyle(ChatFormatting.GREEN)
                : Component.translatable("partymod.notify.joined", name).withStyle(ChatFormatting.GREEN));
    }

    @Override
    public void onMemberLeft(UUID member, String name) {
        // Only other players' departures are announced; the local player's own leave shows
        // nothing.
        if (!isSelf(member)) {
            show(Component.translatable("partymod.notify.left", name).withStyle(ChatFormatting.YELLOW));
        }
    }

    @Override
    public void onMemberKicked(UUID member, String name) {
        // Being kicked yourself is shown in red, while someone else being kicked is only yellow.
        show(isSelf(member)
                ? Component.translatable("partymod.notify.you_kicked").withStyle(ChatFormatting.RED)
                : Component.translatable("partymod.notify.kicked", name).withStyle(ChatFormatting.YELLOW));
    }

    @Override
    public void onLeaderChanged(UUID newLeader, String name) {
        show(isSelf(newLeader)
                ? Component.translatable("partymod.notify.you_leader").withStyle(ChatFormatting.GOLD)
                : Component.translatable("partymod.notify.leader", name).withStyle(ChatFormatting.GOLD));
    }

    @Override
    public void onError(String code, String request) {
        // The code is appended to the translation key, so code "full" would look up
        // "partymod.error.full"; an unknown code shows whatever the client does for a missing key.
        show(Component.translatable("partymod.error." + code).withStyle(ChatFormatting.RED));
    }
}
