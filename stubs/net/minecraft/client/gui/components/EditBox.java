// Stand-in of the game's text field; the stand-in client types into none, so it is never focused.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.components.events.GuiEventListener;

public class EditBox implements GuiEventListener { }
