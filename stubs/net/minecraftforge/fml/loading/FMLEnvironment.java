// Stand-in of Forge's environment. The stand-in game is a client; a test may load as a dedicated server.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public final class FMLEnvironment {

    public static Dist dist = Dist.CLIENT;

    private FMLEnvironment() { }
}
