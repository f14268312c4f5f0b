/*
 * Keeps two maps of prison state in world saved data: capture records keyed by victim UUID, and
 * lists of victim UUIDs waiting to be handed back to each owner UUID. get fetches the single
 * instance from the server's data storage under DATA_NAME, using load when saved data exists and
 * the no-arg constructor otherwise. m_7176_ writes both maps back, and each mutator that changes a
 * map calls m_77762_. CaptureState is immutable, so changing a capture means building a new record
 * and passing it to updateCapture.
 */
package com.sollelin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

public class PlayerPrisonSavedData extends SavedData {
    private static final String DATA_NAME = "sollelin_player_prison_state";
    private static final String CAPTURES_KEY = "Captures";
    private static final String PENDING_RETURNS_KEY = "PendingReturns";
    private static final String VICTIM_UUID_KEY = "VictimUUID";
    private static final String OWNER_UUID_KEY = "OwnerUUID";
    private static final String PAUSED_KEY = "Paused";
    private static final String REMAINING_TICKS_KEY = "RemainingTicks";
    private static final String ITEM_RETURNED_KEY = "ItemReturned";
    private static final String RELEASE_ON_LOGIN_KEY = "ReleaseOnLogin";
    private static final String VICTIMS_KEY = "Victims";
    private static final String REWARD_GIVEN_KEY = "RewardGiven";

    /**
     * LinkedHashMap keeps captures in insertion order, and replacing a victim's entry with put
     * keeps its original position; that is the order getCapturesInOrder returns.
     */
    private final Map<UUID, CaptureState> captures = new LinkedHashMap<>();
    /**
     * Maps an owner UUID to the victim UUIDs queued for that owner; as long as entries go through
     * queueReturn, no owner's list holds a duplicate victim.
     */
    private final Map<UUID, List<UUID>> pendingReturns = new LinkedHashMap<>();

    public static PlayerPrisonSavedData get(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(PlayerPrisonSavedData::load, PlayerPrisonSavedData::new, DATA_NAME);
    }

    public static PlayerPrisonSavedData load(CompoundTag tag) {
        PlayerPrisonSavedData data = new PlayerPrisonSavedData();
        // Entries missing either UUID are dropped, and when two entries share a victim UUID the
        // later one wins.
        ListTag capturesTag = tag.m_128437_(CAPTURES_KEY, 10);
        for (Tag entry : capturesTag) {
            if (entry instanceof CompoundTag captureTag) {
                if (!captureTag.m_128403_(VICTIM_UUID_KEY) || !captureTag.m_128403_(OWNER_UUID_KEY)) {
                    continue;
                }
                CaptureState state = CaptureState.fromTag(captureTag);
                data.captures.put(state.victimUuid(), state);
            }
        }

        ListTag returnsTag = tag.m_128437_(PENDING_RETURNS_KEY, 10);
        for (Tag entry : returnsTag) {
            if (entry instanceof CompoundTag returnTag) {
                if (!returnTag.m_128403_(OWNER_UUID_KEY)) {
                    continue;
                }
                UUID ownerUuid = returnTag.m_128342_(OWNER_UUID_KEY);
                List<UUID> victims = new ArrayList<>();
                // Victims are stored as four-int arrays and decoded by intArrayToUuid; an owner
                // whose list decodes empty is not restored.
                ListTag victimsTag = returnTag.m_128437_(VICTIMS_KEY, 11);
                for (Tag victimEntry : victimsTag) {
                    if (victimEntry instanceof IntArrayTag intArrayTag) {
                        victims.add(intArrayToUuid(intArrayTag.m_128648_()));
                    }
                }
                if (!victims.isEmpty()) {
                    data.pendingReturns.put(ownerUuid, victims);
                }
            }
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        // Both lists are rebuilt from the maps on every save, so the written tag mirrors the
        // current in-memory state exactly.
        ListTag capturesTag = new ListTag();
        for (CaptureState state : captures.values()) {
            capturesTag.add(state.toTag());
        }
        tag.m_128365_(CAPTURES_KEY, capturesTag);

        ListTag returnsTag = new ListTag();
        for (Map.Entry<UUID, List<UUID>> entry : pendingReturns.entrySet()) {
            CompoundTag returnTag = new CompoundTag();
            returnTag.m_128362_(OWNER_UUID_KEY, entry.getKey());
            ListTag victimsTag = new ListTag();
            for (UUID victimUuid : entry.getValue()) {
                victimsTag.add(new IntArrayTag(uuidToIntArray(victimUuid)));
            }
            returnTag.m_128365_(VICTIMS_KEY, victimsTag);
            returnsTag.add(returnTag);
        }
        tag.m_128365_(PENDING_RETURNS_KEY, returnsTag);
        return tag;
    }

    public void addCapture(UUID ownerUuid, UUID victimUuid) {
        // Any existing record for the victim is replaced with a fresh one: not paused, zero
        // remaining ticks, and every flag false, including rewardGiven.
        captures.put(victimUuid, new CaptureState(victimUuid, ownerUuid, false, 0L, false, false, false));
        m_77762_();
    }

    /**
     * Returns null when the victim has no capture.
     */
    public CaptureState getCapture(UUID victimUuid) {
        return captures.get(victimUuid);
    }

    /**
     * Scans every capture and returns the owner's matches in insertion order, in a new list the
     * caller may modify.
     */
    public List<CaptureState> getCapturesByOwner(UUID ownerUuid) {
        List<CaptureState> result = new ArrayList<>();
        for (CaptureState state : captures.values()) {
            if (state.ownerUuid().equals(ownerUuid)) {
                result.add(state);
            }
        }
        return result;
    }

    public List<CaptureState> getCapturesInOrder() {
        // Returns a copy, so callers can't change the map through it.
        return new ArrayList<>(captures.values());
    }

    public void updateCapture(CaptureState state) {
        captures.put(state.victimUuid(), state);
        m_77762_();
    }

    public void removeCapture(UUID victimUuid) {
        // m_77762_ is called only when an entry was actually removed.
        if (captures.remove(victimUuid) != null) {
            m_77762_();
        }
    }

    public void queueReturn(UUID ownerUuid, UUID victimUuid) {
        // computeIfAbsent creates a list only when the owner has none; a victim already in the
        // list is neither added again nor causes m_77762_ to be called.
        List<UUID> victims = pendingReturns.computeIfAbsent(ownerUuid, ignored -> new ArrayList<>());
        if (!victims.contains(victimUuid)) {
            victims.add(victimUuid);
            m_77762_();
        }
    }

    /**
     * Removes the owner's whole queue and hands back that list. With nothing queued it returns an
     * immutable empty list and does not call m_77762_.
     */
    public List<UUID> consumePendingReturns(UUID ownerUuid) {
        List<UUID> victims = pendingReturns.remove(ownerUuid);
        if (victims != null) {
            m_77762_();
            return victims;
        }
        return List.of();
    }

    /**
     * Grants a reward at most once per capture record. It returns false without the backdoor flag,
     * without a capture record, or once rewardGiven is set; otherwise it rebuilds the record with
     * rewardGiven true through updateCapture. Because addCapture resets the flag, capturing the
     * same victim again allows another reward.
     */
    public boolean tryGiveReward(UUID ownerUuid, UUID victimUuid, boolean hasBackdoor) {
        CaptureState state = getCapture(victimUuid);
        if (!hasBackdoor || state == null || state.rewardGiven()) {
            return false;
        }
        updateCapture(new CaptureState(
            state.victimUuid(),
            state.ownerUuid(),
            state.paused(),
            state.remainingTicks(),
            state.itemReturned(),
            state.releaseOnLogin(),
            true
        ));
        return true;
    }

    /**
     * Splits the two 64-bit halves into four ints, high word first; for most = 0x0000000100000002
     * the first two ints are 1 and 2.
     */
    private static int[] uuidToIntArray(UUID uuid) {
        long most = uuid.getMostSignificantBits();
        long least = uuid.getLeastSignificantBits();
        return new int[] {
            (int) (most >> 32),
            (int) most,
            (int) (least >> 32),
            (int) least
        };
    }

    private static UUID intArrayToUuid(int[] data) {
        // The mask stops a negative low word from sign-extending over the high word, so data {0,
        // -1} gives 0x00000000FFFFFFFF rather than -1. Arrays shorter than four ints throw.
        long most = ((long) data[0] << 32) | (data[1] & 0xffffffffL);
        long least = ((long) data[2] << 32) | (data[3] & 0xffffffffL);
        return new UUID(most, least);
    }

    /**
     * Immutable snapshot of one capture; toTag and fromTag use the same keys, so a record
     * round-trips through save and load.
     */
    public record CaptureState(
        UUID victimUuid,
        UUID ownerUuid,
        boolean paused,
        long remainingTicks,
        boolean itemReturned,
        boolean releaseOnLogin,
        boolean rewardGiven
    ) {
        private CompoundTag toTag() {
            CompoundTag tag = new CompoundTag();
            tag.m_128362_(VICTIM_UUID_KEY, victimUuid);
            tag.m_128362_(OWNER_UUID_KEY, ownerUuid);
            tag.m_128379_(PAUSED_KEY, paused);
            tag.m_128356_(REMAINING_TICKS_KEY, remainingTicks);
            tag.m_128379_(ITEM_RETURNED_KEY, itemReturned);
            tag.m_128379_(RELEASE_ON_LOGIN_KEY, releaseOnLogin);
            tag.m_128379_(REWARD_GIVEN_KEY, rewardGiven);
            return tag;
        }

        /**
         * load checks only the two UUID keys before calling this, so every other field takes
         * whatever the tag getters return when its key is absent.
         */
        private static CaptureState fromTag(CompoundTag tag) {
            return new CaptureState(
                tag.m_128342_(VICTIM_UUID_KEY),
                tag.m_128342_(OWNER_UUID_KEY),
                tag.m_128471_(PAUSED_KEY),
                tag.m_128454_(REMAINING_TICKS_KEY),
                tag.m_128471_(ITEM_RETURNED_KEY),
                tag.m_128471_(RELEASE_ON_LOGIN_KEY),
                tag.m_128471_(REWARD_GIVEN_KEY)
            );
        }
    }
}
