// Stand-in for Minecraft's ParticleTypes, not the real class: the particle kinds the mod sends.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final ParticleOptions f_123760_ = new ParticleOptions("portal");
    public static final ParticleOptions f_123762_ = new ParticleOptions("smoke");
    public static final ParticleOptions f_123789_ = new ParticleOptions("reverse_portal");
    public static final ParticleOptions f_123809_ = new ParticleOptions("capture");

    private ParticleTypes() {
    }
}
