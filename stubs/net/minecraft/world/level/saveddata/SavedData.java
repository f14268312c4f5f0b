// Stand-in for Minecraft's SavedData, not the real class: data kept with a level, never written to disk here.
package net.minecraft.world.level.saveddata;

import net.minecraft.nbt.CompoundTag;

public abstract class SavedData {
    public abstract CompoundTag m_7176_(CompoundTag tag);

    /** Nothing is saved to disk here, so there is nothing to mark. */
    public void m_77762_() {
    }
}
