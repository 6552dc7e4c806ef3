// Part of the stand-in for Minecraft: what a frame draws of a player-shaped entity.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.world.item.ItemStack;

public class AvatarRenderState extends LivingEntityRenderState {
    public int id;
    public ItemStack rightHandItemStack = ItemStack.EMPTY, leftHandItemStack = ItemStack.EMPTY;
    public final ItemStackRenderState rightHandItemState = new ItemStackRenderState(), leftHandItemState = new ItemStackRenderState();
}
