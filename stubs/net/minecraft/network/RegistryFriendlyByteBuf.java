// Part of the stand-in for Minecraft: the byte buffer that play packets use.
package net.minecraft.network;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    public RegistryFriendlyByteBuf() { }
    public RegistryFriendlyByteBuf(byte[] bytes) { super(bytes); }
}
