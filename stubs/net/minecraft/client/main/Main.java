// Stand-in of the game's launcher: loads one mod, runs the game loop at 20 ticks a second and takes
// typed commands in place of a window (see the README for the commands).
package net.minecraft.client.main;

import com.mojang.blaze3d.platform.InputConstants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.locale.Language;
import net.minecraftforge.client.event.AddGuiOverlayLayersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

public final class Main {

    private static final long TICK_NANOS = 50_000_000L;
    private static final Minecraft MC = Minecraft.getInstance();

    private Main() { }

    /**
     * Unlike the game's launcher, which opens a window and renders frames, this one opens none: it
     * ticks every 50 ms and prints a text frame only after a typed command has had its ticks.
     */
    public static void main(String[] args) throws Exception {
        Map<String, String> options = new HashMap<>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            options.put(args[i].replaceFirst("^--", ""), args[i + 1]);
        }
        String name = options.get("username");
        if (name == null || !options.containsKey("mod")) {
            System.err.println("Usage: --username NAME [--uuid HEX] [--gameDir DIR] --mod CLASS");
            System.exit(2);
        }
        UUID uuid = options.containsKey("uuid")
                ? UUID.fromString(options.get("uuid").replaceFirst("(\\w{8})(\\w{4})(\\w{4})(\\w{4})(\\w{12})", "$1-$2-$3-$4-$5"))
                : UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        load(new User(name, uuid, "0"), Path.of(options.getOrDefault("gameDir", ".")), options.get("mod"));

        BlockingQueue<String> commands = new LinkedBlockingQueue<>();
        Thread input = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    commands.add(line);
                }
            } catch (IOException e) {
                // end of input
            }
            commands.add("quit");
        }, "Input");
        input.setDaemon(true);
        input.start();
        System.out.println("Signed in as " + name + " (" + uuid + "). Type commands; quit ends the game.");

        int frameIn = 0; // ticks until the frame of the last command prints
        for (long next = System.nanoTime(); ; next += TICK_NANOS) {
            tick();
            if (frameIn > 0 && --frameIn == 0) {
                System.out.print(frame());
            }
            String command = frameIn == 0 ? commands.poll() : null;
            if (command != null && command.trim().equals("quit")) {
                break;
            }
            if (command != null && !command.isBlank()) {
                try {
                    frameIn = run(command);
                } catch (RuntimeException e) {
                    System.out.println("Bad command: " + command + " (" + e.getMessage() + ")");
                }
            }
            TimeUnit.NANOSECONDS.sleep(Math.max(0, next + TICK_NANOS - System.nanoTime()));
        }
        System.exit(0);
    }

    /** The host's part of loading: construct the mod, load its lang file, post the registration events. */
    public static void load(User user, Path gameDir, String modClass) throws ReflectiveOperationException {
        MC.setUser(user);
        Class<?> mod = Class.forName(modClass);
        String modId = mod.getAnnotation(Mod.class).value();
        mod.getConstructor(FMLJavaModLoadingContext.class).newInstance(new FMLJavaModLoadingContext(modId, gameDir));
        Language.getInstance().load(modId);
        RegisterKeyMappingsEvent.BUS.post(new RegisterKeyMappingsEvent(MC.options));
        AddGuiOverlayLayersEvent.BUS.post(new AddGuiOverlayLayersEvent(MC.gui.layers()));
    }

    /** One game tick: queued work, the client tick event, the open screen. */
    public static void tick() {
        MC.runAllTasks();
        // Only the Post event is posted; the game posts a Pre event before each tick as well.
        TickEvent.ClientTickEvent.Post.BUS.post(new TickEvent.ClientTickEvent.Post());
        if (MC.screen != null) {
            MC.screen.tick();
        }
    }

    /** Carries out one typed command; returns the ticks to let pass before its frame. */
    public static int run(String command) {
        String[] a = command.trim().split("\\s+");
        switch (a[0]) {
            case "key" -> {
                InputConstants.Key key = InputConstants.getKey(a[1]);
                if (MC.screen != null) {
                    MC.screen.keyPressed(new KeyEvent(key.getValue()));
                } else {
                    MC.options.keyMappings.forEach(m -> m.press(key));
                }
            }
            case "bind" -> {
                KeyMapping mapping = MC.options.keyMappings.stream().filter(m -> m.getName().equals(a[1]))
                        .findFirst().orElseThrow(() -> new IllegalArgumentException("no key mapping " + a[1]));
                mapping.setKey(InputConstants.getKey(a[2]));
            }
            case "click" -> {
                if (MC.screen != null) {
                    MC.screen.mouseClicked(Double.parseDouble(a[1]), Double.parseDouble(a[2]));
                }
            }
            case "scroll" -> {
                if (MC.screen != null) {
                    MC.screen.mouseScrolled(Double.parseDouble(a[1]), Double.parseDouble(a[2]), 0, Double.parseDouble(a[3]));
                }
            }
            case "join" -> {
                MC.setCurrentServer(new ServerData(a[1]));
                // Joining opens no connection and asks no session service: it only sets the server
                // entry and a non-null level, which is all that marks being on a server here.
                MC.level = new Object();
            }
            case "disconnect" -> {
                MC.setScreen(null);
                MC.level = null;
                MC.setCurrentServer(null);
            }
            case "wait" -> {
                return Math.max(1, (int) Math.round(Double.parseDouble(a[1]) * 20));
            }
            case "look" -> { }
            default -> throw new IllegalArgumentException("unknown command");
        }
        return 1;
    }

    /** What the HUD layers and the open screen draw, as text. */
    public static String frame() {
        GuiGraphics hud = new GuiGraphics();
        MC.gui.render(hud, DeltaTracker.ONE);
        StringBuilder out = new StringBuilder("=== frame ===\nhud:\n").append(hud.lines());
        if (MC.screen != null) {
            GuiGraphics screen = new GuiGraphics();
            MC.screen.render(screen, 0, 0, 0f);
            out.append("screen: ").append(MC.screen.getTitle().getString()).append('\n').append(screen.lines());
        }
        return out.toString();
    }
}
