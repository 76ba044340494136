// Stand-in of the game's button; it draws its label, bounds, off state and tooltip as text.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;

public class Button implements GuiEventListener, Renderable, NarratableEntry {

    @FunctionalInterface
    public interface OnPress {
        void onPress(Button button);
    }

    public boolean active = true;

    private final Component message;
    private final OnPress onPress;
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private Tooltip tooltip;

    private Button(Builder b) {
        message = b.message;
        onPress = b.onPress;
        x = b.x;
        y = b.y;
        width = b.width;
        height = b.height;
        tooltip = b.tooltip;
    }

    public static Builder builder(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    public void setTooltip(Tooltip tooltip) {
        this.tooltip = tooltip;
    }

    /** A press runs the action only while the button is active. */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY) {
        // There is no mouse-button argument, visible flag or click sound here, as the game's
        // button has; any click inside the bounds of an active button presses it.
        if (!active || mouseX < x || mouseY < y || mouseX >= x + width || mouseY >= y + height) {
            return false;
        }
        onPress.onPress(this);
        return true;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Draws one text record of label, size, off state and tooltip at the top-left corner,
        // where the game draws a button sprite with its label centered and shows the tooltip only
        // on hover.
        graphics.drawString(Minecraft.getInstance().font, "[" + message.getString() + "] " + width + "x" + height
                + (active ? "" : " off") + (tooltip == null ? "" : " tip: " + tooltip.message().getString()),
                x, y, 0xFFFFFFFF);
    }

    public static final class Builder {

        private final Component message;
        private final OnPress onPress;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;
        private Tooltip tooltip;

        private Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder bounds(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder tooltip(Tooltip tooltip) {
            this.tooltip = tooltip;
            return this;
        }

        public Button build() {
            return new Button(this);
        }
    }
}
