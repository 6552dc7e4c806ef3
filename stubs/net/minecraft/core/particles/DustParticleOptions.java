// Part of the stand-in for Minecraft: a coloured dust particle.
package net.minecraft.core.particles;

public record DustParticleOptions(int color, float scale) implements ParticleOptions {
    @Override public ParticleType<?> getType() { return ParticleTypes.DUST; }
    @Override public String label() { return String.format("dust#%06x", color); }
}
