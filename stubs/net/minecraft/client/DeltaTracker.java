// Stand-in of the game's frame timing; the text frames have no partial ticks.
package net.minecraft.client;

public interface DeltaTracker {

    DeltaTracker ONE = new DeltaTracker() { };
}
