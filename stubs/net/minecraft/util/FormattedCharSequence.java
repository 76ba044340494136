// Stand-in of the game's laid-out line of text.
package net.minecraft.util;

public record FormattedCharSequence(String text) { }
