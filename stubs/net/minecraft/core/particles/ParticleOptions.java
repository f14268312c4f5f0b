// Stand-in for Minecraft's ParticleOptions, not the real class: a particle kind, only named.
package net.minecraft.core.particles;

public record ParticleOptions(String name) {
}
