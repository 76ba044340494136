/*
 * Draws a tab with two stacked sections: received invites with Accept and Decline buttons, and a
 * scrollable list of other online players with Invite buttons. init builds the buttons and render
 * draws the text, and both take their geometry from playersTop and playerRows, so labels and
 * buttons line up while the invite count is unchanged between the two calls. The scroll field is
 * shared state: mouseScrolled moves it and asks the context to rebuild, and init clamps it against
 * the current player count. When not connected, init adds no widgets and render draws only a
 * status line.
 */
package pl.obranix.partymod.client.gui;

import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

import pl.obranix.partymod.api.ConnectionState;
import pl.obranix.partymod.api.OnlinePlayer;
import pl.obranix.partymod.api.PartyApi;
import pl.obranix.partymod.api.PartyInvite;
import pl.obranix.partymod.api.PartyView;
import pl.obranix.partymod.api.tab.PartyTab;
import pl.obranix.partymod.api.tab.PartyTabContext;

/**
 * Received invites and inviting other players.
 * - received invites (top): sender, party size, time remaining, and Accept / Decline buttons.
 *   Shows up to {@code MAX_INVITE_ROWS} rows, newest first.
 * - players on server (bottom): everyone except you. Shows who's already in a party. Invite
 *   button enabled for leaders of non-full parties or when not in a party. Scrollable.
 */
public final class InvitesTab implements PartyTab {

    /**
     * Row pitch in pixels; buttons are 18 high, leaving a 2-pixel gap between rows.
     */
    private static final int ROW_H = 20;
    /**
     * Invites past this cap get no row; a "more" line counts them instead.
     */
    private static final int MAX_INVITE_ROWS = 3;
    /**
     * Index of the first player shown; kept across rebuilds and clamped in init.
     */
    private int scroll;

    @Override public String id() { return "partymod:invites"; }
    @Override public Component title() { return Component.translatable("partymod.tab.invites"); }
    @Override public int order() { return 10; }

    /** Number of pending invites; zero when the list is empty. */
    @Override public int badge() {
        // Counts every pending invite, including ones beyond the three shown rows.
        return PartyApi.get().invites().size();
    }

    private static List<OnlinePlayer> others(PartyApi api) {
        // Removes only the local player by UUID and keeps the API's order.
        return api.playersOnServer().stream()
                .filter(p -> !p.uuid().equals(api.self())).toList();
    }

    private int playersTop(PartyTabContext ctx, PartyApi api) {
        // At least one row is reserved even with no invites, so the "none" text has room; 5
        // invites still reserve only 3 rows.
        int inviteRows = Math.max(1, Math.min(MAX_INVITE_ROWS, api.invites().size()));
        // Adds the 12-pixel "received" header, the invite rows, an 8-pixel gap and the 12-pixel
        // players header; with top 0 and 2 invites this gives 0 + 12 + 40 + 8 + 12 = 72.
        return ctx.top() + 12 + inviteRows * ROW_H + 8 + 12;
    }

    private int playerRows(PartyTabContext ctx, PartyApi api) {
        int top = playersTop(ctx, api);
        // Space left below the list minus a 12-pixel footer for the scroll line, in whole rows,
        // never below 1; with top 0, height 200 and list top 72: (200 - 12 - 72) / 20 = 5 rows.
        return Math.max(1, (ctx.top() + ctx.height() - 12 - top) / ROW_H);
    }

    @Override
    public void init(PartyTabContext ctx) {
        PartyApi api = ctx.api();
        if (api.connectionState() != ConnectionState.CONNECTED) return;

        int right = ctx.left() + ctx.width();

        // === Received invites (newest rows, up to 3) ===
        List<PartyInvite> invites = api.invites();
        for (int i = 0; i < Math.min(MAX_INVITE_ROWS, invites.size()); i++) {
            // Row 0 takes the list's last element, so with five invites the rows show indexes 4, 3
            // and 2.
            PartyInvite inv = invites.get(invites.size() - 1 - i);
            int y = ctx.top() + 12 + i * ROW_H;
            // Decline sits at the right edge and Accept 2 pixels to its left, 110 pixels in total;
            // each lambda captures its own invite.
            ctx.addTabWidget(Button.builder(
                            Component.translatable("partymod.invites.decline").withStyle(ChatFormatting.RED),
                            b -> api.decline(inv))
                    .bounds(right - 52, y, 52, 18).build());
            ctx.addTabWidget(Button.builder(
                            Component.translatable("partymod.invites.accept").withStyle(ChatFormatting.GREEN),
                            b -> api.accept(inv))
                    .bounds(right - 52 - 2 - 56, y, 56, 18).build());
        }

        // === Players on server ===
        List<OnlinePlayer> others = others(api);
        int rows = playerRows(ctx, api);
        // Clamps scroll into 0..size-rows; with fewer players than rows the upper bound is
        // negative and the result is 0, and with 8 players, 5 rows and scroll 6 it becomes 3.
        scroll = Math.max(0, Math.min(scroll, others.size() - rows));

        Optional<PartyView> party = api.party();
        // Not being in a party counts as allowed; inside a party only the leader may invite, and
        // only while the party is below maxMembers.
        boolean canInvite = party.map(p -> p.isLeader(api.self()) && p.size() < api.maxMembers())
                .orElse(true);

        int top = playersTop(ctx, api);
        for (int i = 0; i < rows && scroll + i < others.size(); i++) {
            OnlinePlayer p = others.get(scroll + i);
            Button b = ctx.addTabWidget(Button.builder(Component.translatable("partymod.invites.invite"),
                            btn -> api.invite(p.uuid()))
                    .bounds(right - 60, top + i * ROW_H, 60, 18).build());
            // Ineligible players still get a button, only disabled, so every row has the same
            // layout.
            b.active = canInvite && !p.inParty();
        }
    }

    @Override
    public void render(GuiGraphics g, PartyTabContext ctx, int mouseX, int mouseY, float partialTick) {
        PartyApi api = ctx.api();
        if (api.connectionState() != ConnectionState.CONNECTED) {
            // Builds the status key from the enum name lower-cased with Locale.ROOT, so the user's
            // locale cannot change the key's spelling.
            Tabs.centered(g, ctx, Component.translatable("partymod.status." + api.connectionState().name().toLowerCase(Locale.ROOT)),
                    ctx.top() + 40, 0xFFFF8080);
            return;
        }
        Font font = ctx.font();
        List<PartyInvite> invites = api.invites();

        // === Invites section ===
        g.drawString(font, Component.translatable("partymod.invites.received"),
                ctx.left(), ctx.top(), 0xFFFFFFFF);
        if (invites.isEmpty()) {
            // Placed inside the single row that playersTop reserves when there are no invites.
            g.drawString(font, Component.translatable("partymod.invites.none").withStyle(ChatFormatting.ITALIC),
                    ctx.left() + 4, ctx.top() + 17, 0xFF888888);
        }
        for (int i = 0; i < Math.min(MAX_INVITE_ROWS, invites.size()); i++) {
            PartyInvite inv = invites.get(invites.size() - 1 - i);
            int y = ctx.top() + 12 + i * ROW_H;
            /* Sender name + trailing inline meta (party size / time left) on the same line. */
            MutableComponent line = Component.literal(inv.fromName()).withStyle(ChatFormatting.YELLOW)
                    .append(Component.translatable("partymod.invites.row", inv.partySize(), inv.secondsLeft())
                            .withStyle(ChatFormatting.GRAY));
            // Clip width leaves room for the 110 pixels of Accept and Decline buttons plus a
            // margin.
            Tabs.clipped(g, ctx, line, ctx.left() + 4, y + 5, ctx.width() - 120, 0xFFFFFFFF);
        }
        if (invites.size() > MAX_INVITE_ROWS) {
            // With 5 invites this reports 2 more, drawn at top + 70, inside the 8-pixel gap below
            // the third row.
            g.drawString(font, Component.translatable("partymod.invites.more",
                            invites.size() - MAX_INVITE_ROWS),
                    ctx.left() + 4, ctx.top() + 12 + MAX_INVITE_ROWS * ROW_H - 2, 0xFF888888);
        }

        // === Players on server ===
        int top = playersTop(ctx, api);
        // One-pixel separator above the players header, 18 pixels above the first player row.
        g.fill(ctx.left(), top - 18, ctx.left() + ctx.width(), top - 17, 0xFF404040);
        g.drawString(font, Component.translatable("partymod.invites.players"),
                ctx.left(), top - 12, 0xFFFFFFFF);

        List<OnlinePlayer> others = others(api);
        if (others.isEmpty()) {
            // Separates an empty server list from one where the local player is the only entry.
            g.drawString(font, Component.translatable(api.playersOnServer().isEmpty()
                            ? "partymod.invites.no_server" : "partymod.invites.nobody")
                            .withStyle(ChatFormatting.ITALIC),
                    ctx.left() + 4, top + 5, 0xFF888888);
            return;
        }
        int rows = playerRows(ctx, api);
        for (int i = 0; i < rows && scroll + i < others.size(); i++) {
            OnlinePlayer p = others.get(scroll + i);
            int y = top + i * ROW_H;
            // Even rows get a faint translucent stripe.
            if (i % 2 == 0) g.fill(ctx.left(), y - 1, ctx.left() + ctx.width(), y + ROW_H - 1, 0x20FFFFFF);
            MutableComponent name = Component.literal(p.name())
                    .withStyle(p.inParty() ? ChatFormatting.GRAY : ChatFormatting.WHITE);
            if (p.inParty()) {
                name.append(Component.translatable("partymod.invites.busy").withStyle(ChatFormatting.DARK_GRAY));
            }
            // Clip width leaves room for the 60-pixel Invite button.
            Tabs.clipped(g, ctx, name, ctx.left() + 4, y + 5, ctx.width() - 70, 0xFFFFFFFF);
        }
        if (others.size() > rows) {
            // Shows a 1-based range; scroll 3, 5 rows and 8 players give 4, 8 and 8.
            g.drawString(font, Component.translatable("partymod.list.scroll",
                    scroll + 1, Math.min(scroll + rows, others.size()), others.size()),
                    ctx.left(), ctx.top() + ctx.height() - 10, 0xFF888888);
        }
    }

    @Override
    public boolean mouseScrolled(PartyTabContext ctx, double mouseX, double mouseY, double scrollY) {
        int before = scroll;
        // Moves one row per wheel event whatever its size, and scrolling up (positive) lowers the
        // index. Only the lower bound is applied here; init clamps the upper bound on rebuild.
        // Returns true even when nothing changed.
        scroll = Math.max(0, scroll - (int) Math.signum(scrollY));
        if (scroll != before) ctx.rebuild();
        return true;
    }
}
