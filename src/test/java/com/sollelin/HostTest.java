/*
 * Gives each test a fresh ExampleHost whose printed output is caught in memory, plus helpers that
 * read the resulting world straight from the host's server rather than parsing text: players,
 * numbered entities, levels by dimension id, inventories, block ids and the skulls in a prison
 * room. JUnit makes a new instance per test method by default, so each test starts from its own
 * world, while the host loads the mod once per run.
 */
package com.sollelin;

import example.ExampleHost;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

/** Plays the mod through the example host's commands, as a player would. */
abstract class HostTest {
    final ByteArrayOutputStream output = new ByteArrayOutputStream();
    final ExampleHost host = new ExampleHost(new PrintStream(output, true, StandardCharsets.UTF_8));

    /** Runs the commands and returns what the last one printed. */
    String run(String... commands) {
        for (String command : commands) {
            // Clearing before each command leaves only the last command's text, including the mod
            // messages the host prints after it.
            output.reset();
            host.run(command);
        }
        return output.toString(StandardCharsets.UTF_8);
    }

    ServerPlayer player(String name) {
        return host.player(name);
    }

    Entity entity(String target) {
        return host.target(target);
    }

    ServerLevel level(String dimension) {
        for (ServerLevel level : host.server.m_129785_()) {
            if (level.m_46472_().toString().equals(dimension)) {
                return level;
            }
        }
        // An unknown dimension id fails the test at once instead of returning null.
        throw new AssertionError(dimension);
    }

    /** The stacks of that item in the player's inventory. */
    long count(String name, String itemId) {
        ServerPlayer player = player(name);
        return java.util.stream.IntStream.range(0, player.m_150109_().m_6643_()).mapToObj(player.m_150109_()::m_8020_)
                .filter(stack -> !stack.isEmpty() && stack.m_41720_().toString().equals(itemId)).count();
    }

    ItemStack held(String name) {
        return player(name).m_150109_().getSelected();
    }

    CompoundTag prisonData(String name) {
        return player(name).getPersistentData().m_128469_("GoquioPlayerPrison");
    }

    String block(String dimension, int x, int y, int z) {
        return level(dimension).m_8055_(new BlockPos(x, y, z)).block().toString();
    }

    /** Alice places a trap at 5 64 5 and bob walks onto it. */
    void sealBob() {
        // Walking bob to y 65 makes the host look 0.2 below, at 64.8, which falls in the trap's
        // block at 5 64 5.
        run("join alice", "join bob", "give alice sollelin:gokio_improved_monquio", "hold alice sollelin:gokio_improved_monquio",
                "useon alice 5 64 5", "walk bob 5 65 5");
    }

    /** Skulls standing within the player's prison room. */
    long skullsAround(String name) {
        BlockPos at = player(name).m_20183_();
        // Only x and z are bounded, within 6 blocks each way of the player's block, so skulls at
        // any height count.
        return level("sollelin:player_prison").getBlocks().entrySet().stream()
                .filter(entry -> Math.abs(entry.getKey().x() - at.x()) <= 6 && Math.abs(entry.getKey().z() - at.z()) <= 6)
                .filter(entry -> entry.getValue().block().toString().endsWith("wall_skull")).count();
    }
}
