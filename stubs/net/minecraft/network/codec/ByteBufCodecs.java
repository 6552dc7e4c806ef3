// Part of the stand-in for Minecraft: codecs for plain values.
package net.minecraft.network.codec;

import net.minecraft.network.FriendlyByteBuf;

/**
 * Minecraft types these codecs on ByteBuf; here they take FriendlyByteBuf.
 */
public interface ByteBufCodecs {
    StreamCodec<FriendlyByteBuf, Float> FLOAT = new StreamCodec<>() {
        public Float decode(FriendlyByteBuf buf) { return buf.readFloat(); }
        public void encode(FriendlyByteBuf buf, Float value) { buf.writeFloat(value); }
    };
    StreamCodec<FriendlyByteBuf, Integer> VAR_INT = new StreamCodec<>() {
        public Integer decode(FriendlyByteBuf buf) { return buf.readVarInt(); }
        public void encode(FriendlyByteBuf buf, Integer value) { buf.writeVarInt(value); }
    };
}
