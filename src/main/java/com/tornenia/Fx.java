/*
 * Static particle helpers: dust builds a colored dust option from an RGB int and a scale, and at
 * hands a position's coordinates to QiSlashEntity.emit with one spread value for every axis.
 */
package com.tornenia;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

public final class Fx {

    private Fx() {
    }

    public static DustParticleOptions dust(int rgb, float scale) {
        return new DustParticleOptions(rgb, scale);
    }

    /**
     * 在指定位置生成粒子，三个轴使用相同的扩散范围。
     */
    public static void at(ServerLevel level, Vec3 pos, ParticleOptions options, int count, double spread, double speed) {
        QiSlashEntity.emit(level, options, pos.x, pos.y, pos.z, count, spread, spread, spread, speed);
    }
}
