// Part of the stand-in for Minecraft: the damage sources a level hands out.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    public DamageSource magic() { return new DamageSource("magic", null, null); }
    public DamageSource indirectMagic(Entity direct, Entity causing) { return new DamageSource("indirectMagic", direct, causing); }
    public DamageSource playerAttack(Player player) { return new DamageSource("player", player, player); }
    public DamageSource generic() { return new DamageSource("generic", null, null); }
}
