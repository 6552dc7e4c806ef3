/*
 * Defines the qi slash entity type and its registry key, and register adds it to the built-in
 * entity type registry under that key.
 */
package com.tornenia;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

public final class ModEntities {

    public static final ResourceKey<EntityType<?>> QI_SLASH_KEY =
            ResourceKey.create(Registries.ENTITY_TYPE, Tornenia.id("qi_slash"));

    /**
     * Built once when the class loads; noSave keeps these entities out of saved chunks, and
     * updateInterval 1 syncs them to clients in tracking range every tick.
     */
    public static final EntityType<QiSlashEntity> QI_SLASH = EntityType.Builder
            .of(QiSlashEntity::new, MobCategory.MISC)
            .sized(0.8f, 0.8f)
            .clientTrackingRange(10)
            .updateInterval(1)
            .noSave()
            .build(QI_SLASH_KEY);

    private ModEntities() {
    }

    public static void register() {
        Registry.register(BuiltInRegistries.ENTITY_TYPE, QI_SLASH_KEY, QI_SLASH);
    }
}
