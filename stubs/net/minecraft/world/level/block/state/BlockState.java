// Stand-in for Minecraft's BlockState, not the real class: a block with its property values.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.Property;

public record BlockState(Block block, Map<Property<?>, Object> values) {
    public <T> BlockState m_61124_(Property<T> property, T value) {
        // Takes any property; Minecraft rejects undefined ones.
        Map<Property<?>, Object> changed = new HashMap<>(values);
        changed.put(property, value);
        return new BlockState(block, Map.copyOf(changed));
    }

    /** Only air is replaceable here. */
    public boolean m_247087_() {
        return block == Blocks.f_50016_;
    }
}
