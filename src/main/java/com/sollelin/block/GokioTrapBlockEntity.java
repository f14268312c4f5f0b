/*
 * Holds one captured entity as two fields, a type id string and the compound the entity saved
 * itself into, and carries both through the block entity's save and load, so the capture outlives
 * a reload of the world.
 */
package com.sollelin.block;

import com.sollelin.GokioMod;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Keeps one sealed entity as its type id and saved data, under the same keys a filled Monquio
 * uses.
 */
public class GokioTrapBlockEntity extends BlockEntity {
    private static final String STORED_ENTITY_TYPE_KEY = "StoredEntityType";
    private static final String ENTITY_DATA_KEY = "EntityData";

    /**
     * An empty string means no stored type, both before setStoredEntity runs and when the entity's
     * type yields no id.
     */
    private String storedEntityType = "";
    private CompoundTag entityData = new CompoundTag();

    public GokioTrapBlockEntity(BlockPos pos, BlockState state) {
        super(GokioMod.GOKIO_TRAP_BE.get(), pos, state);
    }

    public void setStoredEntity(Entity entity) {
        ResourceLocation typeId = EntityType.m_20613_(entity.m_6095_());
        storedEntityType = typeId == null ? "" : typeId.toString();
        // The compound the entity writes here becomes EntityData; the countdown test finds the
        // entity's own UUID inside it.
        entityData = entity.m_20240_(new CompoundTag());
        m_6596_();
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // Both keys are written even when nothing is stored, so a later load finds an empty type
        // and an empty compound in place.
        tag.m_128359_(STORED_ENTITY_TYPE_KEY, storedEntityType);
        tag.m_128365_(ENTITY_DATA_KEY, entityData);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        storedEntityType = tag.m_128461_(STORED_ENTITY_TYPE_KEY);
        entityData = tag.m_128469_(ENTITY_DATA_KEY);
    }
}
