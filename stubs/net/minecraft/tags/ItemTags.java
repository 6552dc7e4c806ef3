// Part of the stand-in for Minecraft: item tags.
package net.minecraft.tags;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

public final class ItemTags {
    public static final TagKey<Item> SWORDS = new TagKey<>(Identifier.withDefaultNamespace("swords"));
}
