package pl.obranix.partymod;

import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

import pl.obranix.partymod.client.PartyClientSetup;

/**
 * Główna klasa moda UI party.
 *
 * Inicjalizacja odbywa się wyłącznie po stronie klienta.
 */
@Mod(PartyMod.MODID)
public final class PartyMod {
    public static final String MODID = "partymod";

    /**
     * Constructed on both sides, but client setup only runs on the client distribution, so
     * dedicated servers load nothing client-only.
     */
    public PartyMod(FMLJavaModLoadingContext context) {
        if (FMLEnvironment.dist.isClient()) {
            PartyClientSetup.init(context);
        }
    }
}
