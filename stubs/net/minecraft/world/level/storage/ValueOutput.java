// Part of the stand-in for Minecraft: entity data being saved.
package net.minecraft.world.level.storage;

public interface ValueOutput {
    void putFloat(String key, float value);
    void putInt(String key, int value);
    void putDouble(String key, double value);
}
