// Part of the stand-in for Minecraft: a player; the hands are inventory slots.
package net.minecraft.world.entity.player;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Avatar;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends Avatar {
    private final Inventory inventory = new Inventory();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    public boolean sneaking;

    protected Player(Level level) { super(EntityType.PLAYER, level); }

    @Override public void tick() {
        super.tick();
        cooldowns.tick();
    }

    public Inventory getInventory() { return inventory; }
    public ItemCooldowns getCooldowns() { return cooldowns; }
    /**
     * Always slot 0 here, while Minecraft uses the selected hotbar slot.
     */
    @Override public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.items.get(0) : inventory.offhand.get(0);
    }
    @Override public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) inventory.items.set(0, stack); else inventory.offhand.set(0, stack);
    }
    @Override public float getEyeHeight() { return 1.62f; }
    @Override public boolean isShiftKeyDown() { return sneaking; }
    /**
     * Empty in this stub, while Minecraft resets the attack-strength ticker to zero.
     */
    public void resetAttackStrengthTicker() { }
}
