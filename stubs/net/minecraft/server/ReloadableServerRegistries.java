// Part of the stand-in for Minecraft: the server's loot tables.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootTable;

public final class ReloadableServerRegistries {
    public static class Holder {
        public final Map<ResourceKey<LootTable>, LootTable> lootTables = new LinkedHashMap<>();

        public LootTable getLootTable(ResourceKey<LootTable> key) {
            LootTable table = lootTables.get(key);
            // Throws on an unknown key, unlike Minecraft, which returns an empty loot table.
            if (table == null) throw new IllegalArgumentException("Unknown loot table " + key);
            return table;
        }
    }
}
