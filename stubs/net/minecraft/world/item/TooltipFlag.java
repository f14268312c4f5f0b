// Stand-in for Minecraft's TooltipFlag, not the real class: how much a tooltip shows.
package net.minecraft.world.item;

public enum TooltipFlag {
    NORMAL, ADVANCED
}
