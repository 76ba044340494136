/*
 * Registers the client config, key mappings, the invite bubble overlay layer and a
 * post-client-tick hook. It then attaches the invite bubble and the notifications as party
 * listeners and registers the built-in panel tabs. Each tick drives the party client first, then
 * handles key presses.
 */
package pl.obranix.partymod.client;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraftforge.client.event.AddGuiOverlayLayersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import pl.obranix.partymod.api.PartyApi;
import pl.obranix.partymod.api.tab.PartyTabs;
import pl.obranix.partymod.client.gui.InvitesTab;
import pl.obranix.partymod.client.gui.MembersTab;
import pl.obranix.partymod.client.gui.PartyScreen;

/** Montaż klienta: config, klawisze, overlay dymków, odbiorcy zdarzeń i ticker klienta. */
public final class PartyClientSetup {

	private PartyClientSetup() {
	}

	public static void init(FMLJavaModLoadingContext context) {
		context.registerConfig(ModConfig.Type.CLIENT, PartyConfig.SPEC);
		RegisterKeyMappingsEvent.BUS.addListener(PartyKeys::register);
		AddGuiOverlayLayersEvent.BUS.addListener(event -> event.getLayeredDraw()
				.add(Identifier.fromNamespaceAndPath("partymod", "invite_bubble"),
						InviteBubble.INSTANCE::render));
		TickEvent.ClientTickEvent.Post.BUS.addListener(event -> tick());
		PartyApi api = PartyApi.get();
		api.addListener(InviteBubble.INSTANCE);
		api.addListener(new PartyNotifications());
		// Wbudowane zakładki panelu party.
		PartyTabs.register(new MembersTab());
		PartyTabs.register(new InvitesTab());
	}

	private static void tick() {
		Minecraft mc = Minecraft.getInstance();
		PartyClient.INSTANCE.tick(mc);
		// The loop drains every queued press, so two presses in one tick flip the setting twice;
		// each press saves the config, and turning popups off also hides the visible bubble.
		while (PartyKeys.TOGGLE_POPUPS.consumeClick()) {
			boolean enabled = !PartyConfig.invitePopups();
			PartyConfig.setInvitePopups(enabled);
			if (!enabled) {
				InviteBubble.INSTANCE.hide();
			}
			PartyNotifications.show(Component.translatable(
					enabled ? "partymod.popups.on" : "partymod.popups.off")
					.withStyle(enabled ? ChatFormatting.GREEN : ChatFormatting.YELLOW));
		}
		// Opening the panel and ticking the bubble happen only when no screen is open.
		if (mc.screen == null) {
			while (PartyKeys.OPEN.consumeClick()) {
				mc.setScreen(new PartyScreen());
			}
			InviteBubble.INSTANCE.tick();
		}
	}
}
