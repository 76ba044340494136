// Stand-in of the game's HUD: its layers, and the action bar, which prints on standard output.
package net.minecraft.client.gui;

import net.minecraft.client.DeltaTracker;
import net.minecraft.network.chat.Component;

public class Gui {

    private final LayeredDraw layers = new LayeredDraw();
    private Component overlayMessage;

    public LayeredDraw layers() {
        return layers;
    }

    public void setOverlayMessage(Component message, boolean animateColor) {
        // Ignores animateColor, which makes the game cycle colors.
        overlayMessage = message;
        System.out.println("[action bar] " + message.getString());
    }

    public Component overlayMessage() {
        return overlayMessage;
    }

    public void render(GuiGraphics graphics, DeltaTracker delta) {
        layers.render(graphics, delta);
    }
}
