/*
 * Shows the latest received invite as a popup in the top-left corner, with hotkeys to accept or
 * decline it. As a party listener it stores the invite along with a 15-second display deadline.
 * tick and render both read it through active(), which drops the invite once that deadline or the
 * invite's own expiry has passed. Accepting or declining clears it.
 */
package pl.obranix.partymod.client;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import pl.obranix.partymod.api.PartyApi;
import pl.obranix.partymod.api.PartyInvite;
import pl.obranix.partymod.api.PartyListener;

/**
 * Dymek z zaproszeniem rysowany w lewym górnym rogu ekranu.
 * Klawisze akceptacji/odrzucenia działają tylko gdy dymek jest widoczny.
 */
final class InviteBubble implements PartyListener {

    static final InviteBubble INSTANCE = new InviteBubble();

    /**
     * A newer invite replaces the current one and restarts this window.
     */
    private static final long SHOW_MS = 15000;

    private PartyInvite current;
    private long hideAt;

    private InviteBubble() { }

    @Override
    public void onInviteReceived(PartyInvite invite) {
        // With popups disabled, the invite is ignored and any bubble already showing stays
        // unchanged.
        if (!PartyConfig.invitePopups()) {
            return;
        }
        current = invite;
        hideAt = System.currentTimeMillis() + SHOW_MS;
    }

    @Override
    public void onInvitesChanged(List<PartyInvite> invites) {
        // Hides the bubble once its invite leaves the list, matched by partyId.
        if (current != null && invites.stream().noneMatch(i -> i.partyId().equals(current.partyId()))) {
            current = null;
        }
    }

    void hide() {
        current = null;
    }

    private PartyInvite active() {
        // Clears lazily on read. Whichever ends first hides the bubble: the 15-second window or
        // expiresAtMs.
        if (current != null && (System.currentTimeMillis() >= hideAt || current.expired())) {
            current = null;
        }
        return current;
    }

    void tick() {
        PartyInvite invite = active();
        // Kliknięcia zużywane zawsze, także bez aktywnego zaproszenia.
        boolean accept = PartyKeys.ACCEPT.consumeClick();
        boolean decline = PartyKeys.DECLINE.consumeClick();
        // Discarding the consumed clicks here means a press made while no bubble shows cannot act
        // on a later invite.
        if (invite == null) {
            return;
        }
        // If both keys were pressed in the same tick, accept wins. With neither pressed, the
        // bubble stays.
        if (accept) {
            PartyApi.get().accept(invite);
        } else if (decline) {
            PartyApi.get().decline(invite);
        } else {
            return;
        }
        current = null;
    }

    void render(GuiGraphics g, DeltaTracker delta) {
        Minecraft mc = Minecraft.getInstance();
        PartyInvite invite = active();
        if (invite == null || mc.options.hideGui) {
            return;
        }
        Font font = mc.font;
        Component line1 = Component.translatable("partymod.bubble.title",
                Component.literal(invite.fromName()).withStyle(ChatFormatting.YELLOW),
                invite.partySize());
        Component line2 = Component.translatable("partymod.bubble.keys",
                PartyKeys.ACCEPT.getTranslatedKeyMessage().copy().withStyle(ChatFormatting.GREEN),
                PartyKeys.DECLINE.getTranslatedKeyMessage().copy().withStyle(ChatFormatting.RED),
                invite.secondsLeft());
        // The width fits the longer line plus 6px of padding on each side. A height of 30 fits two
        // lines drawn at offsets 6 and 17.
        int w = Math.max(font.width(line1), font.width(line2)) + 12;
        int x = 6;
        int y = 6;
        int h = 30;
        g.fill(x, y, x + w, y + h, 0xC0101010);
        g.renderOutline(x, y, w, h, 0xFFE0B040);
        g.drawString(font, line1, x + 6, y + 6, 0xFFFFFFFF);
        g.drawString(font, line2, x + 6, y + 17, 0xFFCCCCCC);
    }
}
