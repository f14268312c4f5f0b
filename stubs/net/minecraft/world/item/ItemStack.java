// Stand-in for Minecraft's ItemStack, not the real class: an item, a count and a tag.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);
    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean isEmpty() {
        return item == null || count <= 0;
    }

    /** Null for an empty stack. */
    public Item m_41720_() {
        // Minecraft gives the air item for an empty stack instead of null.
        return isEmpty() ? null : item;
    }

    public void m_41774_(int amount) {
        count -= amount;
    }

    public boolean m_150930_(Item other) {
        return !isEmpty() && item == other;
    }

    public CompoundTag m_41783_() {
        return tag;
    }

    public CompoundTag m_41784_() {
        if (tag == null) {
            tag = new CompoundTag();
        }
        return tag;
    }

    @Override
    public String toString() {
        return isEmpty() ? "empty" : item + (count > 1 ? " x" + count : "") + (tag == null ? "" : " " + tag);
    }
}
