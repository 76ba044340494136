// Stand-in of the game's key press event, by GLFW key code.
package net.minecraft.client.input;

public record KeyEvent(int key) { }
