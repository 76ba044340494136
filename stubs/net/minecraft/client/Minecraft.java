// Plain stand-in of the game client: no window, no world; the launcher in main/ drives it.
package net.minecraft.client;

import com.mojang.authlib.minecraft.MinecraftSessionService;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.server.Services;

public class Minecraft {

    public static final int GUI_WIDTH = 427;
    public static final int GUI_HEIGHT = 240;

    private static final Minecraft INSTANCE = new Minecraft();

    public final Font font = new Font();
    public final Options options = new Options();
    public final Gui gui = new Gui();
    public Screen screen;
    /** Stands in for the client level: set while the player is on a multiplayer server. */
    public Object level;

    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final Services services = new Services(new MinecraftSessionService());
    private ServerData currentServer;
    private User user;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /** Queues work for the game thread. */
    public void execute(Runnable task) {
        // Always queues, unlike the game, which runs the task at once when called on its own
        // thread.
        tasks.add(task);
    }

    public void runAllTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) {
            task.run();
        }
    }

    public void setScreen(Screen next) {
        if (screen != null) {
            screen.removed();
        }
        screen = next;
        if (next != null) {
            next.init(this, GUI_WIDTH, GUI_HEIGHT);
        }
    }

    public ServerData getCurrentServer() {
        return currentServer;
    }

    public void setCurrentServer(ServerData server) {
        currentServer = server;
    }

    /** The stand-in has no integrated server. */
    public boolean isSingleplayer() {
        return false;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Services services() {
        return services;
    }
}
