/*
 * Covers the edges around the main jobs: what the Monquio refuses, a stored type that no longer
 * exists, the shiny lock and names taken from type ids, a countdown with nowhere to put its trap,
 * owner and offline cases for traps and backdoors, freeing at login, and the saved data's handling
 * of rewards, duplicates and bad entries.
 */
package com.sollelin;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** The rules, branches and error paths that the jobs rest on. */
class RulesTest extends HostTest {
    @Test
    void monquioRefusesPlayersSneakingAndASecondMob() {
        run("join alice", "join bob", "give alice sollelin:gokio_monquio", "hold alice sollelin:gokio_monquio",
                "spawn minecraft:zombie 1 64 1", "spawn minecraft:cow 2 64 2");
        // Players are refused with a message pointing to the more powerful version.
        assertTrue(run("interact alice bob").contains("alice: You cant seal this player, you need a more powerfull version..."));
        run("sneak alice on", "interact alice #1");
        // Sneaking makes the interaction do nothing: the stack gets no tag and the zombie stays.
        assertNull(held("alice").m_41783_());
        assertNotNull(entity("#1"));
        run("sneak alice off", "interact alice #1");
        // A Monquio already holding the zombie refuses the cow, which stays in the world, and
        // keeps the zombie's type.
        assertTrue(run("interact alice #2").contains("This Prison Realm already contains a mob."));
        assertNotNull(entity("#2"));
        assertEquals("minecraft:zombie", held("alice").m_41783_().m_128461_("StoredEntityType"));
    }

    @Test
    void unknownStoredTypeEmptiesTheStack() {
        run("join alice", "give alice sollelin:gokio_monquio", "hold alice sollelin:gokio_monquio", "spawn minecraft:zombie 1 64 1", "interact alice #1");
        // The stored type is changed in place to an id no registry knows, so release cannot
        // rebuild the mob; the stack then loses its EntityData.
        held("alice").m_41783_().m_128359_("StoredEntityType", "minecraft:nothing_here");
        assertTrue(run("use alice").contains("alice: That sealed mob could not be restored."));
        assertFalse(held("alice").m_41783_().m_128441_("EntityData"));
    }

    @Test
    void unshinyMobsAreLockedAndNamesComeFromTypeIds() {
        run("join alice", "give alice sollelin:gokio_monquio", "hold alice sollelin:gokio_monquio", "spawn minecraft:cow 1 64 1", "interact alice #1");
        CompoundTag entityData = held("alice").m_41783_().m_128469_("EntityData");
        // A cow with no shiny texture is still marked, as non_shiny, in the data stored on the
        // stack.
        assertEquals("non_shiny", entityData.m_128461_("GoatjoPrisonShinyLocked"));
        assertEquals("[§9[Cow§9]]", JobsTest.tooltip(held("alice")));
        assertDoesNotThrow(() -> GoatjoPrisonShinyLock.removeCaptureTicksAndLock(null, "GoquioCaptureTicks"));

        ItemStack golem = new ItemStack(held("alice").m_41720_());
        // This id names no registered type, yet the expected tooltip reads Iron Golem, so the name
        // is made from the id text; only a GoatjoShinyTexture in EntityData adds a colour code, §6
        // here.
        golem.m_41784_().m_128359_("StoredEntityType", "minecraft:iron_golem_goatjo_diamond");
        golem.m_41784_().m_128365_("EntityData", new CompoundTag());
        assertEquals("[§9[Iron Golem§9]]", JobsTest.tooltip(golem));
        golem.m_41784_().m_128469_("EntityData").m_128359_("GoatjoShinyTexture", "golem_goatjo_gold");
        assertEquals("[§9[§6Iron Golem§9]]", JobsTest.tooltip(golem));
    }

    @Test
    void countdownWithNoFreeSpotRetriesEveryTick() {
        run("spawn minecraft:cow 2 64 2", "data #1 GoquioCaptureTicks 1");
        // The two cells set here leave the countdown no free spot for its trap.
        level("minecraft:overworld").m_46597_(new BlockPos(2, 64, 2), Blocks.f_50075_.m_49966_());
        level("minecraft:overworld").m_46597_(new BlockPos(2, 65, 2), Blocks.f_50075_.m_49966_());
        run("tick 2");
        // After two ticks the countdown still reads 1: it holds at its last step and retries each
        // tick.
        assertEquals(1, entity("#1").getPersistentData().m_128451_("GoquioCaptureTicks"));
        level("minecraft:overworld").m_7471_(new BlockPos(2, 65, 2), false);
        run("tick");
        // Once 2 65 2 has been changed, the trap lands there, one cell above the cow, since 2 64 2
        // is still taken.
        assertEquals("sollelin:gokio_trap", block("minecraft:overworld", 2, 65, 2));
    }

    @Test
    void ownerIsNotSealedAndAnOfflineOwnersTrapDropsItsItem() {
        run("join alice", "give alice sollelin:gokio_improved_monquio", "hold alice sollelin:gokio_improved_monquio", "useon alice 5 64 5", "walk alice 5 65 5");
        assertEquals("minecraft:overworld", player("alice").m_9236_().m_46472_().toString());
        run("leave alice", "tick 6000");
        // With the owner offline, the unused trap's item is dropped into the world at 5 65 5
        // instead of reaching an inventory.
        assertTrue(run("show").contains("dropped sollelin:gokio_improved_monquio in minecraft:overworld at 5.00 65.00 5.00"));
    }

    @Test
    void backdoorWithoutALiveCapture() {
        sealBob();
        run("use alice", "give alice sollelin:gokio_backdoor", "hold alice sollelin:gokio_backdoor");
        // A fresh backdoor has no VictimUUID and only reports that it is unlinked.
        assertTrue(run("use alice").contains("alice: This backdoor is not linked to any player."));
        // Linking it to bob, who is already free, still counts as a release: each backdoor use
        // leaves a Monquio in its place, so alice ends with two and no backdoor.
        held("alice").m_41784_().m_128362_("VictimUUID", player("bob").m_20148_());
        assertTrue(run("use alice").contains("alice: A player has been released"));
        assertEquals(2, count("alice", "sollelin:gokio_improved_monquio"));
        assertEquals(0, count("alice", "sollelin:gokio_backdoor"));
    }

    @Test
    void ownerLogoutFreesOnlinePrisonersAndFlagsOfflineOnes() {
        sealBob();
        run("join carol", "give alice sollelin:gokio_improved_monquio", "hold alice sollelin:gokio_improved_monquio", "useon alice 9 64 9",
                "walk carol 9 65 9", "leave carol", "leave alice");
        // Alice's logout frees bob, who is online, at once, while carol, offline, stays held until
        // she logs in.
        assertEquals("minecraft:overworld", player("bob").m_9236_().m_46472_().toString());
        run("join alice");
        // Both of alice's traps come back as Monquios on her next login, and no backdoor remains.
        assertEquals(2, count("alice", "sollelin:gokio_improved_monquio"));
        assertEquals(0, count("alice", "sollelin:gokio_backdoor"));
        run("join carol");
        assertEquals("minecraft:overworld", player("carol").m_9236_().m_46472_().toString());
        assertTrue(prisonData("carol").m_128456_());
    }

    @Test
    void prisonerWhoseTimePassedOfflineIsFreedAtLogin() {
        sealBob();
        // Only bob's capture entry is removed; after 6000 offline ticks his time has passed, and
        // logging in frees him.
        PlayerPrisonSavedData.get(host.server).removeCapture(player("bob").m_20148_());
        run("leave bob", "tick 6000", "join bob");
        assertEquals("minecraft:overworld", player("bob").m_9236_().m_46472_().toString());
    }

    @Test
    void savedDataRules() {
        UUID owner = UUID.randomUUID();
        UUID victim = new UUID(-1L, -2L);
        PlayerPrisonSavedData data = new PlayerPrisonSavedData();
        data.addCapture(owner, victim);
        // A reward call passing false is refused; one passing true succeeds once, and a second for
        // the same pair is refused.
        assertFalse(data.tryGiveReward(owner, victim, false));
        assertTrue(data.tryGiveReward(owner, victim, true));
        assertFalse(data.tryGiveReward(owner, victim, true));
        // Queueing the same return twice leaves a single entry, as the final assertion shows.
        data.queueReturn(owner, victim);
        data.queueReturn(owner, victim);
        CompoundTag saved = data.m_7176_(new CompoundTag());
        CompoundTag ownerless = new CompoundTag();
        // An entry with a victim but no owner is appended to the saved Captures list; load keeps
        // only the one real capture.
        ownerless.m_128362_("VictimUUID", UUID.randomUUID());
        ((ListTag) saved.m_128437_("Captures", 10)).add(ownerless);
        PlayerPrisonSavedData loaded = PlayerPrisonSavedData.load(saved);
        assertEquals(1, loaded.getCapturesInOrder().size());
        assertEquals(List.of(victim), loaded.consumePendingReturns(owner));
    }
}
