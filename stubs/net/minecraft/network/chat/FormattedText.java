// Stand-in of the game's formatted text.
package net.minecraft.network.chat;

public interface FormattedText {

    String getString();
}
