// Part of the stand-in for Minecraft: a player as the client sees it.
package net.minecraft.client.player;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class AbstractClientPlayer extends Player {
    protected AbstractClientPlayer(Level level) { super(level); }

    public float getFieldOfViewModifier(boolean isFlying, float partialTick) { return 1.0f; }
}
