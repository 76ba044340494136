// Stand-in of Forge's mod config types.
package net.minecraftforge.fml.config;

public final class ModConfig {

    public enum Type { CLIENT }

    private ModConfig() { }
}
