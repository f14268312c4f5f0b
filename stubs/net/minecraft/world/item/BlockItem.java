// Stand-in for Minecraft's BlockItem, not the real class: an item that places its block.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
    }

    /** Places the block at the clicked position when it can be replaced, else one above. */
    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        BlockPos pos = context.getClickedPos();
        if (!level.m_8055_(pos).m_247087_()) {
            // Unlike Minecraft, which places beside the clicked face, this always tries one above.
            pos = pos.m_7494_();
            if (!level.m_8055_(pos).m_247087_()) {
                return InteractionResult.FAIL;
            }
        }
        BlockState state = block.m_49966_();
        level.m_7731_(pos, state, 11);
        Player player = context.m_43723_();
        ItemStack stack = context.m_43722_();
        block.m_6402_(level, pos, state, player, stack);
        if (player == null || !player.m_150110_().f_35937_) {
            stack.m_41774_(1);
        }
        return level.f_46443_ ? InteractionResult.SUCCESS : InteractionResult.CONSUME;
    }
}
