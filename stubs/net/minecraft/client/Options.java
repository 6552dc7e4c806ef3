// Part of the stand-in for Minecraft: the game's own key bindings.
package net.minecraft.client;

public class Options {
    public final KeyMapping keyDrop = new KeyMapping("key.drop", 81, KeyMapping.Category.MISC);
    public final KeyMapping keyShift = new KeyMapping("key.sneak", 340, KeyMapping.Category.MISC);
    public final KeyMapping keyUse = new KeyMapping("key.use", 1, KeyMapping.Category.MISC);
}
