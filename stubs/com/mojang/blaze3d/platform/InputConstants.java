// Stand-in of the game's input constants: keys by GLFW code, named as the game names them.
package com.mojang.blaze3d.platform;

import org.lwjgl.glfw.GLFW;

public final class InputConstants {

    public static final Key UNKNOWN = new Key(GLFW.GLFW_KEY_UNKNOWN);

    private InputConstants() { }

    /** A key by its typed name: a letter, a digit or {@code escape}. */
    public static Key getKey(String name) {
        // Takes bare names such as a or escape; the game's names read key.keyboard.a.
        if (name.equalsIgnoreCase("escape")) {
            return new Key(GLFW.GLFW_KEY_ESCAPE);
        }
        String upper = name.toUpperCase();
        if (!upper.matches("[A-Z0-9]")) {
            throw new IllegalArgumentException("Unknown key: " + name);
        }
        // GLFW codes of letters and digits are their ASCII codes.
        return new Key(upper.charAt(0));
    }

    public record Key(int value) {

        public int getValue() {
            return value;
        }

        public String getDisplayName() {
            return value == GLFW.GLFW_KEY_UNKNOWN ? "Not bound"
                    : value == GLFW.GLFW_KEY_ESCAPE ? "Escape" : String.valueOf((char) value);
        }
    }
}
