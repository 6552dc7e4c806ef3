// Part of the stand-in for Minecraft: a change a loot entry makes to its item.
package net.minecraft.world.level.storage.loot.functions;

import net.minecraft.world.item.ItemStack;

public interface LootItemFunction {
    ItemStack apply(ItemStack stack);

    interface Builder { LootItemFunction build(); }
}
