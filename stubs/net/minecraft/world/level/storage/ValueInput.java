// Part of the stand-in for Minecraft: saved entity data being read.
package net.minecraft.world.level.storage;

import java.util.Optional;

import com.mojang.serialization.Codec;

public interface ValueInput {
    float getFloatOr(String key, float fallback);
    int getIntOr(String key, int fallback);
    double getDoubleOr(String key, double fallback);
    boolean getBooleanOr(String key, boolean fallback);
    <T> Optional<T> read(String key, Codec<T> codec);
}
