// Part of the stand-in for Minecraft: an enchantment as its data file defines it (only the max level is modelled).
package net.minecraft.world.item.enchantment;

public record Enchantment(int maxLevel) {
    public int getMaxLevel() { return maxLevel; }
}
