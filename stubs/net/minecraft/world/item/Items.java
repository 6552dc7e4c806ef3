// Part of the stand-in for Minecraft: the vanilla items the stand-in game has.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.ItemTags;

/**
 * Only six items are registered here, unlike Minecraft, whose class registers every vanilla item.
 */
public final class Items {
    public static final Item AIR = register("air", new Item.Properties());
    public static final Item DIAMOND_SWORD = register("diamond_sword", new Item.Properties().durability(1561).sword(6, ItemTags.SWORDS));
    public static final Item IRON_SWORD = register("iron_sword", new Item.Properties().durability(250).sword(5, ItemTags.SWORDS));
    public static final Item SHIELD = register("shield", new Item.Properties().durability(336));
    public static final Item STICK = register("stick", new Item.Properties());
    public static final Item ENCHANTED_BOOK = register("enchanted_book", new Item.Properties());

    private static Item register(String name, Item.Properties properties) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.ITEM, key, new Item(properties.setId(key)));
    }
}
