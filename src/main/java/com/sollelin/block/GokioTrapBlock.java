package com.sollelin.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The block that a finished capture countdown leaves behind; its block entity holds the sealed
 * entity.
 */
public class GokioTrapBlock extends Block implements EntityBlock {
    public GokioTrapBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // Each placed block gets its own block entity, tied to this position and state. The block
        // itself has no fields.
        return new GokioTrapBlockEntity(pos, state);
    }
}
