/*
 * Shows the party roster and lets the leader manage members, with create, leave and per-row
 * promote or kick buttons. init builds widgets and render draws the rows, and both place rows with
 * visibleRows and rowY so text and buttons share the same positions. Two fields survive rebuilds:
 * scroll, the first member shown, and expanded, the one member whose actions are revealed. A row's
 * toggle sets expanded and rebuilds, which makes init draw close, kick and promote for that
 * member; each of those buttons clears expanded again. When there is no party both fields are
 * reset and only the create button is built.
 */
package pl.obranix.partymod.client.gui;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

import pl.obranix.partymod.api.ConnectionState;
import pl.obranix.partymod.api.PartyApi;
import pl.obranix.partymod.api.PartyMember;
import pl.obranix.partymod.api.PartyView;
import pl.obranix.partymod.api.tab.PartyTab;
import pl.obranix.partymod.api.tab.PartyTabContext;

/**
 * Party roster: member list with leader star, own-account and offline markers, and per-row
 * leader actions (promote / kick) behind a click-to-reveal "manage" toggle per member.
 * "Create party" button when not in a party; "Leave party" at the bottom. The list scrolls.
 */
public final class MembersTab implements PartyTab {

    private static final int ROW_H = 20;
    private static final int HEADER_H = 14;
    /**
     * Reserved at the bottom for the 20-pixel leave button and the scroll line.
     */
    private static final int FOOTER_H = 24; // leave button + margin

    private int scroll;
    /** Member whose leader actions are currently revealed, or null when rows are collapsed. */
    private UUID expanded;

    @Override public String id() { return "partymod:members"; }
    @Override public Component title() { return Component.translatable("partymod.tab.members"); }
    @Override public int order() { return 0; }

    private int visibleRows(PartyTabContext ctx) {
        // Height left between header and footer, in whole rows, at least 1; a height of 160 gives
        // (160 - 14 - 24) / 20 = 6 rows.
        return Math.max(1, (ctx.height() - HEADER_H - FOOTER_H) / ROW_H);
    }

    @Override
    public void init(PartyTabContext ctx) {
        PartyApi api = ctx.api();
        if (api.connectionState() != ConnectionState.CONNECTED) return;
        PartyView party = api.party().orElse(null);

        if (party == null) {
            // Resetting here makes a later party open at the top with every row collapsed.
            expanded = null;
            scroll = 0;
            ctx.addTabWidget(Button.builder(Component.translatable("partymod.members.create"),
                            b -> api.createParty())
                    .bounds(ctx.left() + (ctx.width() - 120) / 2, ctx.top() + 48, 120, 20).build());
            return;
        }

        boolean leader = party.isLeader(api.self());
        List<PartyMember> members = party.members();
        // Same clamp as the invites list: never past the last full page and never below 0.
        scroll = Math.max(0, Math.min(scroll, members.size() - visibleRows(ctx)));
        // A roster update can invalidate what's revealed.
        if (expanded != null && (!leader || !party.contains(expanded))) expanded = null;

        int right = ctx.left() + ctx.width();
        for (int i = 0; i < visibleRows(ctx) && scroll + i < members.size(); i++) {
            PartyMember m = members.get(scroll + i);
            // Non-leaders get no row buttons at all, only the leave button below.
            if (!leader || m.uuid().equals(api.self())) continue; // nothing to manage on your own row
            int y = rowY(ctx, i);
            // expanded holds a single UUID, so at most one row shows its actions at a time.
            if (m.uuid().equals(expanded)) {
                // Right to left: close, then Kick, then Promote.
                ctx.addTabWidget(Button.builder(Component.literal("×"), b -> {
                            expanded = null;
                            // Close rebuilds at once; kick and promote only clear expanded, so
                            // their row collapses when the tab is next rebuilt.
                            ctx.rebuild();
                        })
                        .bounds(right - 16, y, 16, 18).build());
                ctx.addTabWidget(Button.builder(Component.translatable("partymod.members.kick")
                                .withStyle(ChatFormatting.RED), b -> {
                            expanded = null;
                            api.kick(m.uuid());
                        })
                        .bounds(right - 16 - 2 - 56, y, 56, 18).build());
                ctx.addTabWidget(Button.builder(Component.translatable("partymod.members.promote"), b -> {
                            expanded = null;
                            api.promote(m.uuid());
                        })
                        .bounds(right - 16 - 2 - 56 - 2 - 80, y, 80, 18)
                        .tooltip(Tooltip.create(Component.translatable(
                                "partymod.members.promote.tooltip", m.name()))).build());
            } else {
                ctx.addTabWidget(Button.builder(Component.literal("⋮"), b -> {
                            expanded = m.uuid();
                            ctx.rebuild();
                        })
                        .bounds(right - 16, y, 16, 18)
                        .tooltip(Tooltip.create(Component.translatable("partymod.members.manage"))).build());
            }
        }

        Button leave = Button.builder(Component.translatable("partymod.members.leave"),
                        b -> api.leave())
                .bounds(right - 100, ctx.top() + ctx.height() - 20, 100, 20).build();
        // A leader with other members cannot leave and gets a tooltip instead; a leader alone in
        // the party can still leave.
        if (leader && members.size() > 1) {
            leave.active = false;
            leave.setTooltip(Tooltip.create(Component.translatable("partymod.members.leave.leader")));
        }
        ctx.addTabWidget(leave);
    }

    private int rowY(PartyTabContext ctx, int row) {
        // Rows start below the 14-pixel header; row 2 with top 0 sits at 14 + 40 = 54.
        return ctx.top() + HEADER_H + row * ROW_H;
    }

    @Override
    public void render(GuiGraphics g, PartyTabContext ctx, int mouseX, int mouseY, float partialTick) {
        PartyApi api = ctx.api();
        if (api.connectionState() != ConnectionState.CONNECTED) {
            Tabs.centered(g, ctx, Component.translatable("partymod.status." + api.connectionState().name().toLowerCase(Locale.ROOT)),
                    ctx.top() + 40, 0xFFFF8080);
            return;
        }
        PartyView party = api.party().orElse(null);
        if (party == null) {
            // centered returns the next free y, so the hint is stacked just below the first line.
            int y = Tabs.centered(g, ctx, Component.translatable("partymod.members.none"), ctx.top() + 4, 0xFFCCCCCC);
            Tabs.centered(g, ctx, Component.translatable("partymod.members.none.hint"), y, 0xFF888888);
            return;
        }

        // Header shows the current size against the API's member limit.
        g.drawString(ctx.font(), Component.translatable("partymod.members.header",
                        party.size(), api.maxMembers()),
                ctx.left(), ctx.top(), 0xFFFFFFFF);

        List<PartyMember> members = party.members();
        int rows = visibleRows(ctx);
        for (int i = 0; i < rows && scroll + i < members.size(); i++) {
            PartyMember m = members.get(scroll + i);
            int y = rowY(ctx, i);
            if (i % 2 == 0) g.fill(ctx.left(), y - 1, ctx.left() + ctx.width(), y + ROW_H - 1, 0x20FFFFFF);

            // Leader star, name and status words on one clipped line, so a long name
            // truncates instead of drawing off-panel.
            MutableComponent name = Component.literal(m.name())
                    .withStyle(m.online() ? ChatFormatting.WHITE : ChatFormatting.GRAY);
            if (party.isLeader(m.uuid())) {
                name = Component.literal("★ ").withStyle(ChatFormatting.GOLD).append(name);
            } else {
                // Non-leaders get three spaces in place of the star so names start at about the
                // same x.
                name = Component.literal("   ").append(name); // align with star row
            }
            if (m.uuid().equals(api.self())) {
                name.append(Component.translatable("partymod.members.you").withStyle(ChatFormatting.GRAY));
            }
            if (!m.online()) {
                name.append(Component.translatable("partymod.members.offline")
                        .withStyle(ChatFormatting.RED, ChatFormatting.ITALIC));
            }
            // Extra inset while the row's manage buttons are revealed.
            Tabs.clipped(g, ctx, name, ctx.left() + 4, y + 5,
                    ctx.width() - (m.uuid().equals(expanded) ? 162 : 26), 0xFFFFFFFF);
        }

        if (members.size() > rows) {
            // Drawn at the left of the footer band, beside the right-aligned leave button.
            g.drawString(ctx.font(), Component.translatable("partymod.list.scroll",
                            scroll + 1, Math.min(scroll + rows, members.size()), members.size()),
                    ctx.left(), ctx.top() + ctx.height() - 14, 0xFF888888);
        }
    }

    @Override
    public boolean mouseScrolled(PartyTabContext ctx, double mouseX, double mouseY, double scrollY) {
        int before = scroll;
        // One row per wheel event, bounded below here and above by the clamp in init after the
        // rebuild.
        scroll = Math.max(0, scroll - (int) Math.signum(scrollY));
        if (scroll != before) ctx.rebuild();
        return true;
    }
}
