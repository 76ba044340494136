/*
 * Declares the mod's four key mappings in one registered category and registers each of them in
 * the key mapping event. Open, accept and decline have default keys; the popup toggle has none.
 */
package pl.obranix.partymod.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.resources.Identifier;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;

import org.lwjgl.glfw.GLFW;

/** Skróty klawiszowe moda; rejestrowane przez RegisterKeyMappingsEvent. */
public final class PartyKeys {

	static final KeyMapping.Category CATEGORY = KeyMapping.Category.register(
			Identifier.fromNamespaceAndPath("partymod", "party"));

	public static final KeyMapping OPEN = new KeyMapping(
			"key.partymod.open", GLFW.GLFW_KEY_U, CATEGORY);

	public static final KeyMapping ACCEPT = new KeyMapping(
			"key.partymod.accept", GLFW.GLFW_KEY_Y, CATEGORY);

	public static final KeyMapping DECLINE = new KeyMapping(
			"key.partymod.decline", GLFW.GLFW_KEY_N, CATEGORY);

	public static final KeyMapping TOGGLE_POPUPS = new KeyMapping(
			"key.partymod.toggle_popups", InputConstants.UNKNOWN.getValue(), CATEGORY);

	private PartyKeys() {
	}

	/**
	 * The mappings must be registered through this event before they appear in the controls screen
	 * and receive key presses.
	 */
	static void register(RegisterKeyMappingsEvent event) {
		event.register(OPEN);
		event.register(ACCEPT);
		event.register(DECLINE);
		event.register(TOGGLE_POPUPS);
	}
}
