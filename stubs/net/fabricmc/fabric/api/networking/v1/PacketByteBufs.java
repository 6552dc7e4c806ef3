// Part of the stand-in for Fabric API: makes packet buffers.
package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.network.FriendlyByteBuf;

public final class PacketByteBufs {
    public static FriendlyByteBuf create() { return new FriendlyByteBuf(); }
}
