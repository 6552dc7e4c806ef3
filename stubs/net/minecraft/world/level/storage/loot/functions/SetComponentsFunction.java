// Part of the stand-in for Minecraft: a loot function that sets one component.
package net.minecraft.world.level.storage.loot.functions;

import net.minecraft.core.component.DataComponentType;

public final class SetComponentsFunction {
    public static <T> LootItemFunction.Builder setComponent(DataComponentType<T> type, T value) {
        return () -> stack -> { stack.set(type, value); return stack; };
    }
}
