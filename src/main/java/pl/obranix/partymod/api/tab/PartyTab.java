package pl.obranix.partymod.api.tab;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Zakładka party. Dostęp do ekranu idzie przez {@link PartyTabContext}.
 */
public interface PartyTab {

    /** Unikalne id zakładki. */
    String id();

    /**
     * Shown as the tab label.
     */
    Component title();

    /** Kolejność sortowania zakładek. */
    default int order() { return 1000; }

    /** Badge (liczba przy zakładce). 0 = brak. */
    default int badge() { return 0; }

    /** Czy zakładka jest widoczna w UI. */
    default boolean visible() { return true; }

    /** Czy przebudować widgety po aktualizacji party. */
    default boolean rebuildOnPartyUpdate() { return true; }

    /** Budowa widgetów zakładki. */
    void init(PartyTabContext ctx);

    /** Render poza widgetami — napisy, ikony, kształty. */
    default void render(GuiGraphics graphics, PartyTabContext ctx, int mouseX, int mouseY, float partialTick) { }

    /** Tick zakładki. */
    default void tick(PartyTabContext ctx) { }

    /**
     * Return true when the scroll was handled by the tab.
     */
    default boolean mouseScrolled(PartyTabContext ctx, double mouseX, double mouseY, double scrollY) {
        return false;
    }

    /** Wołane przy zamknięciu zakładki. */
    default void onClose(PartyTabContext ctx) { }
}
