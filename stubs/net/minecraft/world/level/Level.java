// Stand-in for Minecraft's Level, not the real class: blocks (air where nothing was set), block entities, entities and game time.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("minecraft", "overworld"));
    public final boolean f_46443_;
    /** Sounds are not played here, only counted. */
    public int sounds;
    protected final Map<BlockPos, BlockState> blocks = new HashMap<>();
    protected final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    protected final Map<UUID, Entity> entities = new LinkedHashMap<>();
    protected long gameTime;
    private final ResourceKey<Level> dimension;

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.f_46443_ = isClientSide;
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    public long m_46467_() {
        return gameTime;
    }

    public BlockState m_8055_(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.f_50016_.m_49966_());
    }

    /** A new block drops the old block entity, and an EntityBlock makes its own. */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        // The flags are ignored, so there are no neighbour updates or client updates, unlike
        // Minecraft.
        boolean newBlock = m_8055_(pos).block() != state.block();
        if (newBlock) {
            blockEntities.remove(pos);
        }
        if (state.block() == Blocks.f_50016_) {
            blocks.remove(pos);
        } else {
            blocks.put(pos, state);
        }
        if (newBlock && state.block() instanceof EntityBlock entityBlock) {
            BlockEntity blockEntity = entityBlock.m_142194_(pos, state);
            if (blockEntity != null) {
                blockEntities.put(pos, blockEntity);
            }
        }
        return true;
    }

    public boolean m_46597_(BlockPos pos, BlockState state) {
        return m_7731_(pos, state, 3);
    }

    public boolean m_7471_(BlockPos pos, boolean isMoving) {
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /**
     * An entity with the same UUID is replaced and the result is always true, unlike Minecraft,
     * which refuses a duplicate UUID and returns false.
     */
    public boolean m_7967_(Entity entity) {
        entity.setLevel(this);
        entities.put(entity.m_20148_(), entity);
        return true;
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity.m_20148_(), entity);
    }

    public void m_5594_(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds++;
    }

    public Map<BlockPos, BlockState> getBlocks() {
        return blocks;
    }

    public Map<BlockPos, BlockEntity> getBlockEntities() {
        return blockEntities;
    }
}
