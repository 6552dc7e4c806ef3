// Part of the stand-in for Minecraft: the codec for saved UUIDs.
package net.minecraft.core;

import java.util.UUID;

import com.mojang.serialization.Codec;

public final class UUIDUtil {
    public static final Codec<UUID> CODEC = new Codec<>() { };
}
