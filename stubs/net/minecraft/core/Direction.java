// Stand-in for Minecraft's Direction, not the real class: the horizontal directions.
package net.minecraft.core;

public enum Direction {
    /**
     * Only the horizontal ones; the game's Direction also has UP and DOWN.
     */
    NORTH, SOUTH, WEST, EAST
}
