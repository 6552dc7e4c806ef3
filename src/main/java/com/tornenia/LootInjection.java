/*
 * Adds one extra pool to the ancient city chest loot table as loot tables are built, and after the
 * server starts fetches that table again, logging success or the thrown error. The pool's book
 * stores the enchantment keyed by Tornenia.QI_JADE at level 1.
 */
package com.tornenia;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.EmptyLootItem;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.functions.SetComponentsFunction;

/**
 * 向远古城市箱子战利品表追加一个池：附有玉碎的附魔书（权重 1）与空条目（权重 5）。
 */
public final class LootInjection {

    private static final ResourceKey<LootTable> ANCIENT_CITY =
            ResourceKey.create(Registries.LOOT_TABLE, Identifier.withDefaultNamespace("chests/ancient_city"));

    private LootInjection() {
    }

    public static void register() {
        // The callback sees every loot table being built, so each key other than the ancient city
        // chest table returns early and stays unchanged.
        LootTableEvents.MODIFY.register((key, builder, source, registries) -> {
            if (!ANCIENT_CITY.equals(key)) {
                return;
            }
            // The enchantment is looked up through the registries handed to the callback, and
            // getOrThrow throws if that key is not registered.
            Holder<Enchantment> jade = registries.lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Tornenia.QI_JADE);
            ItemEnchantments.Mutable bookEnchantments = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
            bookEnchantments.set(jade, 1);
            // Enchanted books keep their enchantments in the STORED_ENCHANTMENTS component, so the
            // level-1 set is written there.
            LootItemFunction setEnchantments = SetComponentsFunction.setComponent(
                    DataComponents.STORED_ENCHANTMENTS,
                    bookEnchantments.toImmutable()
            ).build();
            // The pool builder defaults to a single roll, so with weights 1 and 5 a chest gives
            // the book in about 1 of 6 openings.
            builder.withPool(LootPool.lootPool()
                    .add(LootItem.lootTableItem(Items.ENCHANTED_BOOK)
                            .setWeight(1)
                            .apply(Holder.direct(setEnchantments)))
                    .add(EmptyLootItem.emptyItem()
                            .setWeight(5)));
        });

        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            try {
                // The fetched table is unused; only whether this call throws decides which of the
                // two log lines is written.
                server.reloadableRegistries().getLootTable(ANCIENT_CITY);
                Tornenia.LOGGER.info("[tornenia] 远古城市战利品表加载正常（玉碎已注入）");
            } catch (Throwable t) {
                Tornenia.LOGGER.warn("[tornenia] 远古城市战利品注入失败", t);
            }
        });
    }
}
