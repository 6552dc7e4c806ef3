// Part of the stand-in for Minecraft: a loot entry giving one item, with its weight and functions.
package net.minecraft.world.level.storage.loot.entries;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;

public class LootItem {
    private final Item item;
    private final List<LootItemFunction> functions = new ArrayList<>();
    private int weight = 1;

    protected LootItem(Item item) { this.item = item; }

    /**
     * Returns the entry itself; Minecraft returns a builder, on which setWeight and apply are
     * called.
     */
    public static LootItem lootTableItem(Item item) { return new LootItem(item); }
    public LootItem setWeight(int weight) { this.weight = weight; return this; }
    public LootItem apply(Holder<LootItemFunction> function) { functions.add(function.value()); return this; }
    public int weight() { return weight; }

    public ItemStack create() {
        if (item == null) return ItemStack.EMPTY;
        ItemStack stack = new ItemStack(item);
        for (LootItemFunction f : functions) stack = f.apply(stack);
        return stack;
    }
}
