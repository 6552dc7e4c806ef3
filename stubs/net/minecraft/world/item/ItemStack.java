// Part of the stand-in for Minecraft: a stack of one item with damage and components.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.serialization.Codec;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);
    public static final Codec<ItemStack> OPTIONAL_CODEC = new Codec<>() { };
    private final Item item;
    private int count;
    private int damage;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public ItemStack(Item item) { this(item, 1); }
    public ItemStack(Item item, int count) { this.item = item; this.count = count; }

    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public boolean isEmpty() { return item == Items.AIR || count <= 0; }
    public boolean is(Item other) { return getItem() == other; }
    public boolean is(TagKey<Item> tag) { return !isEmpty() && item.tags.contains(tag); }
    public int getMaxDamage() { return item.maxDamage; }
    public int getDamageValue() { return damage; }
    /**
     * Minecraft clamps the damage to 0..max damage, but this stub stores the value as given and
     * prints the remaining durability.
     */
    public void setDamageValue(int damage) {
        this.damage = damage;
        System.out.println("durability " + item + " " + (getMaxDamage() - damage) + "/" + getMaxDamage());
    }
    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) { return (T) components.get(type); }
    public <T> void set(DataComponentType<T> type, T value) { components.put(type, value); }

    public ItemStack copy() {
        ItemStack copy = new ItemStack(item, count);
        copy.damage = damage;
        copy.components.putAll(components);
        return copy;
    }

    /**
     * Skips Minecraft's unbreakable, creative and Unbreaking checks, and on breaking it empties
     * the whole stack where Minecraft shrinks it by one.
     */
    public void hurtAndBreak(int amount, LivingEntity entity, EquipmentSlot slot) {
        if (isEmpty() || getMaxDamage() <= 0) return;
        setDamageValue(damage + amount);
        if (damage >= getMaxDamage()) {
            count = 0;
            System.out.println("broke " + item + " in " + slot);
        }
    }

    public Map<Holder<Attribute>, List<AttributeModifier>> getAttributeModifiers(EquipmentSlot slot) {
        Map<Holder<Attribute>, List<AttributeModifier>> map = new HashMap<>();
        map.put(Attributes.ATTACK_DAMAGE, slot == EquipmentSlot.MAINHAND && item.attackBonus != 0
                ? List.of(new AttributeModifier(Identifier.withDefaultNamespace("base_attack_damage"), item.attackBonus, AttributeModifier.Operation.ADD_VALUE))
                : List.of());
        return map;
    }

    @Override public String toString() {
        if (isEmpty()) return "empty";
        StringBuilder sb = new StringBuilder(item.toString());
        if (getMaxDamage() > 0) sb.append(" ").append(getMaxDamage() - damage).append("/").append(getMaxDamage());
        components.forEach((type, value) -> sb.append(" ").append(type.name()).append(value));
        return sb.toString();
    }
}
