// Stand-in for Minecraft's IntArrayTag, not the real class: an array of ints.
package net.minecraft.nbt;

import java.util.Arrays;

public final class IntArrayTag implements Tag {
    private final int[] data;

    public IntArrayTag(int[] data) {
        this.data = data;
    }

    public int[] m_128648_() {
        return data;
    }

    @Override
    public Tag copy() {
        return new IntArrayTag(data.clone());
    }

    @Override
    public String toString() {
        // Values are joined with ", " here; the game joins them with a bare ",".
        return "[I;" + Arrays.toString(data).substring(1);
    }
}
