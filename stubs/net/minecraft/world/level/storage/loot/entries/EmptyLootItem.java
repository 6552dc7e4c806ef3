// Part of the stand-in for Minecraft: a loot entry that gives nothing.
package net.minecraft.world.level.storage.loot.entries;

public class EmptyLootItem extends LootItem {
    private EmptyLootItem() { super(null); }
    public static LootItem emptyItem() { return new EmptyLootItem(); }
}
