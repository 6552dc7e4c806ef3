// Part of the stand-in for Minecraft: an item type.
package net.minecraft.world.item;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public class Item {
    public final ResourceKey<Item> key;
    public final int maxDamage;
    public final double attackBonus;
    public final Set<TagKey<Item>> tags;

    public Item(Properties properties) {
        key = properties.key; maxDamage = properties.maxDamage; attackBonus = properties.attackBonus; tags = properties.tags;
    }

    @Override public String toString() { return key == null ? "?" : key.location().toString(); }

    public static class Properties {
        private ResourceKey<Item> key;
        private int maxDamage;
        private double attackBonus;
        private final Set<TagKey<Item>> tags = new HashSet<>();

        public Properties setId(ResourceKey<Item> key) { this.key = key; return this; }
        public Properties durability(int maxDamage) { this.maxDamage = maxDamage; return this; }
        /**
         * Ignored in this stub, while Minecraft stores the enchantable value and the rarity as
         * item components.
         */
        public Properties enchantable(int value) { return this; }
        public Properties rarity(Rarity rarity) { return this; }
        public Properties sword(double attackBonus, TagKey<Item> tag) { this.attackBonus = attackBonus; tags.add(tag); return this; }
    }
}
