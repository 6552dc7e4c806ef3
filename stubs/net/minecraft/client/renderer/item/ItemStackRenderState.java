// Part of the stand-in for Minecraft: what a held item will draw; cleared, it draws nothing.
package net.minecraft.client.renderer.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ItemStackRenderState {
    public Item item;

    public void update(ItemStack stack) { item = stack.isEmpty() ? null : stack.getItem(); }
    public void clear() { item = null; }
    public boolean isEmpty() { return item == null; }
    @Override public String toString() { return isEmpty() ? "none" : item.toString(); }
}
