/*
 * Carries a trap's owner, its victim and an idle counter, and writes all three through save and
 * load. PlayerTrapBlock sets the owner and checks the victim before capturing, and the static tick
 * grows the counter while no victim is held until it asks PlayerPrisonManager to give the trap
 * back. Every way of changing the victim goes through setVictimUuid.
 */
package com.sollelin.block;

import com.sollelin.GokioMod;
import com.sollelin.PlayerPrisonManager;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Holds the trap's owner and its current victim. A trap that goes UNUSED_RETURN_TICKS without a
 * victim is removed and its item handed back to the owner.
 */
public class PlayerTrapBlockEntity extends BlockEntity {
    public static final int UNUSED_RETURN_TICKS = 6000;
    private static final String OWNER_UUID_KEY = "OwnerUUID";
    private static final String VICTIM_UUID_KEY = "VictimUUID";
    private static final String UNUSED_TICKS_KEY = "UnusedTicks";

    private UUID ownerUuid;
    /**
     * Null means the trap is free; PlayerTrapBlock only captures, and tick only counts, while this
     * is null.
     */
    private UUID victimUuid;
    private int unusedTicks;

    public PlayerTrapBlockEntity(BlockPos pos, BlockState state) {
        super(GokioMod.GOKIO_PLAYER_TRAP_BE.get(), pos, state);
    }

    /**
     * A trap holding a victim returns at once, so its count stays where it was; the counter is not
     * reset here when a victim comes or goes.
     */
    public static void tick(ServerLevel level, BlockPos pos, PlayerTrapBlockEntity trap) {
        if (trap.victimUuid != null) {
            return;
        }
        trap.unusedTicks++;
        // A trap placed and never stepped on reaches 6000 on its 6000th tick: the unused-trap test
        // sees nothing after 5999 ticks and the item back after one more. With >=, a saved count
        // already past the limit triggers on the first tick after loading. ownerUuid may be null
        // here if the trap had no placer.
        if (trap.unusedTicks >= UNUSED_RETURN_TICKS) {
            PlayerPrisonManager.returnUnusedTrap(level, pos, trap.ownerUuid);
        }
    }

    public UUID getOwnerUuid() {
        return ownerUuid;
    }

    public void setOwnerUuid(UUID ownerUuid) {
        this.ownerUuid = ownerUuid;
        m_6596_();
    }

    public UUID getVictimUuid() {
        return victimUuid;
    }

    public void setVictim(ServerPlayer victim) {
        setVictimUuid(victim.m_20148_());
    }

    public void setVictimUuid(UUID victimUuid) {
        this.victimUuid = victimUuid;
        m_6596_();
    }

    public void clearVictim() {
        setVictimUuid(null);
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // Null UUIDs are left out of the tag, and load turns a missing key back into null, so a
        // free or ownerless trap reads back as it was saved.
        if (ownerUuid != null) {
            tag.m_128362_(OWNER_UUID_KEY, ownerUuid);
        }
        if (victimUuid != null) {
            tag.m_128362_(VICTIM_UUID_KEY, victimUuid);
        }
        tag.m_128405_(UNUSED_TICKS_KEY, unusedTicks);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        ownerUuid = tag.m_128403_(OWNER_UUID_KEY) ? tag.m_128342_(OWNER_UUID_KEY) : null;
        victimUuid = tag.m_128403_(VICTIM_UUID_KEY) ? tag.m_128342_(VICTIM_UUID_KEY) : null;
        unusedTicks = tag.m_128451_(UNUSED_TICKS_KEY);
    }
}
