// Part of the stand-in for Minecraft: the client, its local player, level, keys and queued tasks.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;

public class Minecraft {
    private static Minecraft instance;
    public LocalPlayer player;
    public ClientLevel level;
    public final Gui gui = new Gui();
    public final Options options = new Options();
    private final List<Runnable> tasks = new ArrayList<>();

    public Minecraft() { instance = this; }

    public static Minecraft getInstance() { return instance; }
    /**
     * Tasks wait here until runTasks is called, while Minecraft's own event loop runs queued tasks
     * by itself.
     */
    public void execute(Runnable task) { tasks.add(task); }
    public void runTasks() {
        List<Runnable> queued = new ArrayList<>(tasks);
        tasks.clear();
        queued.forEach(Runnable::run);
    }
}
