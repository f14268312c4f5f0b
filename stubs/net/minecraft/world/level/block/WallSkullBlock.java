// Stand-in for Minecraft's WallSkullBlock, not the real class: a skull on a wall, facing one way.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.Property;

public class WallSkullBlock extends Block {
    public static final Property<Direction> f_58097_ = new Property<>("facing");

    public WallSkullBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
