// Part of the stand-in for Minecraft: a loot table; a roll rolls each pool once.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.world.item.ItemStack;

public class LootTable {
    private final List<LootPool> pools;

    private LootTable(List<LootPool> pools) { this.pools = pools; }

    /**
     * Rolls each pool once; Minecraft pools may roll several times and use a loot context.
     */
    public List<ItemStack> roll(Random random) {
        List<ItemStack> items = new ArrayList<>();
        for (LootPool pool : pools) {
            ItemStack stack = pool.roll(random);
            if (!stack.isEmpty()) items.add(stack);
        }
        return items;
    }

    public static Builder lootTable() { return new Builder(); }

    public static class Builder {
        private final List<LootPool> pools = new ArrayList<>();
        public Builder withPool(LootPool.Builder pool) { pools.add(pool.build()); return this; }
        public LootTable build() { return new LootTable(List.copyOf(pools)); }
    }
}
