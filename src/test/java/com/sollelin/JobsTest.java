/*
 * Plays each feature end to end through host commands and then checks the world directly:
 * registration and creative tabs, sealing and releasing a mob with the Monquio, its tooltip, the
 * capture countdown that leaves a trap block, and the player trap's cycle of sealing, backdoor
 * release, timed release, unused-trap return, skull timer, logout and login, prison restraints and
 * saved data. Most player tests start from sealBob, so alice owns a trap at 5 64 5 and bob is held
 * from game time 0.
 */
package com.sollelin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.ExampleHost;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.GameType;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

/** One test for each job the mod offers, played through the example host. */
class JobsTest extends HostTest {
    @Test
    void loadRegistersEverythingAndSubscribesHandlers() {
        assertEquals("sollelin:gokio_player_trap", ForgeRegistries.BLOCKS.getValue(new ResourceLocation("sollelin", "gokio_player_trap")).toString());
        assertEquals("[sollelin:gokio_monquio, sollelin:gokio_improved_monquio, sollelin:gokio_backdoor]", ExampleHost.tabs().get(CreativeModeTabs.f_256968_).toString());
        assertEquals("[sollelin:gokio_trap, sollelin:gokio_improved_monquio]", ExampleHost.tabs().get(CreativeModeTabs.f_256791_).toString());
        // The countdown drops from 5 to 4 in one tick only if the mod's tick handler was
        // registered on the event bus.
        run("spawn minecraft:zombie 0 64 0", "data #1 GoquioCaptureTicks 5", "tick");
        assertEquals(4, entity("#1").getPersistentData().m_128451_("GoquioCaptureTicks"));
    }

    @Test
    void monquioSealsAMob() {
        run("join alice", "give alice sollelin:gokio_monquio", "hold alice sollelin:gokio_monquio", "spawn minecraft:zombie 3 64 3");
        // The UUID is read before the interaction, because the zombie leaves the world once
        // sealed.
        UUID zombie = entity("#1").m_20148_();
        run("interact alice #1");
        CompoundTag tag = held("alice").m_41783_();
        assertEquals("minecraft:zombie", tag.m_128461_("StoredEntityType"));
        // The stored data keeps the zombie's own UUID, which is how #1 finds the same mob again
        // after a release.
        assertEquals(zombie, tag.m_128469_("EntityData").m_128342_("UUID"));
        assertEquals("Zombie", tag.m_128461_("StoredEntityName"));
        assertNull(level("minecraft:overworld").m_8791_(zombie));
        assertEquals("Mob sealed inside the Prison Realm.", player("alice").messages.get(0));
    }

    @Test
    void monquioReleasesTheMobAtThePlayersFeet() {
        run("join alice", "give alice sollelin:gokio_monquio", "hold alice sollelin:gokio_monquio", "spawn minecraft:zombie 3 64 3",
                "data #1 Mark 7", "interact alice #1", "walk alice 10 64 10", "use alice");
        Entity zombie = entity("#1");
        assertEquals(7, zombie.getPersistentData().m_128451_("Mark"));
        // The mob reappears at alice's x of 10.0, not a block centre, and 0.25 above her y of 64;
        // its Mark of 7 came through the sealed data.
        assertEquals(64.25, zombie.m_20186_());
        assertEquals(10.0, zombie.m_20185_());
        assertFalse(held("alice").m_41783_().m_128441_("StoredEntityType"));
        assertTrue(player("alice").messages.contains("Prison Realm has been unsealed."));
    }

    @Test
    void tooltipShowsTheSealedNameInItsVariantColour() {
        run("join alice", "give alice sollelin:gokio_monquio", "hold alice sollelin:gokio_monquio", "spawn minecraft:zombie 3 64 3",
                "data #1 GoatjoShinyTexture zombie_goatjo_galaxy", "interact alice #1");
        // The mob's shiny texture becomes a StoredShinyVariant on the stack, and the tooltip puts
        // the name in that variant's colour code inside the §9 brackets.
        assertEquals("end_portal", held("alice").m_41783_().m_128461_("StoredShinyVariant"));
        assertEquals("[§9[§5Zombie§9]]", tooltip(held("alice")));
    }

    static String tooltip(ItemStack stack) {
        List<Component> lines = new ArrayList<>();
        // The tooltip is built with a null level, so the item's tooltip code has to work without
        // one.
        stack.m_41720_().m_7373_(stack, null, lines, TooltipFlag.NORMAL);
        return lines.toString();
    }

    @Test
    void countdownEndsInATrapBlockHoldingTheEntity() {
        // With 2 on the countdown this tick brings it to 1; the next reaches 0 and turns the cow
        // into a trap block at its own position, 2 64 2.
        run("spawn minecraft:cow 2 64 2", "data #1 GoquioCaptureTicks 2", "tick");
        Entity cow = entity("#1");
        run("tick");
        assertNull(level("minecraft:overworld").m_8791_(cow.m_20148_()));
        assertEquals("sollelin:gokio_trap", block("minecraft:overworld", 2, 64, 2));
        CompoundTag saved = level("minecraft:overworld").m_7702_(new BlockPos(2, 64, 2)).saveWithoutMetadata();
        assertEquals("minecraft:cow", saved.m_128461_("StoredEntityType"));
        assertEquals(cow.m_20148_(), saved.m_128469_("EntityData").m_128342_("UUID"));
        assertFalse(saved.m_128469_("EntityData").m_128469_("ForgeData").m_128441_("GoquioCaptureTicks"));
    }

    @Test
    void playerSteppingOnATrapIsSealedAndTheOwnerGetsABackdoor() {
        sealBob();
        assertEquals("sollelin:player_prison", player("bob").m_9236_().m_46472_().toString());
        // Prisoners are switched to adventure mode; the timed release test checks that survival
        // comes back.
        assertEquals(GameType.ADVENTURE, player("bob").f_8941_.m_9290_());
        // The stack alice placed the trap with has become a backdoor linked to bob by VictimUUID.
        assertEquals(player("bob").m_20148_(), held("alice").m_41783_().m_128342_("VictimUUID"));
        assertEquals("sollelin:gokio_backdoor", held("alice").m_41720_().toString());
    }

    @Test
    void sentenceEndsAfter6000Ticks() {
        sealBob();
        // Bob was sealed at game time 0, so after 5999 ticks he is one tick short of his 6000.
        run("tick 5999");
        assertEquals("sollelin:player_prison", player("bob").m_9236_().m_46472_().toString());
        run("tick");
        // He returns over the centre of the trap's former block; where rounds y to one place so
        // the expected text is stable.
        assertEquals("minecraft:overworld 5.5 65.1 5.5", where("bob"));
        assertEquals(GameType.SURVIVAL, player("bob").f_8941_.m_9290_());
        assertEquals("minecraft:air", block("minecraft:overworld", 5, 64, 5));
        assertEquals("sollelin:gokio_improved_monquio", held("alice").m_41720_().toString());
        assertTrue(player("bob").messages.contains("El sollelin t'ha alliberat."));
    }

    String where(String name) {
        Entity entity = player(name);
        return entity.m_9236_().m_46472_() + " " + entity.m_20185_() + " " + Math.round(entity.m_20186_() * 10) / 10.0 + " " + entity.m_20189_();
    }

    @Test
    void backdoorFreesTheVictimAtOnce() {
        sealBob();
        run("use alice");
        assertEquals("minecraft:overworld 5.5 65.1 5.5", where("bob"));
        assertEquals("sollelin:gokio_improved_monquio", held("alice").m_41720_().toString());
    }

    @Test
    void unusedTrapReturnsToItsOwner() {
        // The improved Monquio is used up when placed, so after 5999 idle ticks alice has none;
        // the 6000th tick of the trap's counter removes the block and gives it back.
        run("join alice", "give alice sollelin:gokio_improved_monquio", "hold alice sollelin:gokio_improved_monquio", "useon alice 5 64 5", "tick 5999");
        assertEquals(0, count("alice", "sollelin:gokio_improved_monquio"));
        run("tick");
        assertEquals("minecraft:air", block("minecraft:overworld", 5, 64, 5));
        assertEquals(1, count("alice", "sollelin:gokio_improved_monquio"));
        assertTrue(player("alice").messages.contains("No one has been sealed"));
    }

    @Test
    void skullsFollowTheTimeLeftForTheFirstPrisonerOnly() {
        sealBob();
        run("join carol", "give alice sollelin:gokio_improved_monquio", "hold alice sollelin:gokio_improved_monquio", "useon alice 9 64 9", "walk carol 9 65 9");
        // Bob's room starts with 140 skulls and halfway through his 6000 ticks has 70, that is 140
        // × 3000 / 6000, while carol's room, sealed second, stays at 140.
        assertEquals(140, skullsAround("bob"));
        run("tick 3000");
        assertEquals(70, skullsAround("bob"));
        assertEquals(140, skullsAround("carol"));
    }

    @Test
    void logoutPausesAndLoginResumesTheSentence() {
        sealBob();
        // Logging out frees the trap at once: its block is removed and alice gets her Monquio
        // back.
        run("tick 1000", "leave bob");
        assertEquals("minecraft:air", block("minecraft:overworld", 5, 64, 5));
        assertEquals(1, count("alice", "sollelin:gokio_improved_monquio"));
        run("tick 3000", "join bob");
        // Bob had 5000 ticks left when he left at time 1000; he returns at time 4000, so his
        // release moves to 4000 + 5000 = 9000.
        assertEquals(9000, prisonData("bob").m_128454_("ReleaseTime"));
        run("tick 4999");
        assertEquals("sollelin:player_prison", player("bob").m_9236_().m_46472_().toString());
        run("tick");
        assertEquals("minecraft:overworld 5.5 65.1 5.5", where("bob"));
        // Still one Monquio, so the release after a logout does not return it a second time.
        assertEquals(1, count("alice", "sollelin:gokio_improved_monquio"));
    }

    @Test
    void prisonersAreRestrainedAndProtected() {
        sealBob();
        run("give bob sollelin:gokio_monquio", "hold bob sollelin:gokio_monquio", "spawn minecraft:zombie 0 64 0");
        // A prisoner cannot use an item, hit anyone or be hit, while alice can still hit the
        // zombie.
        assertTrue(run("use bob").contains("use: FAIL"));
        assertTrue(run("attack bob alice").contains("did not land"));
        assertTrue(run("attack alice bob").contains("did not land"));
        assertTrue(run("attack alice #1").contains("the hit landed"));
        // No trap lies under 9 65 9 yet, so the zombie stays in the overworld.
        run("walk #1 9 65 9");
        assertTrue(run("show").contains("#1 minecraft:zombie in minecraft:overworld"));
        run("give alice sollelin:gokio_improved_monquio", "hold alice sollelin:gokio_improved_monquio", "useon alice 9 64 9", "walk #1 9 65 9");
        // A cow put into the prison dimension without a capture is gone after one tick, while the
        // trapped zombie stays.
        Entity cow = EntityType.m_20632_("minecraft:cow").orElseThrow().m_20615_(level("sollelin:player_prison"));
        level("sollelin:player_prison").m_7967_(cow);
        assertTrue(run("tick", "show").contains("#1 minecraft:zombie in sollelin:player_prison"));
        assertNull(level("sollelin:player_prison").m_8791_(cow.m_20148_()));
        // After the zombie's 6000 ticks it returns over the centre of the trap's former block at 9
        // 64 9.
        assertTrue(run("tick 6000", "show").contains("#1 minecraft:zombie in minecraft:overworld at 9.50 65.10 9.50"));
    }

    @Test
    void savedDataKeepsCapturesAndQueuedReturns() {
        sealBob();
        // The owner's logout frees bob, who is online, at once; the saves around it check that the
        // capture and alice's queued Monquio return outlive a save, and she gets the Monquio on
        // her next login.
        run("save", "leave alice");
        assertEquals("minecraft:overworld", player("bob").m_9236_().m_46472_().toString());
        run("save", "join alice");
        assertEquals(1, count("alice", "sollelin:gokio_improved_monquio"));
    }
}
