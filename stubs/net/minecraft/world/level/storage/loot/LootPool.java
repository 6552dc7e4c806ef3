// Part of the stand-in for Minecraft: a loot pool that picks one entry by weight.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.entries.LootItem;

public class LootPool {
    private final List<LootItem> entries;

    private LootPool(List<LootItem> entries) { this.entries = entries; }

    /**
     * Always picks exactly one entry, while Minecraft's pools can roll several times and check
     * conditions.
     */
    public ItemStack roll(Random random) {
        int total = entries.stream().mapToInt(LootItem::weight).sum();
        int pick = random.nextInt(total);
        for (LootItem entry : entries) {
            pick -= entry.weight();
            if (pick < 0) return entry.create();
        }
        return ItemStack.EMPTY;
    }

    public static Builder lootPool() { return new Builder(); }

    public static class Builder {
        private final List<LootItem> entries = new ArrayList<>();
        public Builder add(LootItem entry) { entries.add(entry); return this; }
        public LootPool build() { return new LootPool(List.copyOf(entries)); }
    }
}
