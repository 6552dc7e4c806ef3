// Part of the stand-in for Minecraft: saved entity data being read.
package net.minecraft.world.level.storage;

public interface ValueInput {
    float getFloatOr(String key, float fallback);
    int getIntOr(String key, int fallback);
    double getDoubleOr(String key, double fallback);
}
