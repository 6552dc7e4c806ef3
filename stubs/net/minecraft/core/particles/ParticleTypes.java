// Part of the stand-in for Minecraft: the particle types the mod sends.
package net.minecraft.core.particles;

/**
 * These are plain named objects; Minecraft registers each particle type in a registry.
 */
public final class ParticleTypes {
    public static final ParticleType<DustParticleOptions> DUST = new ParticleType<>("dust");
    public static final ParticleType<ColorParticleOption> FLASH = new ParticleType<>("flash");
    public static final SimpleParticleType SWEEP_ATTACK = new SimpleParticleType("sweep_attack");
    public static final SimpleParticleType EXPLOSION = new SimpleParticleType("explosion");
    public static final SimpleParticleType GUST = new SimpleParticleType("gust");
    public static final SimpleParticleType END_ROD = new SimpleParticleType("end_rod");
    public static final SimpleParticleType SONIC_BOOM = new SimpleParticleType("sonic_boom");
}
