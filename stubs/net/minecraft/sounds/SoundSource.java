// Part of the stand-in for Minecraft: a sound channel.
package net.minecraft.sounds;

public enum SoundSource { PLAYERS }
