// Stand-in for Minecraft's ParticleOptions: what a particle is; the host only notes it.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
