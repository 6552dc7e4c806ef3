/*
 * Declares the scabbard item with its registry key and registers it, taking durability from
 * Tornenia.SCABBARD_DURABILITY.
 */
package com.tornenia;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;

public final class ModItems {

    public static final ResourceKey<Item> SCABBARD_KEY =
            ResourceKey.create(Registries.ITEM, Tornenia.id("scabbard"));
    /**
     * setId gets the same key that register later uses, so the properties and the registry entry
     * agree on one id.
     */
    public static final Item SCABBARD = new Item(new Item.Properties()
            .setId(SCABBARD_KEY)
            .durability(Tornenia.SCABBARD_DURABILITY)
            .enchantable(15)
            .rarity(Rarity.UNCOMMON)
    );

    private ModItems() {
    }

    public static void register() {
        Registry.register(BuiltInRegistries.ITEM, SCABBARD_KEY, SCABBARD);
    }
}
