// Part of the stand-in for Minecraft: entity data being saved.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

public interface ValueOutput {
    void putFloat(String key, float value);
    void putInt(String key, int value);
    void putDouble(String key, double value);
    void putBoolean(String key, boolean value);
    <T> void store(String key, Codec<T> codec, T value);
    <T> void storeNullable(String key, Codec<T> codec, T value);
}
