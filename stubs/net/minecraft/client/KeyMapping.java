// Part of the stand-in for Minecraft: a key binding with its held state and queued clicks.
package net.minecraft.client;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public class KeyMapping {
    public static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();
    private final int key;
    private boolean down;
    private int clickCount;
    private boolean pressedSinceTick, releasePending;

    public KeyMapping(String name, int keyCode, Category category) {
        ALL.put(name, this);
        this.key = keyCode;
    }

    /** A physical key (GLFW key code) going down or up sets every mapping bound to it. */
    public static void set(int key, boolean down) { ALL.values().forEach(k -> { if (k.key == key) k.setDown(down); }); }

    public boolean isDown() { return down; }
    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }
    /** A key pressed and released between two ticks stays down until a client tick has seen it. */
    public void setDown(boolean down) {
        if (down) clickCount++;
        releasePending = !down && pressedSinceTick;
        this.down = down || releasePending;
        pressedSinceTick |= down;
    }
    public static void endTick() { ALL.values().forEach(k -> { k.down &= !k.releasePending; k.releasePending = k.pressedSinceTick = false; }); }
    public static void releaseAll() { ALL.values().forEach(k -> { k.down = false; k.clickCount = 0; }); endTick(); }

    public record Category(Identifier id) {
        public static final Category MISC = new Category(Identifier.withDefaultNamespace("misc"));
        public static Category register(Identifier id) { return new Category(id); }
    }
}
