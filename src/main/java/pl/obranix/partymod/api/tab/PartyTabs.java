/*
 * Static registry of party tabs backed by a copy-on-write list. Registering rejects a duplicate
 * id, and all() returns a fresh copy sorted by order().
 */
package pl.obranix.partymod.api.tab;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Rejestr zakładek party z API.
 */
public final class PartyTabs {

    private static final List<PartyTab> TABS = new CopyOnWriteArrayList<>();

    private PartyTabs() { }

    /** Rejestruje zakładkę; id musi być unikalne. */
    public static void register(PartyTab tab) {
        // The lock makes the duplicate check and the add one atomic step, so two concurrent
        // registers cannot both pass the check.
        synchronized (TABS) {
            if (TABS.stream().anyMatch(t -> t.id().equals(tab.id()))) {
                throw new IllegalArgumentException("Zakładka '" + tab.id() + "' jest już zarejestrowana");
            }
            TABS.add(tab);
        }
    }

    public static void unregister(String id) {
        TABS.removeIf(t -> t.id().equals(id));
    }

    /** Kopia listy zakładek posortowana po order(). */
    public static List<PartyTab> all() {
        List<PartyTab> sorted = new ArrayList<>(TABS);
        // List.sort is stable, so tabs with equal order keep their registration order.
        sorted.sort(Comparator.comparingInt(PartyTab::order));
        return sorted;
    }
}
