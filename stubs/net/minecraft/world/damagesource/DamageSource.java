// Part of the stand-in for Minecraft: what dealt damage, and who caused it.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public record DamageSource(String type, Entity getDirectEntity, Entity getEntity) {
    @Override public String toString() { return getEntity == null ? type : type + " by " + getEntity; }
}
