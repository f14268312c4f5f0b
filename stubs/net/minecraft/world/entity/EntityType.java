// Stand-in for Minecraft's EntityType, not the real class: a small registry of entity kinds.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiFunction;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;

public final class EntityType<T extends Entity> {
    private static final Map<ResourceLocation, EntityType<?>> BY_ID = new LinkedHashMap<>();
    public static final EntityType<Mob> ZOMBIE = register("zombie", Mob::new, 1.95f);
    public static final EntityType<Mob> COW = register("cow", Mob::new, 1.4f);
    public static final EntityType<ServerPlayer> PLAYER = register("player", null, 1.8f);
    public static final EntityType<ItemEntity> ITEM = register("item", null, 0.25f);

    private final ResourceLocation id;
    private final BiFunction<EntityType<T>, Level, T> factory;
    private final float height;

    private EntityType(ResourceLocation id, BiFunction<EntityType<T>, Level, T> factory, float height) {
        this.id = id;
        this.factory = factory;
        this.height = height;
    }

    private static <T extends Entity> EntityType<T> register(String path, BiFunction<EntityType<T>, Level, T> factory, float height) {
        EntityType<T> type = new EntityType<>(new ResourceLocation("minecraft", path), factory, height);
        BY_ID.put(type.id, type);
        return type;
    }

    public static ResourceLocation m_20613_(EntityType<?> type) {
        return type.id;
    }

    /**
     * Only the four kinds registered above can be found here, unlike Minecraft, which looks up
     * every registered entity type.
     */
    public static Optional<EntityType<?>> m_20632_(String id) {
        ResourceLocation location = ResourceLocation.m_135820_(id);
        return Optional.ofNullable(location == null ? null : BY_ID.get(location));
    }

    /** Null for kinds that are not made this way (players, dropped items). */
    public T m_20615_(Level level) {
        return factory == null ? null : factory.apply(this, level);
    }

    /**
     * Gives only the id's path, such as "zombie", unlike Minecraft, which gives a translation key
     * such as "entity.minecraft.zombie".
     */
    public String m_147048_() {
        return id.path();
    }

    public float height() {
        return height;
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
