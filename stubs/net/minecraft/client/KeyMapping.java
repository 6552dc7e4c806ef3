// Part of the stand-in for Minecraft: a key binding with its held state and queued clicks.
package net.minecraft.client;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public class KeyMapping {
    public static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();
    private final String name;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, int keyCode, Category category) {
        this.name = name;
        ALL.put(name, this);
    }

    public String getName() { return name; }
    public boolean isDown() { return down; }
    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }
    public void setDown(boolean down) {
        if (down) clickCount++;
        this.down = down;
    }
    public static void releaseAll() { ALL.values().forEach(k -> { k.down = false; k.clickCount = 0; }); }

    public record Category(Identifier id) {
        public static final Category MISC = new Category(Identifier.withDefaultNamespace("misc"));
        public static Category register(Identifier id) { return new Category(id); }
    }
}
