// Part of the stand-in for Minecraft: a particle to send.
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
    /** The label the stand-in prints: the type, and the colour where there is one. */
    default String label() { return getType().name(); }
}
