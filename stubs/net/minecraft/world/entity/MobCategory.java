// Part of the stand-in for Minecraft: an entity category.
package net.minecraft.world.entity;

public enum MobCategory { MONSTER, CREATURE, MISC }
