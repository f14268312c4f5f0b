/*
 * Runs a timed imprisonment in which a trap sends a living target to a walled room in a separate
 * dimension and later returns it to where it stood. captureEntity writes a capture record into the
 * target's persistent data, and for players it also registers the capture in
 * PlayerPrisonSavedData. The server tick releases a target once its stored release time passes,
 * and the owner's backdoor item can release a player early. For captured players, logout normally
 * pauses the countdown and login resumes it. An owner's logout frees that owner's victims, and
 * wall skulls in each room show the time left.
 */
package com.sollelin;

import com.sollelin.block.PlayerTrapBlockEntity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.WallSkullBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = GokioMod.MOD_ID)
public final class PlayerPrisonManager {
    /**
     * Key of the dimension that holds every prison room. captureEntity refuses to capture while
     * the server has no level under this key, and isInPlayerPrison compares a level's key with it.
     */
    public static final ResourceKey<Level> PLAYER_PRISON_LEVEL = ResourceKey.m_135785_(Registries.f_256858_, GokioMod.id("player_prison"));
    /**
     * Persistent-data compound holding each captured entity's record. The tick, login and release
     * code treat a non-empty compound under this key as captured. The keys that follow name the
     * fields of that record or of the backdoor item's tag.
     */
    private static final String DATA_KEY = "GoquioPlayerPrison";
    private static final String OWNER_UUID_KEY = "OwnerUUID";
    private static final String TRAP_DIMENSION_KEY = "TrapDimension";
    private static final String TRAP_POS_KEY = "TrapPos";
    private static final String ORIGINAL_DIMENSION_KEY = "OriginalDimension";
    private static final String ORIGINAL_POS_KEY = "OriginalPos";
    private static final String ORIGINAL_YAW_KEY = "OriginalYaw";
    private static final String ORIGINAL_PITCH_KEY = "OriginalPitch";
    private static final String RELEASE_TIME_KEY = "ReleaseTime";
    private static final String CAPTURE_START_TIME_KEY = "CaptureStartTime";
    private static final String ORIGINAL_GAME_MODE_KEY = "OriginalGameMode";
    /**
     * Read only from the backdoor item's tag, where it links the item to the captured entity's
     * UUID.
     */
    private static final String VICTIM_UUID_KEY = "VictimUUID";
    private static final String ENTITY_TYPE_KEY = "EntityType";
    /**
     * Paused and RemainingTicks are written together when a captured player logs out. Paused stops
     * tickCapturedEntity from releasing the player, and RemainingTicks holds the frozen countdown
     * that login adds back to the game time.
     */
    private static final String PAUSED_KEY = "Paused";
    private static final String REMAINING_TICKS_KEY = "RemainingTicks";
    /**
     * Marks a record whose reward was already settled, so releaseEntity gives no item for it.
     */
    private static final String ITEM_RETURNED_KEY = "ItemReturned";
    /**
     * 6000 ticks is five minutes at the standard 20 ticks per second, which matches the message
     * sent on capture. The same value is the denominator of the skull countdown.
     */
    private static final int HOLD_TICKS = 6000;
    /**
     * Capture particles are shown only during the first 200 ticks after capture.
     */
    private static final int CAPTURE_PARTICLE_TICKS = 200;
    /**
     * Each room is a 10 by 10 shell that is 7 blocks tall. Cells sit 32 blocks apart on a grid, so
     * neighbouring rooms leave 22 blocks of space between them.
     */
    private static final int ROOM_WIDTH = 10;
    private static final int ROOM_HEIGHT = 7;
    private static final int CELL_SPACING = 32;

    private PlayerPrisonManager() {
    }

    /**
     * A target counts as captured when its persistent data holds an entry under DATA_KEY. The
     * Player overload is chosen whenever the static type is Player, and both overloads answer the
     * same way.
     */
    public static boolean isCaptured(Player player) {
        return player.getPersistentData().m_128441_(DATA_KEY);
    }

    public static boolean isCaptured(LivingEntity entity) {
        return entity.getPersistentData().m_128441_(DATA_KEY);
    }

    /**
     * Returns false with nothing changed when the prison dimension is not loaded, the trap has no
     * owner or the target already carries a record. Otherwise the steps run in this order: write
     * the record, link the trap, hand the owner a backdoor, build the room and then move the
     * target.
     */
    public static boolean captureEntity(ServerLevel sourceLevel, BlockPos trapPos, PlayerTrapBlockEntity trap, LivingEntity target) {
        MinecraftServer server = sourceLevel.m_7654_();
        ServerLevel prisonLevel = server.m_129880_(PLAYER_PRISON_LEVEL);
        if (prisonLevel == null || trap.getOwnerUuid() == null || isCaptured(target)) {
            return false;
        }

        CompoundTag data = new CompoundTag();
        data.m_128362_(OWNER_UUID_KEY, trap.getOwnerUuid());
        data.m_128359_(TRAP_DIMENSION_KEY, sourceLevel.m_46472_().m_135782_().toString());
        data.m_128356_(TRAP_POS_KEY, trapPos.m_121878_());
        data.m_128359_(ORIGINAL_DIMENSION_KEY, target.m_9236_().m_46472_().m_135782_().toString());
        data.m_128356_(ORIGINAL_POS_KEY, target.m_20183_().m_121878_());
        data.m_128350_(ORIGINAL_YAW_KEY, target.m_146908_());
        data.m_128350_(ORIGINAL_PITCH_KEY, target.m_146909_());
        // Example: a capture at game time 12000 gives a release time of 18000. The tick and login
        // handlers compare against the same level's clock.
        data.m_128356_(RELEASE_TIME_KEY, server.m_129783_().m_46467_() + HOLD_TICKS);
        data.m_128356_(CAPTURE_START_TIME_KEY, server.m_129783_().m_46467_());
        data.m_128359_(ENTITY_TYPE_KEY, target.m_6095_().m_147048_());
        // Only players get their game mode saved and a saved-data capture entry. The login,
        // logout, reward and visual-queue logic therefore applies to players alone, and other
        // entities are handled purely through the record.
        if (target instanceof ServerPlayer playerTarget) {
            data.m_128405_(ORIGINAL_GAME_MODE_KEY, playerTarget.f_8941_.m_9290_().m_46392_());
            PlayerPrisonSavedData.get(server).addCapture(trap.getOwnerUuid(), playerTarget.m_20148_());
        }
        target.getPersistentData().m_128365_(DATA_KEY, data);

        // Players are linked to the trap as an entity, while other targets are linked by UUID
        // only.
        if (target instanceof ServerPlayer playerTarget) {
            trap.setVictim(playerTarget);
        } else {
            trap.setVictimUuid(target.m_20148_());
        }
        // giveBackdoor does nothing when the owner is offline, so in that case no backdoor exists
        // for this capture.
        giveBackdoor(server, trap.getOwnerUuid(), target.m_20148_(), trapPos, sourceLevel.m_46472_());

        // The room at the target's UUID-derived cell is rebuilt before the move, so the target
        // lands inside an enclosed room. Any earlier room at that cell is overwritten with fresh
        // walls, air and a full skull ring.
        BlockPos roomCenter = getRoomCenter(target.m_20148_());
        buildPrisonRoom(prisonLevel, roomCenter);
        double sourceX = target.m_20185_(), sourceY = target.m_20186_(), sourceZ = target.m_20189_();
        LivingEntity storedTarget = moveEntity(target, prisonLevel, roomCenter.m_123341_() + 0.5, roomCenter.m_123342_() + 1.0, roomCenter.m_123343_() + 0.5);
        // A failed move clears the trap's victim link and reports failure to the caller.
        if (storedTarget == null) {
            trap.clearVictim();
            return false;
        }

        // Players are switched to adventure mode and shown the full wall of 140 skulls. Mobs get a
        // flag set here that releaseEntity sets back.
        if (storedTarget instanceof ServerPlayer playerTarget) {
            playerTarget.m_143403_(GameType.ADVENTURE);
            updatePrisonSkulls(prisonLevel, roomCenter, HOLD_TICKS);
            playerTarget.m_5661_(Component.m_237113_("You have been sealed, your power will let you get free in 5 minutes..."), false);
        } else if (storedTarget instanceof Mob mobTarget) {
            mobTarget.m_21557_(true);
        }
        // Uses the coordinates taken before the teleport, so the burst appears where the target
        // stood in the source level.
        sourceLevel.m_8767_(ParticleTypes.f_123789_, sourceX, sourceY + 1.0, sourceZ, 80, 0.4, 0.9, 0.4, 0.2);
        sourceLevel.m_5594_(null, trapPos, SoundEvents.f_12287_, SoundSource.BLOCKS, 1.2f, 0.8f);
        prisonLevel.m_8767_(ParticleTypes.f_123760_, roomCenter.m_123341_() + 0.5, roomCenter.m_123342_() + 1.0, roomCenter.m_123343_() + 0.5, 120, 0.6, 1.2, 0.6, 0.15);
        return true;
    }

    /**
     * Handles a trap that closes on nobody. It plays a puff effect, removes the trap block and
     * gives the owner one improved item, which the owner drops if the inventory is full. With the
     * owner offline, the item is dropped one block above the trap position instead.
     */
    public static void returnUnusedTrap(ServerLevel level, BlockPos trapPos, UUID ownerUuid) {
        level.m_8767_(ParticleTypes.f_123762_, trapPos.m_123341_() + 0.5, trapPos.m_123342_() + 0.6, trapPos.m_123343_() + 0.5, 16, 0.2, 0.15, 0.2, 0.01);
        level.m_5594_(null, trapPos, SoundEvents.f_11937_, SoundSource.BLOCKS, 0.7f, 0.8f);
        level.m_7471_(trapPos, false);

        MinecraftServer server = level.m_7654_();
        ServerPlayer owner = server.m_6846_().m_11259_(ownerUuid);
        ItemStack stack = new ItemStack(GokioMod.GOKIO_IMPROVED_MONQUIO.get());
        if (owner != null) {
            if (!owner.m_36356_(stack)) {
                owner.m_36176_(stack, false);
            }
            owner.m_5661_(Component.m_237113_("No one has been sealed"), true);
        } else {
            Containers.m_18992_(level, trapPos.m_123341_(), trapPos.m_123342_() + 1, trapPos.m_123343_(), stack);
        }
    }

    /**
     * On the server every path returns CONSUME. An unlinked item only shows a message. Otherwise
     * the linked victim is released through the rewarding path. On the client SUCCESS is returned
     * without any check.
     */
    public static InteractionResult releaseFromBackdoor(Player player, ItemStack backdoorStack) {
        if (player instanceof ServerPlayer serverPlayer) {
            CompoundTag tag = backdoorStack.m_41783_();
            if (tag == null || !tag.m_128403_(VICTIM_UUID_KEY)) {
                player.m_5661_(Component.m_237113_("This backdoor is not linked to any player."), true);
                return InteractionResult.CONSUME;
            }
            ServerPlayer target = serverPlayer.f_8924_.m_6846_().m_11259_(tag.m_128342_(VICTIM_UUID_KEY));
            // A target that is offline or no longer captured still gets the backdoor turned back
            // into an improved item, and nobody is released. The lookup searches only online
            // players, so a backdoor linked to a non-player always ends here.
            if (target == null || !isCaptured(target)) {
                player.m_5661_(Component.m_237113_("A player has been released"), true);
                restoreImprovedItem(serverPlayer.f_8924_, serverPlayer.m_20148_(), tag.m_128342_(VICTIM_UUID_KEY), null, null);
                return InteractionResult.CONSUME;
            }
            releasePlayer(target);
            return InteractionResult.CONSUME;
        }
        return InteractionResult.SUCCESS;
    }

    /**
     * Runs on the server at the end of each player tick, and only for players holding a record.
     * Particles fire on every fifth tick of the player's own counter while fewer than 200 ticks
     * have passed since capture. That gives 40 bursts in total if the player stays online.
     */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().f_46443_ || !(event.player instanceof ServerPlayer player)) {
            return;
        }

        CompoundTag data = player.getPersistentData().m_128469_(DATA_KEY);
        if (data.m_128456_()) {
            return;
        }
        long effectTicks = player.f_8924_.m_129783_().m_46467_() - data.m_128454_(CAPTURE_START_TIME_KEY);
        if (player.f_19797_ % 5 == 0 && effectTicks < CAPTURE_PARTICLE_TICKS) {
            ServerLevel level = player.m_284548_();
            level.m_8767_(ParticleTypes.f_123760_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 20, 0.25, 0.6, 0.25, 0.05);
            level.m_8767_(ParticleTypes.f_123762_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 8, 0.2, 0.5, 0.2, 0.01);
        }
        player.m_5810_();
    }

    /**
     * Gives captured non-players the same particle effect. Players are skipped because
     * onPlayerTick covers them, and release for these entities happens in onServerTick, not here.
     */
    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        if (event.getEntity().m_9236_().f_46443_ || event.getEntity() instanceof Player) {
            return;
        }

        LivingEntity entity = event.getEntity();
        CompoundTag data = entity.getPersistentData().m_128469_(DATA_KEY);
        if (data.m_128456_()) {
            return;
        }

        long effectTicks = entity.m_20194_().m_129783_().m_46467_() - data.m_128454_(CAPTURE_START_TIME_KEY);
        if (entity.f_19797_ % 5 == 0 && effectTicks < CAPTURE_PARTICLE_TICKS && entity.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(ParticleTypes.f_123760_, entity.m_20185_(), entity.m_20186_() + 1.0, entity.m_20189_(), 20, 0.25, 0.6, 0.25, 0.05);
            level.m_8767_(ParticleTypes.f_123762_, entity.m_20185_(), entity.m_20186_() + 1.0, entity.m_20189_(), 8, 0.2, 0.5, 0.2, 0.01);
        }
    }

    /**
     * Queued reward items are delivered first, whatever the capture state. For a player with a
     * record, three cases are then tried in order. A saved state reporting releaseOnLogin releases
     * without a reward. A paused record resumes with its frozen time. Otherwise a release time
     * that has already passed releases on the rewarding path.
     */
    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        deliverPendingReturns(player);
        PlayerPrisonSavedData.CaptureState captureState = PlayerPrisonSavedData.get(player.f_8924_).getCapture(player.m_20148_());
        CompoundTag data = player.getPersistentData().m_128469_(DATA_KEY);
        if (!data.m_128456_() && captureState != null && captureState.releaseOnLogin()) {
            releasePlayerWithoutReward(player);
            return;
        }

        // The release time becomes now plus the frozen remainder. Example: 2400 ticks left at
        // logout and a login at 50000 give 52400. A remainder of 0 sets the release time to now,
        // so the next server tick releases the player.
        if (!data.m_128456_() && data.m_128471_(PAUSED_KEY)) {
            long remainingTicks = Math.max(0L, data.m_128454_(REMAINING_TICKS_KEY));
            data.m_128379_(PAUSED_KEY, false);
            data.m_128356_(RELEASE_TIME_KEY, player.f_8924_.m_129783_().m_46467_() + remainingTicks);
            player.getPersistentData().m_128365_(DATA_KEY, data);
            ServerLevel prisonLevel = player.f_8924_.m_129880_(PLAYER_PRISON_LEVEL);
            if (prisonLevel != null) {
                updatePrisonSkulls(prisonLevel, getRoomCenter(player.m_20148_()), remainingTicks);
            }
            return;
        }

        // Reached when the record was not paused at logout. A release time that passed while the
        // player was away releases at once with the reward path.
        if (!data.m_128456_() && player.f_8924_.m_129783_().m_46467_() >= data.m_128454_(RELEASE_TIME_KEY)) {
            releasePlayer(player);
        }
    }

    /**
     * The captured-player side runs before the owner side. A player who is both therefore has
     * their own sentence paused before their victims are released.
     */
    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        MinecraftServer server = player.f_8924_;
        if (server == null) {
            return;
        }

        handleCapturedPlayerLogout(player, server);
        handleOwnerLogout(player, server);
    }

    /**
     * Each server tick runs release checks for every online player, then a pass over every entity
     * of every loaded level. Once every 20 ticks it also refreshes the skull displays.
     */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        MinecraftServer server = event.getServer();
        long gameTime = server.m_129783_().m_46467_();
        // True on every twentieth game tick, for example 1000 and 1020, so the skull walls update
        // once a second.
        boolean updateVisuals = gameTime % 20L == 0L;
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            tickCapturedEntity(server, player, updateVisuals, gameTime);
        }
        for (ServerLevel level : server.m_129785_()) {
            for (Entity entity : level.m_8583_()) {
                // Only players and captured entities may exist inside the prison dimension
                if (isInPlayerPrison(level) && !(entity instanceof ServerPlayer) && !(entity instanceof LivingEntity captured && isCaptured(captured))) {
                    entity.m_146870_();
                    continue;
                }
                // Non-player living entities are checked here because players were already handled
                // by the loop above.
                if (entity instanceof LivingEntity living && !(living instanceof ServerPlayer)) {
                    tickCapturedEntity(server, living, updateVisuals, gameTime);
                }
            }
        }
        if (updateVisuals) {
            updatePrisonVisualQueue(server, gameTime);
        }
    }

    /**
     * All four interaction events share one check. A captured player can therefore use no items,
     * blocks or entities in any dimension.
     */
    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        blockCapturedPlayerItemUse(event);
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        blockCapturedPlayerItemUse(event);
    }

    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        blockCapturedPlayerItemUse(event);
    }

    @SubscribeEvent
    public static void onEntityInteractSpecific(PlayerInteractEvent.EntityInteractSpecific event) {
        blockCapturedPlayerItemUse(event);
    }

    /**
     * Cancels damage to any living entity standing in the prison dimension, whoever the attacker
     * is.
     */
    @SubscribeEvent
    public static void onLivingAttack(LivingAttackEvent event) {
        if (isInPlayerPrison(event.getEntity().m_9236_())) {
            event.setCanceled(true);
        }
    }

    /**
     * AttackEntityEvent reports the attacking player, so this cancels attacks made from inside the
     * prison.
     */
    @SubscribeEvent
    public static void onAttackEntity(AttackEntityEvent event) {
        if (isInPlayerPrison(event.getEntity().m_9236_())) {
            event.setCanceled(true);
        }
    }

    /**
     * releasePlayer and the public releaseEntity take the rewarding path.
     * releasePlayerWithoutReward skips the item.
     */
    public static void releasePlayer(ServerPlayer target) {
        releaseEntity(target);
    }

    public static void releaseEntity(LivingEntity target) {
        releaseEntity(target, true);
    }

    private static void releasePlayerWithoutReward(ServerPlayer target) {
        releaseEntity(target, false);
    }

    /**
     * Does nothing for an entity with no record or no server. The target goes back to its stored
     * dimension, or to the primary level when that dimension is not loaded, and is placed centred
     * 0.1 above the stored block. A failed move returns before the record is removed, so the
     * entity stays captured and the next tick tries again.
     */
    private static void releaseEntity(LivingEntity target, boolean restoreItem) {
        CompoundTag data = target.getPersistentData().m_128469_(DATA_KEY);
        if (data.m_128456_()) {
            return;
        }

        MinecraftServer server = target.m_20194_();
        if (server == null) {
            return;
        }
        ServerLevel destination = server.m_129880_(levelKey(data.m_128461_(ORIGINAL_DIMENSION_KEY)));
        if (destination == null) {
            destination = server.m_129783_();
        }
        BlockPos originalPos = BlockPos.m_122022_(data.m_128454_(ORIGINAL_POS_KEY));
        float originalYaw = data.m_128457_(ORIGINAL_YAW_KEY);
        float originalPitch = data.m_128457_(ORIGINAL_PITCH_KEY);

        LivingEntity releasedTarget = moveEntity(target, destination, originalPos.m_123341_() + 0.5, originalPos.m_123342_() + 0.1, originalPos.m_123343_() + 0.5);
        if (releasedTarget == null) {
            return;
        }
        if (releasedTarget instanceof ServerPlayer playerTarget) {
            // Restores the game mode from the numeric id saved at capture.
            playerTarget.m_143403_(GameType.m_46393_(data.m_128451_(ORIGINAL_GAME_MODE_KEY)));
            playerTarget.m_5661_(Component.m_237113_("El sollelin t'ha alliberat."), false);
        } else if (releasedTarget instanceof Mob mobTarget) {
            mobTarget.m_21557_(false);
        }
        // The record is removed from the instance returned by the move, which for non-players is
        // the recreated entity.
        releasedTarget.getPersistentData().m_128473_(DATA_KEY);
        destination.m_8767_(ParticleTypes.f_123789_, originalPos.m_123341_() + 0.5, originalPos.m_123342_() + 1.0, originalPos.m_123343_() + 0.5, 60, 0.35, 0.8, 0.35, 0.1);
        destination.m_5594_(null, originalPos, SoundEvents.f_12287_, SoundSource.PLAYERS, 1.0f, 1.0f);

        // Skipped when the trap dimension is not loaded. Otherwise the block goes only if a trap
        // block entity still stands at the recorded position.
        ServerLevel trapLevel = server.m_129880_(levelKey(data.m_128461_(TRAP_DIMENSION_KEY)));
        BlockPos trapPos = BlockPos.m_122022_(data.m_128454_(TRAP_POS_KEY));
        clearTrapBlock(trapLevel, trapPos);

        if (releasedTarget instanceof ServerPlayer playerTarget) {
            PlayerPrisonSavedData savedData = PlayerPrisonSavedData.get(server);
            PlayerPrisonSavedData.CaptureState captureState = savedData.getCapture(playerTarget.m_20148_());
            // The reward is given at most once per capture. It is withheld on the no-reward path,
            // when the record has ItemReturned, or when the saved state is missing or already
            // rewarded. Beyond that, tryGiveReward has the final say.
            if (restoreItem && !data.m_128471_(ITEM_RETURNED_KEY) && captureState != null && !captureState.rewardGiven()) {
                boolean rewardGiven = savedData.tryGiveReward(captureState.ownerUuid(), playerTarget.m_20148_(), hasBackdoor(captureState.ownerUuid(), server));
                if (rewardGiven) {
                    restoreImprovedItem(server, data.m_128342_(OWNER_UUID_KEY), target.m_20148_(), trapLevel, trapPos);
                }
            }
            // The saved capture is removed on every player release, whether or not a reward was
            // given.
            savedData.removeCapture(playerTarget.m_20148_());
        }
    }

    /**
     * Online players are found through the player list. Otherwise each loaded level is searched by
     * UUID and the first living match is returned, and null means no loaded living entity has that
     * UUID.
     */
    public static LivingEntity findTrackedEntity(MinecraftServer server, UUID uuid) {
        ServerPlayer player = server.m_6846_().m_11259_(uuid);
        if (player != null) {
            return player;
        }
        for (ServerLevel level : server.m_129785_()) {
            Entity entity = level.m_8791_(uuid);
            if (entity instanceof LivingEntity livingEntity) {
                return livingEntity;
            }
        }
        return null;
    }

    /**
     * The backdoor carries the victim UUID, which releaseFromBackdoor and restoreImprovedItem
     * read, plus the trap position and dimension. A full inventory makes the owner drop it
     * instead.
     */
    private static void giveBackdoor(MinecraftServer server, UUID ownerUuid, UUID victimUuid, BlockPos trapPos, ResourceKey<Level> trapDimension) {
        ServerPlayer owner = server.m_6846_().m_11259_(ownerUuid);
        if (owner == null) {
            return;
        }
        ItemStack stack = new ItemStack(GokioMod.GOKIO_BACKDOOR.get());
        stack.m_41784_().m_128362_(VICTIM_UUID_KEY, victimUuid);
        stack.m_41784_().m_128356_(TRAP_POS_KEY, trapPos.m_121878_());
        stack.m_41784_().m_128359_(TRAP_DIMENSION_KEY, trapDimension.m_135782_().toString());
        if (!owner.m_36356_(stack)) {
            owner.m_36176_(stack, false);
        }
    }

    /**
     * Settles the owner's reward. An online owner receives it in place of the matching backdoor,
     * or as a new item. For an offline owner the item is dropped at the trap when a level and
     * position are given, and nothing happens when both are null.
     */
    private static void restoreImprovedItem(MinecraftServer server, UUID ownerUuid, UUID victimUuid, ServerLevel trapLevel, BlockPos trapPos) {
        ServerPlayer owner = server.m_6846_().m_11259_(ownerUuid);
        if (owner != null) {
            // Swap the matching backdoor for the improved item if the owner still carries it
            for (int slot = 0; slot < owner.m_150109_().m_6643_(); slot++) {
                ItemStack stack = owner.m_150109_().m_8020_(slot);
                if (stack.m_150930_(GokioMod.GOKIO_BACKDOOR.get())) {
                    CompoundTag tag = stack.m_41783_();
                    // Backdoors linked to other victims are left alone, so an owner holding
                    // several keeps the rest.
                    if (tag != null && tag.m_128403_(VICTIM_UUID_KEY) && victimUuid.equals(tag.m_128342_(VICTIM_UUID_KEY))) {
                        owner.m_150109_().m_6836_(slot, new ItemStack(GokioMod.GOKIO_IMPROVED_MONQUIO.get()));
                        owner.f_36095_.m_38946_();
                        return;
                    }
                }
            }
            // No matching backdoor was found, so a fresh improved item is added, or the owner
            // drops it if the inventory is full.
            ItemStack improved = new ItemStack(GokioMod.GOKIO_IMPROVED_MONQUIO.get());
            if (!owner.m_36356_(improved)) {
                owner.m_36176_(improved, false);
            }
            return;
        }

        if (trapLevel != null && trapPos != null) {
            Containers.m_18992_(trapLevel, trapPos.m_123341_(), trapPos.m_123342_() + 1, trapPos.m_123343_(), new ItemStack(GokioMod.GOKIO_IMPROVED_MONQUIO.get()));
        }
    }

    /**
     * Removes the block only while a trap block entity still stands at the position, clearing its
     * victim first. Any other block there is left untouched.
     */
    private static void clearTrapBlock(ServerLevel trapLevel, BlockPos trapPos) {
        if (trapLevel == null) {
            return;
        }
        BlockEntity blockEntity = trapLevel.m_7702_(trapPos);
        if (blockEntity instanceof PlayerTrapBlockEntity trap) {
            trap.clearVictim();
            trapLevel.m_7471_(trapPos, false);
        }
    }

    /**
     * Teleports with no relative flags and keeps the entity's current yaw and pitch. The UUID is
     * read first because the lookup after the move needs it. Null means the move failed or no
     * living instance was found at the destination.
     */
    private static LivingEntity moveEntity(LivingEntity entity, ServerLevel destination, double x, double y, double z) {
        UUID uuid = entity.m_20148_();
        boolean moved = entity.m_264318_(destination, x, y, z, Set.of(), entity.m_146908_(), entity.m_146909_());
        if (!moved) {
            return null;
        }
        if (entity instanceof ServerPlayer player) {
            return player;
        }
        // Non-player entities are recreated on dimension change, so look up the new instance
        Entity teleported = destination.m_8791_(uuid);
        return teleported instanceof LivingEntity living ? living : null;
    }

    /**
     * FAIL is set as the result together with cancellation, so the interaction reports failure
     * instead of passing on to other handling.
     */
    private static void blockCapturedPlayerItemUse(PlayerInteractEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && isCaptured(player)) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.FAIL);
        }
    }

    /**
     * Example with centre (5, 64, 37): the bounds are x 0..9, y 63..69 and z 32..41. The outer
     * layer becomes wall and the inside becomes air. Skulls then fill the ring one block in from
     * the walls on layers 64 to 68, pointing into the room. The ring goes in after the air fill so
     * the fill does not overwrite it.
     */
    private static void buildPrisonRoom(ServerLevel level, BlockPos center) {
        int minX = center.m_123341_() - ROOM_WIDTH / 2;
        int minY = center.m_123342_() - 1;
        int minZ = center.m_123343_() - ROOM_WIDTH / 2;
        int maxX = minX + ROOM_WIDTH - 1;
        int maxY = minY + ROOM_HEIGHT - 1;
        int maxZ = minZ + ROOM_WIDTH - 1;
        BlockState wall = GokioMod.PLAYER_PRISON_WALL.get().m_49966_();

        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    boolean shell = x == minX || x == maxX || y == minY || y == maxY || z == minZ || z == maxZ;
                    level.m_46597_(new BlockPos(x, y, z), shell ? wall : Blocks.f_50016_.m_49966_());
                }
            }
        }

        for (int y = minY + 1; y < maxY; y++) {
            for (int z = minZ + 1; z < maxZ; z++) {
                level.m_46597_(new BlockPos(minX + 1, y, z), skull(Direction.EAST));
                level.m_46597_(new BlockPos(maxX - 1, y, z), skull(Direction.WEST));
            }
            for (int x = minX + 1; x < maxX; x++) {
                level.m_46597_(new BlockPos(x, y, minZ + 1), skull(Direction.SOUTH));
                level.m_46597_(new BlockPos(x, y, maxZ - 1), skull(Direction.NORTH));
            }
        }
    }

    /**
     * Wall skull state with its facing set, used both when building the ring and when refreshing
     * it.
     */
    private static BlockState skull(Direction direction) {
        return Blocks.f_50313_.m_49966_().m_61124_(WallSkullBlock.f_58097_, direction);
    }

    // Derives a per-entity cell position in the prison dimension from the UUID hash
    private static BlockPos getRoomCenter(UUID uuid) {
        // Example: a hash whose low 16 bits are 0x8000 and high 16 bits are 0x8001 gives indices
        // 32768 and 32769. That yields bases 0 and 32 and the centre (5, 64, 37). The unsigned
        // shift keeps both indices in 0..65535, so bases run from -1048576 to 1048544.
        int hash = uuid.hashCode();
        int xIndex = hash & 0xFFFF;
        int zIndex = (hash >>> 16) & 0xFFFF;
        int baseX = (xIndex - 32768) * CELL_SPACING;
        int baseZ = (zIndex - 32768) * CELL_SPACING;
        return new BlockPos(baseX + ROOM_WIDTH / 2, 64, baseZ + ROOM_WIDTH / 2);
    }

    /**
     * Turns a stored dimension id back into a level key. An id that does not parse makes
     * requireNonNull throw a NullPointerException naming the id, which reaches the caller.
     */
    private static ResourceKey<Level> levelKey(String id) {
        return ResourceKey.m_135785_(Registries.f_256858_, Objects.requireNonNull(ResourceLocation.m_135820_(id), () -> "Invalid dimension id: " + id));
    }

    private static boolean isInPlayerPrison(Level level) {
        return level.m_46472_().equals(PLAYER_PRISON_LEVEL);
    }

    /**
     * Paused records never expire here, so a logged-out player's time stands still. Otherwise the
     * entity is released on the rewarding path once game time reaches the release time, for
     * example exactly at tick 18000.
     */
    private static void tickCapturedEntity(MinecraftServer server, LivingEntity entity, boolean updateVisuals, long gameTime) {
        CompoundTag data = entity.getPersistentData().m_128469_(DATA_KEY);
        if (data.m_128456_()) {
            return;
        }
        if (data.m_128471_(PAUSED_KEY)) {
            return;
        }
        if (gameTime >= data.m_128454_(RELEASE_TIME_KEY)) {
            releaseEntity(entity);
        }
    }

    // Shows a share of the wall skulls proportional to the remaining sentence
    private static void updatePrisonSkulls(ServerLevel level, BlockPos center, long remainingTicks) {
        List<BlockPos> skullPositions = getPrisonSkullPositions(center);
        int totalSkulls = skullPositions.size();
        // Visible count rounds up, so any time left shows at least one skull. Example: 3000 of
        // 6000 ticks with 140 skulls gives ceil(0.5 * 140) = 70 visible; the clamp keeps a
        // negative or oversized remainder inside 0..140.
        int visibleSkulls = (int) Math.ceil((remainingTicks / (double) HOLD_TICKS) * totalSkulls);
        visibleSkulls = Math.max(0, Math.min(totalSkulls, visibleSkulls));

        // Positions past the visible count become air, so skulls vanish from the end of the list.
        // The list runs layer by layer from the bottom, so the top layer empties first.
        for (int i = 0; i < totalSkulls; i++) {
            BlockPos pos = skullPositions.get(i);
            if (i < visibleSkulls) {
                level.m_46597_(pos, skull(skullFacing(center, pos)));
            } else {
                level.m_46597_(pos, Blocks.f_50016_.m_49966_());
            }
        }
    }

    /**
     * Uses the same bounds as the ring in buildPrisonRoom. The LinkedHashSet drops the four corner
     * repeats per layer but keeps insertion order, which updatePrisonSkulls relies on to choose
     * which skulls go first.
     */
    private static List<BlockPos> getPrisonSkullPositions(BlockPos center) {
        int minX = center.m_123341_() - ROOM_WIDTH / 2;
        int minY = center.m_123342_() - 1;
        int minZ = center.m_123343_() - ROOM_WIDTH / 2;
        int maxX = minX + ROOM_WIDTH - 1;
        int maxY = minY + ROOM_HEIGHT - 1;
        int maxZ = minZ + ROOM_WIDTH - 1;
        LinkedHashSet<BlockPos> positions = new LinkedHashSet<>();

        // Interior layers run from minY + 1 to maxY - 1, which is 5 layers for a height of 7. Per
        // layer the ring is 8 + 8 + 6 + 6 = 28 unique positions once corners are deduplicated, so
        // 140 skulls in all.
        for (int y = minY + 1; y < maxY; y++) {
            for (int z = minZ + 1; z < maxZ; z++) {
                positions.add(new BlockPos(minX + 1, y, z));
                positions.add(new BlockPos(maxX - 1, y, z));
            }
            for (int x = minX + 1; x < maxX; x++) {
                positions.add(new BlockPos(x, y, minZ + 1));
                positions.add(new BlockPos(x, y, maxZ - 1));
            }
        }

        return new ArrayList<>(positions);
    }

    /**
     * Chooses the inward direction from the side of the ring the position lies on, using the same
     * bounds as buildPrisonRoom.
     */
    private static Direction skullFacing(BlockPos center, BlockPos pos) {
        int minX = center.m_123341_() - ROOM_WIDTH / 2;
        int minZ = center.m_123343_() - ROOM_WIDTH / 2;
        int maxX = minX + ROOM_WIDTH - 1;
        int maxZ = minZ + ROOM_WIDTH - 1;
        if (pos.m_123341_() == minX + 1) {
            return Direction.EAST;
        }
        if (pos.m_123341_() == maxX - 1) {
            return Direction.WEST;
        }
        if (pos.m_123343_() == minZ + 1) {
            return Direction.SOUTH;
        }
        if (pos.m_123343_() == maxZ - 1) {
            return Direction.NORTH;
        }
        // Only reached for a position off the skull ring. Corner positions are matched by the X
        // checks first, so they face EAST or WEST, while buildPrisonRoom leaves them facing SOUTH
        // or NORTH.
        return Direction.NORTH;
    }

    /**
     * Freezes a captured player's sentence at logout. It is skipped when no saved state exists or
     * the state already reports releaseOnLogin, because login then releases the player outright.
     */
    private static void handleCapturedPlayerLogout(ServerPlayer player, MinecraftServer server) {
        CompoundTag data = player.getPersistentData().m_128469_(DATA_KEY);
        if (data.m_128456_()) {
            return;
        }

        PlayerPrisonSavedData savedData = PlayerPrisonSavedData.get(server);
        PlayerPrisonSavedData.CaptureState captureState = savedData.getCapture(player.m_20148_());
        if (captureState == null || captureState.releaseOnLogin()) {
            return;
        }

        // Example: release time 18000 and logout at 15600 store 2400 remaining ticks with Paused
        // set. A time already passed is stored as 0.
        long remainingTicks = Math.max(0L, data.m_128454_(RELEASE_TIME_KEY) - server.m_129783_().m_46467_());
        data.m_128379_(PAUSED_KEY, true);
        data.m_128356_(REMAINING_TICKS_KEY, remainingTicks);
        player.getPersistentData().m_128365_(DATA_KEY, data);

        ServerLevel trapLevel = server.m_129880_(levelKey(data.m_128461_(TRAP_DIMENSION_KEY)));
        BlockPos trapPos = BlockPos.m_122022_(data.m_128454_(TRAP_POS_KEY));
        // The trap block is removed now even though the player stays captured, and the reward is
        // settled at logout rather than at release.
        clearTrapBlock(trapLevel, trapPos);
        boolean itemReturned = captureState.itemReturned();
        // An unsettled reward accepted by tryGiveReward goes to the owner now or is queued. A
        // refusal still marks the reward as settled, so later logouts do not try again.
        if (!itemReturned) {
            boolean rewardGiven = savedData.tryGiveReward(captureState.ownerUuid(), player.m_20148_(), hasBackdoor(captureState.ownerUuid(), server));
            if (rewardGiven) {
                itemReturned = returnImprovedItemOrQueue(server, captureState.ownerUuid(), player.m_20148_(), trapLevel, trapPos);
            } else {
                itemReturned = true;
            }
        }
        savedData.updateCapture(new PlayerPrisonSavedData.CaptureState(
                player.m_20148_(),
                captureState.ownerUuid(),
                true,
                remainingTicks,
                itemReturned,
                false,
                captureState.rewardGiven()
        ));
    }

    /**
     * For each capture made by the departing owner, the reward is settled first. The victim is
     * then freed at once without reward if online. If the victim is offline, a state is stored for
     * their next login, where onPlayerLogin checks releaseOnLogin.
     */
    private static void handleOwnerLogout(ServerPlayer owner, MinecraftServer server) {
        PlayerPrisonSavedData savedData = PlayerPrisonSavedData.get(server);
        for (PlayerPrisonSavedData.CaptureState captureState : savedData.getCapturesByOwner(owner.m_20148_())) {
            ServerPlayer victim = server.m_6846_().m_11259_(captureState.victimUuid());
            boolean itemReturned = captureState.itemReturned();
            if (!itemReturned) {
                boolean rewardGiven = savedData.tryGiveReward(owner.m_20148_(), captureState.victimUuid(), hasBackdoor(owner.m_20148_(), server));
                if (rewardGiven) {
                    // Queued because the owner is leaving. deliverPendingReturns hands the item
                    // over at the owner's next login.
                    savedData.queueReturn(owner.m_20148_(), captureState.victimUuid());
                    itemReturned = true;
                } else {
                    itemReturned = true;
                }
            }

            if (victim != null) {
                CompoundTag victimData = victim.getPersistentData().m_128469_(DATA_KEY);
                if (!victimData.m_128456_()) {
                    // Marks the victim's record as settled before the release that gives no
                    // reward.
                    victimData.m_128379_(ITEM_RETURNED_KEY, true);
                    victim.getPersistentData().m_128365_(DATA_KEY, victimData);
                }
                releasePlayerWithoutReward(victim);
            } else {
                savedData.updateCapture(new PlayerPrisonSavedData.CaptureState(
                        captureState.victimUuid(),
                        captureState.ownerUuid(),
                        true,
                        captureState.remainingTicks(),
                        itemReturned,
                        true,
                        captureState.rewardGiven()
                ));
            }
        }
    }

    /**
     * Gives the item now when the owner is online, or queues it for deliverPendingReturns
     * otherwise. Both paths return true, so the caller always records the reward as settled.
     */
    private static boolean returnImprovedItemOrQueue(MinecraftServer server, UUID ownerUuid, UUID victimUuid, ServerLevel trapLevel, BlockPos trapPos) {
        ServerPlayer owner = server.m_6846_().m_11259_(ownerUuid);
        if (owner != null) {
            restoreImprovedItem(server, ownerUuid, victimUuid, trapLevel, trapPos);
            return true;
        }
        PlayerPrisonSavedData.get(server).queueReturn(ownerUuid, victimUuid);
        return true;
    }

    /**
     * Consumes the owner's queued returns and settles each one through restoreImprovedItem. Null
     * trap data means no item is dropped at a trap.
     */
    private static void deliverPendingReturns(ServerPlayer owner) {
        List<UUID> victims = PlayerPrisonSavedData.get(owner.f_8924_).consumePendingReturns(owner.m_20148_());
        for (UUID victimUuid : victims) {
            restoreImprovedItem(owner.f_8924_, owner.m_20148_(), victimUuid, null, null);
        }
    }

    // Only the first online prisoner in capture order has a running countdown display; others show a full wall
    private static void updatePrisonVisualQueue(MinecraftServer server, long gameTime) {
        ServerLevel prisonLevel = server.m_129880_(PLAYER_PRISON_LEVEL);
        if (prisonLevel == null) {
            return;
        }

        PlayerPrisonSavedData savedData = PlayerPrisonSavedData.get(server);
        UUID activeVictim = null;
        for (PlayerPrisonSavedData.CaptureState state : savedData.getCapturesInOrder()) {
            ServerPlayer player = server.m_6846_().m_11259_(state.victimUuid());
            if (player != null && isInPlayerPrison(player.m_9236_())) {
                activeVictim = state.victimUuid();
                break;
            }
        }

        // Example: A was captured before B and both are online in the prison. A's wall counts down
        // from its real remainder while B's stays full at 140 skulls until A is no longer online
        // there. B's own timer keeps running meanwhile.
        for (PlayerPrisonSavedData.CaptureState state : savedData.getCapturesInOrder()) {
            ServerPlayer player = server.m_6846_().m_11259_(state.victimUuid());
            if (player == null || !isInPlayerPrison(player.m_9236_())) {
                continue;
            }

            long remainingTicks;
            if (state.victimUuid().equals(activeVictim)) {
                CompoundTag data = player.getPersistentData().m_128469_(DATA_KEY);
                // A paused record uses its frozen remainder. Otherwise the time left comes from
                // the release time, clamped at zero.
                remainingTicks = data.m_128471_(PAUSED_KEY)
                        ? data.m_128454_(REMAINING_TICKS_KEY)
                        : Math.max(0L, data.m_128454_(RELEASE_TIME_KEY) - gameTime);
            } else {
                remainingTicks = HOLD_TICKS;
            }

            updatePrisonSkulls(prisonLevel, getRoomCenter(state.victimUuid()), remainingTicks);
        }
    }

    /**
     * True when an online player's inventory holds any backdoor, linked to any victim, and false
     * for an offline player. The result is passed on to tryGiveReward.
     */
    private static boolean hasBackdoor(UUID playerUuid, MinecraftServer server) {
        ServerPlayer player = server.m_6846_().m_11259_(playerUuid);
        if (player == null) {
            return false;
        }
        for (int slot = 0; slot < player.m_150109_().m_6643_(); slot++) {
            ItemStack stack = player.m_150109_().m_8020_(slot);
            if (stack.m_150930_(GokioMod.GOKIO_BACKDOOR.get())) {
                return true;
            }
        }
        return false;
    }
}
