// Stand-in for Minecraft's SoundEvents, not the real class: the sounds the mod plays.
package net.minecraft.sounds;

public final class SoundEvents {
    public static final SoundEvent f_12287_ = new SoundEvent("capture");
    public static final SoundEvent f_11937_ = new SoundEvent("return");

    private SoundEvents() {
    }
}
