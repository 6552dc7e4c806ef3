// Part of the stand-in for Minecraft: the answer of an interaction callback.
package net.minecraft.world;

public enum InteractionResult { SUCCESS, PASS, FAIL }
