// Stand-in for Minecraft's GameType, not the real class: the game modes and their ids.
package net.minecraft.world.level;

public enum GameType {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR;

    public int m_46392_() {
        return ordinal();
    }

    public static GameType m_46393_(int id) {
        return id >= 0 && id < values().length ? values()[id] : SURVIVAL;
    }
}
