// Part of the stand-in for Minecraft: a particle type.
package net.minecraft.core.particles;

public class ParticleType<T extends ParticleOptions> {
    private final String name;
    public ParticleType(String name) { this.name = name; }
    public String name() { return name; }
}
