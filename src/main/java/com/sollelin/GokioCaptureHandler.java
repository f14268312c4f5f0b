/*
 * Freezes a living entity during a capture countdown, then seals it into a GokioTrap block, and
 * turns entity right-clicks made with a GokioMonquioItem into capture attempts. Both interact
 * listeners pass their event to handleEntityInteract, where GokioMonquioItem.tryCapture decides
 * the outcome. The countdown is an int stored under CAPTURE_TICKS_TAG in the entity's persistent
 * data. onLivingTick reads it and lowers it by one each tick. On the tick that reads 1 it asks
 * findPlacementPos for a spot, places the trap there and hands the entity to the trap's block
 * entity.
 */
package com.sollelin;

import com.sollelin.block.GokioTrapBlockEntity;
import com.sollelin.item.GokioMonquioItem;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = GokioMod.MOD_ID)
public final class GokioCaptureHandler {
    private GokioCaptureHandler() {
    }

    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteractSpecific event) {
        handleEntityInteract(event.getEntity(), event.getTarget(), event.getHand(), event);
    }

    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        handleEntityInteract(event.getEntity(), event.getTarget(), event.getHand(), event);
    }

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity.m_9236_().f_46443_) {
            return;
        }
        int ticks = entity.getPersistentData().m_128451_(GokioMonquioItem.CAPTURE_TICKS_TAG);
        // A count of zero or below means no capture is running, so the entity is left untouched.
        if (ticks <= 0) {
            return;
        }
        // These two steps repeat on every tick of the countdown, including the final one that
        // places the trap.
        entity.m_20334_(0.0, 0.0, 0.0);
        entity.f_19864_ = true;
        // Particles appear only on ticks divisible by 5, so a count starting at 20 emits them at
        // 20, 15, 10 and 5.
        if (entity.m_9236_() instanceof ServerLevel level && ticks % 5 == 0) {
            level.m_8767_(ParticleTypes.f_123809_, entity.m_20185_(), entity.m_20186_() + entity.m_20206_() * 0.5, entity.m_20189_(), 20, 0.45, 0.7, 0.45, 0.02);
        }
        // Counts above 1 just step down: 3 becomes 2, then 1, and the trap is only attempted on
        // the tick that reads 1.
        if (ticks > 1) {
            entity.getPersistentData().m_128405_(GokioMonquioItem.CAPTURE_TICKS_TAG, ticks - 1);
            return;
        }

        BlockPos placePos = findPlacementPos(entity.m_9236_(), entity.m_20183_());
        // With no usable position the count is pinned at 1, so placement is retried on every later
        // tick until a spot frees up.
        if (placePos == null) {
            entity.getPersistentData().m_128405_(GokioMonquioItem.CAPTURE_TICKS_TAG, 1);
            return;
        }

        // The tag is cleared before placement, so this handler ignores the entity from now on even
        // if no trap block entity turns up.
        entity.getPersistentData().m_128473_(GokioMonquioItem.CAPTURE_TICKS_TAG);
        entity.m_9236_().m_7731_(placePos, GokioMod.GOKIO_TRAP.get().m_49966_(), 3);
        BlockEntity blockEntity = entity.m_9236_().m_7702_(placePos);
        // The entity is stored and passed to m_146870_ only when the placed position yields a
        // GokioTrapBlockEntity; otherwise it stays in the world with its countdown already
        // cleared.
        if (blockEntity instanceof GokioTrapBlockEntity trap) {
            trap.setStoredEntity(entity);
            entity.m_146870_();
        }
    }

    /**
     * Tries the entity's own block position first, then the one from m_7494_, and returns null
     * when canReplace rejects both.
     */
    private static BlockPos findPlacementPos(Level level, BlockPos basePos) {
        if (canReplace(level, basePos)) {
            return basePos;
        }
        BlockPos abovePos = basePos.m_7494_();
        if (canReplace(level, abovePos)) {
            return abovePos;
        }
        return null;
    }

    private static boolean canReplace(Level level, BlockPos pos) {
        return level.m_8055_(pos).m_247087_();
    }

    private static void handleEntityInteract(Player player, Entity target, InteractionHand hand, PlayerInteractEvent event) {
        // Players and non-living targets are skipped, so this path only ever passes a non-player
        // LivingEntity to tryCapture.
        if (target instanceof Player) {
            return;
        }
        if (!(target instanceof LivingEntity livingEntity)) {
            return;
        }
        ItemStack heldItem = player.m_21120_(hand);
        if (!(heldItem.m_41720_() instanceof GokioMonquioItem)) {
            return;
        }
        // When m_6144_ is true the event gets a PASS result but is not cancelled, and no capture
        // is tried.
        if (player.m_6144_()) {
            event.setCancellationResult(InteractionResult.PASS);
            return;
        }
        InteractionResult result = GokioMonquioItem.tryCapture(heldItem, player, livingEntity);
        // Only a result that passes the m_19077_ check cancels the event and records that result;
        // any other result leaves the event as it was.
        if (result.m_19077_()) {
            event.setCancellationResult(result);
            event.setCanceled(true);
            // DENY is set only when hasResult reports true.
            if (event.hasResult()) {
                event.setResult(Event.Result.DENY);
            }
        }
    }
}
