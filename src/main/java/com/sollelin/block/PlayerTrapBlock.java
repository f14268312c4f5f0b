/*
 * Ties a trap block to a PlayerTrapBlockEntity and drives it from three hooks: placement writes
 * the placer's UUID as owner, an entity stepping on it hands the capture to
 * PlayerPrisonManager.captureEntity, and a ticker forwards each tick to
 * PlayerTrapBlockEntity.tick. The block keeps no state of its own; every check reads the block
 * entity at the position, so a position without one is ignored.
 */
package com.sollelin.block;

import com.sollelin.GokioMod;
import com.sollelin.PlayerPrisonManager;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The trap an improved Monquio places. Its placer owns it, and the first other living entity to
 * step on it while it holds no victim is sealed in the prison dimension.
 */
public class PlayerTrapBlock extends Block implements EntityBlock {
    public PlayerTrapBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new PlayerTrapBlockEntity(pos, state);
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        super.m_6402_(level, pos, state, placer, stack);
        // The owner is set only where f_46443_ is false and a placer is given, the same flag the
        // ticker below uses to stay on the server; a trap placed with no placer keeps a null
        // owner.
        if (!level.f_46443_ && placer != null && level.m_7702_(pos) instanceof PlayerTrapBlockEntity trap) {
            trap.setOwnerUuid(placer.m_20148_());
        }
    }

    @Override
    public void m_141947_(Level level, BlockPos pos, BlockState state, Entity entity) {
        super.m_141947_(level, pos, state, entity);
        // Capture needs all of a server level, a living target, a trap with no victim and a target
        // other than the owner. With a null owner the equals test is false for everyone, so any
        // living entity is taken; once a victim is set, later walkers pass.
        if (level instanceof ServerLevel serverLevel && entity instanceof LivingEntity target
                && level.m_7702_(pos) instanceof PlayerTrapBlockEntity trap
                && trap.getVictimUuid() == null && !target.m_20148_().equals(trap.getOwnerUuid())) {
            PlayerPrisonManager.captureEntity(serverLevel, pos, trap, target);
        }
    }

    /**
     * Only the server ticks the trap, counting the time it has gone unused.
     */
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Null means no ticker, both where f_46443_ is set and for any other block entity type;
        // the type check is what lets the cast of blockEntity below hold.
        if (level.f_46443_ || type != GokioMod.GOKIO_PLAYER_TRAP_BE.get()) {
            return null;
        }
        return (tickLevel, pos, tickState, blockEntity) -> PlayerTrapBlockEntity.tick((ServerLevel) tickLevel, pos, (PlayerTrapBlockEntity) blockEntity);
    }
}
