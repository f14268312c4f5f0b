// Stand-in for Minecraft's ListTag, not the real class: an ordered list of tags.
package net.minecraft.nbt;

import java.util.ArrayList;

/**
 * Accepts tags of mixed types; the game's ListTag refuses a second element type.
 */
public final class ListTag extends ArrayList<Tag> implements Tag {
    @Override
    public Tag copy() {
        ListTag copy = new ListTag();
        forEach(tag -> copy.add(tag.copy()));
        return copy;
    }
}
