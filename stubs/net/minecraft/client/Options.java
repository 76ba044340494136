// Stand-in of the game's options: the HUD toggle and the key mappings of the Controls screen.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

public class Options {

    public boolean hideGui;
    public final List<KeyMapping> keyMappings = new ArrayList<>();
}
