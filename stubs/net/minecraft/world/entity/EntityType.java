// Part of the stand-in for Minecraft: an entity type with its size and factory.
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = vanilla("player", null, 0.6f, 1.8f, 20);
    public static final EntityType<LivingEntity> ZOMBIE = vanilla("zombie", LivingEntity::new, 0.6f, 1.95f, 20);
    public static final EntityType<LivingEntity> PIG = vanilla("pig", LivingEntity::new, 0.9f, 0.9f, 10);

    private final EntityFactory<T> factory;
    public final Identifier id;
    public final float width, height, maxHealth;

    private EntityType(EntityFactory<T> factory, Identifier id, float width, float height, float maxHealth) {
        this.factory = factory; this.id = id; this.width = width; this.height = height; this.maxHealth = maxHealth;
    }

    private static <T extends Entity> EntityType<T> vanilla(String name, EntityFactory<T> factory, float w, float h, float health) {
        ResourceKey<EntityType<?>> key = ResourceKey.create(Registries.ENTITY_TYPE, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, key, new EntityType<>(factory, key.location(), w, h, health));
    }

    public T create(Level level) { return factory.create(this, level); }
    @Override public String toString() { return id.toString(); }

    public interface EntityFactory<T extends Entity> { T create(EntityType<T> type, Level level); }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private float width = 0.6f, height = 1.8f;

        private Builder(EntityFactory<T> factory) { this.factory = factory; }
        /**
         * The category is dropped, unlike Minecraft, which keeps it on the type.
         */
        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory); }
        public Builder<T> sized(float width, float height) { this.width = width; this.height = height; return this; }
        /**
         * This method and the next two return the builder unchanged; Minecraft records each
         * setting.
         */
        public Builder<T> clientTrackingRange(int chunks) { return this; }
        public Builder<T> updateInterval(int ticks) { return this; }
        public Builder<T> noSave() { return this; }
        /**
         * Built types get maxHealth 0, so their living entities start with 0 health; Minecraft
         * takes health from attributes, not the type.
         */
        public EntityType<T> build(ResourceKey<EntityType<?>> key) { return new EntityType<>(factory, key.location(), width, height, 0); }
    }
}
