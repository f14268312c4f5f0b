// Stand-in for Minecraft's Blocks, not the real class: the vanilla blocks the mod names.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Only four blocks are defined here, unlike Minecraft's Blocks, which holds every vanilla block.
 */
public final class Blocks {
    public static final Block f_50016_ = register("air", new Block(new BlockBehaviour.Properties()));
    public static final Block f_50075_ = register("iron_block", new Block(new BlockBehaviour.Properties()));
    public static final Block f_50505_ = register("stone", new Block(new BlockBehaviour.Properties()));
    public static final Block f_50313_ = register("skeleton_wall_skull", new WallSkullBlock(new BlockBehaviour.Properties()));

    private Blocks() {
    }

    private static Block register(String path, Block block) {
        ForgeRegistries.BLOCKS.register(new ResourceLocation("minecraft", path), block);
        return block;
    }
}
