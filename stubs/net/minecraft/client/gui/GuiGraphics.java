// Stand-in of the game's drawing surface. It is no renderer: it records the text it is asked to
// draw, with x and y, so that a frame can be printed as text; fills and outlines draw nothing.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class GuiGraphics {

    private record Text(int x, int y, String text) { }

    private final List<Text> texts = new ArrayList<>();

    public void fill(int x1, int y1, int x2, int y2, int color) {
    }

    public void renderOutline(int x, int y, int width, int height, int color) {
    }

    public void drawString(Font font, String text, int x, int y, int color) {
        texts.add(new Text(x, y, text));
    }

    public void drawString(Font font, Component text, int x, int y, int color) {
        drawString(font, text.getString(), x, y, color);
    }

    public void drawString(Font font, FormattedCharSequence text, int x, int y, int color) {
        drawString(font, text.text(), x, y, color);
    }

    public void drawCenteredString(Font font, FormattedCharSequence text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }

    /** What was drawn, a line each as {@code x,y text}, top to bottom and left to right. */
    public String lines() {
        return texts.stream()
                .sorted(Comparator.comparingInt(Text::y).thenComparingInt(Text::x))
                .map(t -> "  " + t.x() + "," + t.y() + " " + t.text() + "\n")
                .collect(Collectors.joining());
    }
}
