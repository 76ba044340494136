package pl.obranix.partymod.client.gui;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

import pl.obranix.partymod.api.tab.PartyTabContext;

/** Layout helpers shared by the tabs. */
final class Tabs {

    private Tabs() {}

    /** Draws {@code text} wrapped, centered in the content area starting at {@code y}; returns the next free y. */
    static int centered(GuiGraphics g, PartyTabContext ctx, Component text, int y, int color) {
        // Wraps 4 px inside each side of the content width.
        for (FormattedCharSequence line : ctx.font().split(text, ctx.width() - 8)) {
            g.drawCenteredString(ctx.font(), line, ctx.left() + ctx.width() / 2, y, color);
            // Line spacing is the font height plus 2 px.
            y += ctx.font().lineHeight + 2;
        }
        return y;
    }

    /** Draws {@code text} clipped (with an ellipsis) to {@code maxWidth} px. */
    static void clipped(GuiGraphics g, PartyTabContext ctx, Component text, int x, int y, int maxWidth, int color) {
        Font font = ctx.font();
        // Text that fits is drawn unchanged, with no ellipsis.
        if (font.width(text) <= maxWidth) {
            g.drawString(font, text, x, y, color);
            return;
        }
        int ellipsis = font.width("…");
        g.drawString(
                font,
                Language.getInstance().getVisualOrder(font.substrByWidth(text, maxWidth - ellipsis)),
                x,
                y,
                color);
        // The ellipsis is placed at the right edge of maxWidth in grey, not directly after the cut
        // text.
        g.drawString(font, "…", x + maxWidth - ellipsis, y, 0xFF888888);
    }
}
