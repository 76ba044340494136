/*
 * A client config spec with the backend WebSocket address and the invite popup switch; both
 * getters return the default until the spec is loaded.
 */
package pl.obranix.partymod.client;

import net.minecraftforge.common.ForgeConfigSpec;

/** Konfiguracja klienta moda. */
public final class PartyConfig {

	private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

	private static final ForgeConfigSpec.ConfigValue<String> SERVER_URL = BUILDER
			.comment("Adres backendu Party (WebSocket).")
			.define("serverUrl", "ws://203.0.113.10:8765");

	private static final ForgeConfigSpec.BooleanValue INVITE_POPUPS = BUILDER
			.comment("Czy pokazywać dymki z zaproszeniami do party. Przełączane klawiszem w grze.")
			.define("invitePopups", true);

	public static final ForgeConfigSpec SPEC = BUILDER.build();

	private PartyConfig() {
	}

	static String serverUrl() {
		// Before the config file is loaded, the getter falls back to the defined default instead
		// of calling get.
		return SPEC.isLoaded() ? SERVER_URL.get() : SERVER_URL.getDefault();
	}

	public static boolean invitePopups() {
		// Before loading this returns true, which matches the default.
		return !SPEC.isLoaded() || INVITE_POPUPS.get();
	}

	static void setInvitePopups(boolean value) {
		// save writes the value to the config file, so the toggle persists across restarts.
		INVITE_POPUPS.set(value);
		INVITE_POPUPS.save();
	}
}
