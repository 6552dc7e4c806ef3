// Part of the stand-in for Minecraft: a registry, entries kept in the order they came.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, Holder.Reference<T>> entries = new LinkedHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) { this.key = key; }

    public static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        if (registry.entries.containsKey(key.location())) throw new IllegalStateException("Duplicate registration: " + key);
        registry.entries.put(key.location(), new Holder.Reference<>(key, value));
        return value;
    }

    public Optional<Holder.Reference<T>> get(ResourceKey<T> key) { return Optional.ofNullable(entries.get(key.location())); }
    public Holder.Reference<T> getOrThrow(ResourceKey<T> key) {
        return get(key).orElseThrow(() -> new IllegalStateException("Missing key in " + this.key + ": " + key));
    }
    public Optional<Holder.Reference<T>> get(Identifier id) { return Optional.ofNullable(entries.get(id)); }
    /**
     * Gives null for an unknown id, even where Minecraft's registry is defaulted, as items are,
     * returning air.
     */
    public T getValue(Identifier id) { Holder.Reference<T> h = entries.get(id); return h == null ? null : h.value(); }
}
