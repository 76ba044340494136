// Stand-in of the game's text formats; the text frames of the stand-in client show no colors.
package net.minecraft;

public enum ChatFormatting {
    DARK_GRAY, GRAY, GREEN, RED, YELLOW, GOLD, WHITE, BOLD, ITALIC
}
