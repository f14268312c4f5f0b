// Stand-in for Minecraft's ServerLevel, not the real class: a level on the server that ticks its entities and block entities.
package net.minecraft.server.level;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    /** Particles are not drawn here, only counted. */
    public int particles;
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
    }

    public MinecraftServer m_7654_() {
        return server;
    }

    /** A copy, so entities may leave the level while it is walked. */
    public List<Entity> m_8583_() {
        return List.copyOf(entities.values());
    }

    public Entity m_8791_(UUID uuid) {
        return entities.get(uuid);
    }

    public int m_8767_(ParticleOptions type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        particles += count;
        // Returns the count asked for; the game's returns how many players were sent the
        // particles.
        return count;
    }

    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    /** One tick: the game time, every entity still here, then the block entities' tickers. */
    public void tick() {
        gameTime++;
        for (Entity entity : m_8583_()) {
            if (entity.m_9236_() == this) {
                entity.tick();
            }
        }
        for (BlockEntity blockEntity : List.copyOf(blockEntities.values())) {
            if (blockEntities.get(blockEntity.m_58899_()) == blockEntity) {
                tickBlockEntity(blockEntity);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tickBlockEntity(T blockEntity) {
        BlockState state = m_8055_(blockEntity.m_58899_());
        if (state.block() instanceof EntityBlock entityBlock) {
            BlockEntityTicker<T> ticker = entityBlock.m_142354_(this, state, (BlockEntityType<T>) blockEntity.getType());
            if (ticker != null) {
                ticker.m_155252_(this, blockEntity.m_58899_(), state, blockEntity);
            }
        }
    }
}
