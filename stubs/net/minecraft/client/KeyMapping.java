// Stand-in of the game's key mapping: a bound key whose presses are counted until consumed.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class KeyMapping {

    public record Category(Identifier id) {

        public static Category register(Identifier id) {
            return new Category(id);
        }
    }

    private final String name;
    private InputConstants.Key key;
    private int clickCount;

    /**
     * The category is dropped here; the game keeps it to group mappings on the Controls screen.
     */
    public KeyMapping(String name, int keyCode, Category category) {
        this.name = name;
        this.key = new InputConstants.Key(keyCode);
    }

    public String getName() {
        return name;
    }

    public void setKey(InputConstants.Key key) {
        this.key = key;
    }

    /** A press of {@code pressed} counts a click when this mapping is bound to it. */
    public void press(InputConstants.Key pressed) {
        if (!key.equals(InputConstants.UNKNOWN) && key.equals(pressed)) {
            clickCount++;
        }
    }

    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    public Component getTranslatedKeyMessage() {
        return Component.literal(key.getDisplayName());
    }

    public boolean matches(KeyEvent event) {
        return !key.equals(InputConstants.UNKNOWN) && event.key() == key.getValue();
    }
}
