package com.sollelin.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * The prison room's wall. Its registered properties already make it unbreakable.
 */
public class PlayerPrisonWallBlock extends Block {
    /**
     * Adds no behaviour of its own. Everything the wall does comes from the properties passed in.
     */
    public PlayerPrisonWallBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
