// Part of the stand-in for Minecraft: how an arm swing is animated.
package net.minecraft.world.item.component;

public record SwingAnimation(String type) {
    public static final SwingAnimation DEFAULT = new SwingAnimation("whack");
}
