// Stand-in for Minecraft's ColorParticleOption: a particle with a colour.
package net.minecraft.core.particles;

public record ColorParticleOption(ParticleOptions type, float red, float green, float blue) implements ParticleOptions {
    public static ColorParticleOption create(ParticleOptions type, float red, float green, float blue) {
        return new ColorParticleOption(type, red, green, blue);
    }
}
