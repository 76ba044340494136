// Stand-in of the game's font: every character is 6 px wide and a line is 9 px high.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

public class Font {

    private static final int CHAR_W = 6;

    public final int lineHeight = 9;

    public int width(String text) {
        return CHAR_W * text.codePointCount(0, text.length());
    }

    public int width(FormattedText text) {
        return width(text.getString());
    }

    public int width(FormattedCharSequence text) {
        return width(text.text());
    }

    /** Word wrap to {@code maxWidth}; a word wider than that stands alone on its line. */
    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        String line = "";
        // Only spaces break lines here; the game also breaks at newlines and inside over-wide
        // words.
        for (String word : text.getString().split(" ")) {
            String longer = line.isEmpty() ? word : line + " " + word;
            if (line.isEmpty() || width(longer) <= maxWidth) {
                line = longer;
            } else {
                lines.add(new FormattedCharSequence(line));
                line = word;
            }
        }
        lines.add(new FormattedCharSequence(line));
        return lines;
    }

    /** The longest start of {@code text} that fits in {@code maxWidth}. */
    public FormattedText substrByWidth(FormattedText text, int maxWidth) {
        String s = text.getString();
        int chars = Math.max(0, Math.min(s.codePointCount(0, s.length()), maxWidth / CHAR_W));
        return Component.literal(s.substring(0, s.offsetByCodePoints(0, chars)));
    }
}
