// Part of the stand-in for Minecraft: reads enchantment levels; sharpness is the one vanilla effect modelled.
package net.minecraft.world.item.enchantment;

import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

public final class EnchantmentHelper {
    public static int getItemEnchantmentLevel(Holder<Enchantment> enchantment, ItemStack stack) {
        ItemEnchantments enchantments = stack.get(DataComponents.ENCHANTMENTS);
        return enchantments == null ? 0 : enchantments.getLevel(enchantment);
    }

    /**
     * Only sharpness counts here, unlike Minecraft's data-driven damage effects.
     */
    public static float modifyDamage(ServerLevel level, ItemStack weapon, Entity target, DamageSource source, float damage) {
        ItemEnchantments enchantments = weapon.get(DataComponents.ENCHANTMENTS);
        if (enchantments == null) return damage;
        for (Map.Entry<Holder<Enchantment>, Integer> e : enchantments.levels().entrySet()) {
            if (e.getKey() instanceof Holder.Reference<Enchantment> ref && ref.key().location().toString().equals("minecraft:sharpness")) damage += 0.5f * e.getValue() + 0.5f;
        }
        return damage;
    }

    /**
     * Does nothing here, while Minecraft applies the weapon's post-attack enchantment effects,
     * such as Fire Aspect.
     */
    public static void doPostAttackEffectsWithItemSource(ServerLevel level, Entity target, DamageSource source, ItemStack weapon) { }
}
