// Part of the stand-in for Minecraft: a growable byte buffer read in the order it was written.
package net.minecraft.network;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/**
 * Writes fill out and reads drain in, so a buffer never reads back its own writes, unlike
 * Minecraft's single shared buffer.
 */
public class FriendlyByteBuf {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private ByteBuffer in;

    public FriendlyByteBuf() { }
    public FriendlyByteBuf(byte[] bytes) { in = ByteBuffer.wrap(bytes); }

    public FriendlyByteBuf writeByte(int b) { out.write(b); return this; }
    public FriendlyByteBuf writeFloat(float f) { out.writeBytes(ByteBuffer.allocate(4).putFloat(f).array()); return this; }
    public FriendlyByteBuf writeVarInt(int value) {
        while ((value & ~0x7F) != 0) { writeByte((value & 0x7F) | 0x80); value >>>= 7; }
        return writeByte(value);
    }
    public byte readByte() { return in.get(); }
    public float readFloat() { return in.getFloat(); }
    public int readVarInt() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            byte b = readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
            if (shift >= 28) throw new IllegalStateException("VarInt too big");
        }
    }
    public byte[] toByteArray() { return out.toByteArray(); }
    public int readableBytes() { return in != null ? in.remaining() : out.size(); }
}
