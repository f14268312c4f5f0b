// Stand-in for Minecraft's SoundEvent, not the real class: a sound, only named.
package net.minecraft.sounds;

public record SoundEvent(String name) {
}
