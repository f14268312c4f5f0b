// Stand-in for Minecraft's SoundSource, not the real class: the sound categories the mod uses.
package net.minecraft.sounds;

public enum SoundSource {
    BLOCKS, PLAYERS
}
