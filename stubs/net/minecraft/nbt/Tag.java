// Stand-in for Minecraft's Tag, not the real class: a value that a compound or list holds.
package net.minecraft.nbt;

public interface Tag {
    Tag copy();
}
