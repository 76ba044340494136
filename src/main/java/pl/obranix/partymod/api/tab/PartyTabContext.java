/*
 * Gives a party tab what it needs from its host screen: the tab's bounds, the font, the party API
 * and the screen itself. It also lets the tab add widgets and request a rebuild.
 */
package pl.obranix.partymod.api.tab;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.screens.Screen;

import pl.obranix.partymod.api.PartyApi;

public interface PartyTabContext {
    int left();
    int top();
    int width();
    int height();
    Font font();
    PartyApi api();
    Screen screen();

    /** Dodaje widget zakładki do ekranu. */
    <T extends GuiEventListener & Renderable & NarratableEntry> T addTabWidget(T widget);

    /** Przebudowuje zakładki. */
    void rebuild();
}
