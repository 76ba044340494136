// Stand-in of the game's narrated element; the stand-in client narrates nothing.
package net.minecraft.client.gui.narration;

public interface NarratableEntry { }
