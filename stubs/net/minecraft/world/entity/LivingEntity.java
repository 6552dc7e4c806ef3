// Part of the stand-in for Minecraft: a living entity with health, hands and attributes.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.SwingAnimation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class LivingEntity extends Entity {
    private final ItemStack[] hands = {ItemStack.EMPTY, ItemStack.EMPTY};
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new HashMap<>();
    private float health;
    public int hurtTime;
    public float yBodyRot;
    public boolean usingItem;

    public LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        // Starts at the type's maxHealth; Minecraft takes starting health from the max health
        // attribute.
        health = type.maxHealth;
        attributes.put(Attributes.ATTACK_DAMAGE, new AttributeInstance(Attributes.ATTACK_DAMAGE.value()));
        attributes.put(Attributes.MOVEMENT_SPEED, new AttributeInstance(Attributes.MOVEMENT_SPEED.value()));
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) { }
    @Override protected void readAdditionalSaveData(ValueInput input) { }
    @Override protected void addAdditionalSaveData(ValueOutput output) { }

    @Override public void tick() {
        super.tick();
        if (hurtTime > 0) hurtTime--;
    }

    @Override public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (!isAlive() || amount <= 0) return false;
        health = Math.max(0, health - amount);
        hurtTime = 10;
        System.out.printf("%s took %.2f (%s), health %.2f%n", this, amount, source, health);
        // Removes the entity as soon as health reaches 0; Minecraft runs a death phase first and
        // removes it later.
        if (health <= 0) discard();
        return true;
    }

    @Override public boolean isAlive() { return super.isAlive() && health > 0; }
    public float getHealth() { return health; }
    public ItemStack getItemInHand(InteractionHand hand) { return hands[hand.ordinal()]; }
    public void setItemInHand(InteractionHand hand, ItemStack stack) { hands[hand.ordinal()] = stack; }
    public ItemStack getMainHandItem() { return getItemInHand(InteractionHand.MAIN_HAND); }
    public ItemStack getOffhandItem() { return getItemInHand(InteractionHand.OFF_HAND); }
    public boolean isBlocking() { return usingItem && (getMainHandItem().is(Items.SHIELD) || getOffhandItem().is(Items.SHIELD)); }
    public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.get(attribute); }
    public double getAttributeValue(Holder<Attribute> attribute) {
        // Adds the main-hand item's modifiers on every read; Minecraft applies equipment modifiers
        // to the attribute when the equipped item changes.
        return getAttribute(attribute).getValue(getMainHandItem().getAttributeModifiers(EquipmentSlot.MAINHAND).getOrDefault(attribute, List.of()));
    }
    public void swing(InteractionHand hand) { swing(hand, SwingAnimation.DEFAULT, false); }
    /**
     * Does nothing; Minecraft starts the swing animation and tells nearby players.
     */
    public void swing(InteractionHand hand, SwingAnimation animation, boolean updateSelf) { }
}
