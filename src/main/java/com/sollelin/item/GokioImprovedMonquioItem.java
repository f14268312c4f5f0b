/*
 * An item form of a block that adds no behaviour of its own beyond BlockItem's.
 */
package com.sollelin.item;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public class GokioImprovedMonquioItem extends BlockItem {
    public GokioImprovedMonquioItem(Block block, Properties properties) {
        // Passes both arguments unchanged, so BlockItem does all placement work.
        super(block, properties);
    }
}
