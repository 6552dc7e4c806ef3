// Part of the stand-in for Minecraft: the client's connection.
package net.minecraft.client.multiplayer;

public class ClientPacketListener { }
