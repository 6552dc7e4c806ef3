// Part of the stand-in for Minecraft: the integrated server; loads the enchantments from data files and builds the loot tables.
package net.minecraft.server;

import java.io.IOException;
import java.net.URL;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import com.google.gson.JsonParser;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.fabricmc.fabric.api.loot.v3.LootTableSource;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;

/**
 * Unlike Minecraft's server, this one has no worlds or network: the constructor fills the
 * enchantment registry and loot tables, and start and tick fire the Fabric events around one
 * level.
 */
public class MinecraftServer {
    private final RegistryAccess registryAccess = new RegistryAccess();
    private final ReloadableServerRegistries.Holder reloadable = new ReloadableServerRegistries.Holder();
    private final PlayerList playerList = new PlayerList();
    public final ServerLevel level;

    public MinecraftServer() {
        Registry<Enchantment> enchantments = registryAccess.add(Registries.ENCHANTMENT);
        Registry.register(enchantments, ResourceKey.create(Registries.ENCHANTMENT, Identifier.withDefaultNamespace("sharpness")), new Enchantment(5));
        try {
            // Reads every data folder on the class path and keeps only max_level from each
            // enchantment JSON, where Minecraft reads full enchantment definitions from data
            // packs.
            for (URL url : Collections.list(getClass().getClassLoader().getResources("data"))) loadEnchantments(enchantments, Path.of(url.toURI()));
        } catch (Exception e) {
            throw new IllegalStateException("Failed to load enchantments", e);
        }
        level = new ServerLevel(this);
        // Two fixed tables with one item each replace the game's data-driven loot tables; each
        // passes once through Fabric's MODIFY event with source VANILLA.
        buildLootTable("chests/ancient_city", Items.STICK);
        buildLootTable("chests/simple_dungeon", Items.IRON_SWORD);
    }

    private static void loadEnchantments(Registry<Enchantment> registry, Path data) throws IOException {
        try (DirectoryStream<Path> namespaces = Files.newDirectoryStream(data)) {
            for (Path namespace : namespaces) {
                Path dir = namespace.resolve("enchantment");
                if (!Files.isDirectory(dir)) continue;
                try (DirectoryStream<Path> files = Files.newDirectoryStream(dir, "*.json")) {
                    for (Path file : files) {
                        String name = file.getFileName().toString().replace(".json", "");
                        int maxLevel = JsonParser.parseString(Files.readString(file)).getAsJsonObject().get("max_level").getAsInt();
                        Identifier id = Identifier.fromNamespaceAndPath(namespace.getFileName().toString(), name);
                        Registry.register(registry, ResourceKey.create(Registries.ENCHANTMENT, id), new Enchantment(maxLevel));
                    }
                }
            }
        }
    }

    private void buildLootTable(String path, Item item) {
        ResourceKey<LootTable> key = ResourceKey.create(Registries.LOOT_TABLE, Identifier.withDefaultNamespace(path));
        LootTable.Builder builder = LootTable.lootTable().withPool(LootPool.lootPool().add(LootItem.lootTableItem(item)));
        LootTableEvents.MODIFY.invoker().modifyLootTable(key, builder, LootTableSource.VANILLA, registryAccess);
        reloadable.lootTables.put(key, builder.build());
    }

    public void start() { ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this); }

    public void tick() {
        level.tick();
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
        level.flushParticles();
    }

    public RegistryAccess registryAccess() { return registryAccess; }
    public ReloadableServerRegistries.Holder reloadableRegistries() { return reloadable; }
    public PlayerList getPlayerList() { return playerList; }
}
