/*
 * Centres a fixed-size panel on the screen and builds a tab row from the registered tabs that are
 * currently visible. It picks one active tab and lends it the area below the row through the
 * PartyTabContext methods. The screen subscribes to PartyApi when it is set up and unsubscribes in
 * removed(). Every party callback goes through one check that may rebuild the widgets. A rebuild
 * reruns init, which lays out the tab row again and calls the active tab's init. The static
 * lastTab lets a newly created screen reopen the tab chosen before.
 */
package pl.obranix.partymod.client.gui;

import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

import pl.obranix.partymod.api.ConnectionState;
import pl.obranix.partymod.api.OnlinePlayer;
import pl.obranix.partymod.api.PartyApi;
import pl.obranix.partymod.api.PartyInvite;
import pl.obranix.partymod.api.PartyListener;
import pl.obranix.partymod.api.PartyView;
import pl.obranix.partymod.api.tab.PartyTab;
import pl.obranix.partymod.api.tab.PartyTabContext;
import pl.obranix.partymod.api.tab.PartyTabs;
import pl.obranix.partymod.client.PartyKeys;

/**
 * The party browser: a slim shell hosting registered {@link PartyTab}s. The outer frame, the paged tab
 * row (with a badge count on the tab title) and the status line (connection state plus
 * {@code members/max}) belong to the screen; each tab renders into the content area beneath, and add-ons
 * append their own tabs through {@link PartyTabs}.
 *
 * <p>On party updates the widgets are rebuilt only when the active tab asks for it through
 * {@link PartyTab#rebuildOnPartyUpdate()}.
 */
public final class PartyScreen extends Screen implements PartyTabContext, PartyListener {

    /**
     * Panel and tab-row sizes in GUI pixels; the tab row and the PartyTabContext content bounds
     * are all offsets from these.
     */
    private static final int PANEL_W = 280;
    private static final int PANEL_H = 210;
    private static final int TAB_H = 18;
    private static final int ARROW_W = 14;

    /** The tab last opened this session, so a newly opened screen returns to it. */
    private static String lastTab;

    private int panelX;
    private int panelY;

    /**
     * tabStart is the index of the first tab shown while the row is paged. activeTabX and
     * activeTabW place the underline; a width of 0 means the active tab's button is not on the
     * current page.
     */
    private int tabStart;
    private int activeTabX;
    private int activeTabW;

    /**
     * Stays null when no tab is visible, which is why every delegating method checks it first.
     */
    private PartyTab active;
    private boolean listening;

    public PartyScreen() {
        super(Component.translatable("partymod.screen.title"));
    }

    @Override
    protected void init() {
        // init runs again on every rebuildWidgets and resize, so this flag stops the screen from
        // being added as a listener more than once.
        if (!listening) {
            PartyApi.get().addListener(this);
            listening = true;
        }

        panelX = (this.width - PANEL_W) / 2;
        panelY = (this.height - PANEL_H) / 2;

        List<PartyTab> tabs = PartyTabs.all().stream().filter(PartyTab::visible).toList();
        if (tabs.isEmpty()) {
            return; // no visible tabs — nothing to show
        }

        // An active tab is kept across rebuilds, and lastTab is looked up only when none is set.
        // If the kept tab has become invisible, the contains check fails and the first visible tab
        // is used.
        PartyTab wanted = active != null ? active : tabs.stream()
                .filter(t -> t.id().equals(lastTab))
                .findFirst()
                .orElse(null);
        if (wanted == null || !tabs.contains(wanted)) {
            wanted = tabs.get(0);
        }
        // Passes false because init is already building the widgets; rebuilding here would start
        // init over from inside itself.
        setActive(wanted, false);

        addTabButtons(tabs);
        // Called after the tab buttons, so the tab's own widgets are added after the tab row.
        active.init(this);
    }

    private void addTabButtons(List<PartyTab> tabs) {
        int x0 = panelX + 6;
        int x1 = panelX + PANEL_W - 6;
        int y = panelY + 6;

        // Adds a 2 px gap between tabs. For example, tabs 40, 50 and 60 wide need 154 px, against
        // 268 px available (280 - 12), so the row is not paged.
        int total = tabs.stream().mapToInt(this::tabWidth).sum() + 2 * (tabs.size() - 1);
        boolean paged = total > x1 - x0;

        if (!paged) {
            tabStart = 0;
        } else {
            // Clamped because the number of visible tabs can shrink between rebuilds.
            tabStart = Math.max(0, Math.min(tabStart, tabs.size() - 1));
            Button left = addRenderableWidget(
                    Button.builder(Component.literal("<"), b -> {
                                // Each arrow only moves tabStart and rebuilds, so the row is laid
                                // out again from the new start.
                                tabStart--;
                                rebuildWidgets();
                            })
                            .bounds(x0, y, ARROW_W, TAB_H)
                            .build());
            left.active = tabStart > 0;
            // Makes room for both arrows and their gaps, so 268 px of row becomes 236 px.
            x0 += ARROW_W + 2;
            x1 -= ARROW_W + 2;
        }

        int x = x0;
        // Stays at tabStart - 1 if not even the first tab fits.
        int last = tabStart - 1;
        // Reset so the underline disappears when the active tab falls on another page.
        activeTabW = 0;
        for (int i = tabStart; i < tabs.size(); i++) {
            PartyTab tab = tabs.get(i);
            int w = tabWidth(tab);
            // Stops at the first tab that overflows, even if a narrower tab after it would still
            // fit.
            if (x + w > x1) {
                break;
            }
            addRenderableWidget(
                    Button.builder(tabLabel(tab), btn -> setActive(tab, true))
                            .bounds(x, y, w, TAB_H)
                            .build());
            if (tab == active) {
                activeTabX = x;
                activeTabW = w;
            }
            x += w + 2;
            last = i;
        }

        if (paged) {
            Button right = addRenderableWidget(
                    Button.builder(Component.literal(">"), b -> {
                                tabStart++;
                                rebuildWidgets();
                            })
                            .bounds(panelX + PANEL_W - 6 - ARROW_W, y, ARROW_W, TAB_H)
                            .build());
            // Enabled only while there are tabs beyond the last one placed.
            right.active = last < tabs.size() - 1;
        }
    }

    private int tabWidth(PartyTab tab) {
        // The width includes any badge, because it is measured on the full label, plus 12 px of
        // padding.
        return font.width(tabLabel(tab)) + 12;
    }

    private static Component tabLabel(PartyTab tab) {
        MutableComponent label = tab.title().copy();
        // A badge of zero or less adds nothing, so the tab is also narrower.
        if (tab.badge() > 0) {
            label.append(Component.literal(" " + tab.badge())
                    .withStyle(ChatFormatting.RED, ChatFormatting.BOLD));
        }
        return label;
    }

    private void setActive(PartyTab tab, boolean rebuild) {
        // Choosing the tab that is already active does nothing: its onClose is not called and no
        // rebuild happens.
        if (tab == active) {
            return;
        }
        if (active != null) {
            active.onClose(this);
        }
        active = tab;
        // Stores the id rather than the tab object, so a later screen can match it against the
        // tabs it looks up itself.
        lastTab = tab.id();
        if (rebuild) {
            rebuildWidgets();
        }
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(g, mouseX, mouseY, partialTick);
        g.fill(panelX, panelY, panelX + PANEL_W, panelY + PANEL_H, 0xE0181818);
        g.renderOutline(panelX, panelY, PANEL_W, PANEL_H, 0xFF505050);
        // The tab row's rule.
        g.fill(panelX + 4, panelY + TAB_H + 9, panelX + PANEL_W - 4, panelY + TAB_H + 10, 0xFF505050);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick); // background + widgets (tab row)

        if (activeTabW > 0) {
            // A 2 px bar directly under the button row, from panelY + 24 to panelY + 26, inset 1
            // px on each side.
            g.fill(activeTabX + 1, panelY + 6 + TAB_H, activeTabX + activeTabW - 1, panelY + 6 + TAB_H + 2, 0xFFE0B040);
        }

        if (active != null) {
            active.render(g, this, mouseX, mouseY, partialTick);
        }

        // Drawn 12 px above the panel bottom, below the content area, which ends at panelY + 194.
        g.drawString(font, statusLine(), panelX + 6, panelY + PANEL_H - 12, 0xFFAAAAAA);
    }

    private Component statusLine() {
        PartyApi api = PartyApi.get();
        ConnectionState state = api.connectionState();
        // The key comes from the enum name, so CONNECTED becomes partymod.status.connected.
        // Locale.ROOT keeps the key the same under every default locale.
        MutableComponent line = Component.translatable("partymod.status." + state.name().toLowerCase(Locale.ROOT))
                .withStyle(state == ConnectionState.CONNECTED ? ChatFormatting.GREEN : ChatFormatting.RED);
        // The members/max part appears only while a party is present.
        api.party().ifPresent(p -> line
                .append(Component.literal("  ·  ").withStyle(ChatFormatting.DARK_GRAY))
                .append(Component.translatable(
                                "partymod.status.party", p.size(), api.maxMembers())
                        .withStyle(ChatFormatting.GRAY)));
        return line;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Let a focused EditBox type freely instead of the open key closing the screen.
        boolean typing = getFocused() instanceof EditBox box && box.isFocused();
        // Only one condition lets the open key close the screen: the focused widget must not be an
        // EditBox that is itself focused.
        if (!typing && PartyKeys.OPEN.matches(event)) {
            onClose();
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // The tab gets the first chance, and it is given only the vertical scroll amount.
        if (active != null && active.mouseScrolled(this, mouseX, mouseY, scrollY)) {
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public void tick() {
        if (active != null) {
            active.tick(this);
        }
    }

    @Override
    public void removed() {
        // Pairs with init: the tab is told it is closing, and listening is cleared so a later init
        // registers the listener again.
        if (active != null) {
            active.onClose(this);
        }
        PartyApi.get().removeListener(this);
        listening = false;
    }

    @Override
    public boolean isPauseScreen() {
        // Opening this screen does not pause the game.
        return false;
    }

    // Listener callbacks: rebuild only when the active tab asks for it.

    private void changed() {
        // With no active tab it always rebuilds, so init can pick up tabs that have just become
        // visible.
        if (active == null || active.rebuildOnPartyUpdate()) {
            rebuildWidgets();
        }
    }

    @Override
    public void onPartyChanged(Optional<PartyView> party) {
        changed();
    }

    @Override
    public void onInvitesChanged(List<PartyInvite> invites) {
        changed();
    }

    @Override
    public void onPlayersOnServerChanged(List<OnlinePlayer> players) {
        changed();
    }

    @Override
    public void onConnectionChanged(ConnectionState state) {
        changed();
    }

    @Override
    public void onPartyDataChanged(String namespace) {
        changed();
    }

    // PartyTabContext

    @Override
    public int left() {
        // The content area is inset 8 px from the panel's left edge and starts at panelY + 33,
        // under the tab row and its rule.
        return panelX + 8;
    }

    @Override
    public int top() {
        return panelY + TAB_H + 15;
    }

    @Override
    public int width() {
        // 280 - 16 = 264, which leaves an 8 px inset on both sides.
        return PANEL_W - 16;
    }

    @Override
    public int height() {
        // 210 - 18 - 31 = 161, so the area ends at panelY + 194 and the bottom 16 px stay free for
        // the status line.
        return PANEL_H - TAB_H - 31;
    }

    @Override
    public Font font() {
        return font;
    }

    @Override
    public PartyApi api() {
        return PartyApi.get();
    }

    @Override
    public Screen screen() {
        return this;
    }

    @Override
    public <T extends GuiEventListener & Renderable & NarratableEntry> T addTabWidget(T widget) {
        // Widgets added here are cleared with all the others on each rebuild, so a tab has to add
        // them again from its init.
        return addRenderableWidget(widget);
    }

    @Override
    public void rebuild() {
        // Reruns init, which lays out the tab row again and calls the active tab's init.
        rebuildWidgets();
    }
}
