// Stand-in of the game's drawable element.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;

public interface Renderable {

    void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick);
}
