// Stand-in of the game's input-receiving element.
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {

    /** A left click; true when this element took it. */
    default boolean mouseClicked(double mouseX, double mouseY) {
        return false;
    }

    default boolean isFocused() {
        return false;
    }
}
