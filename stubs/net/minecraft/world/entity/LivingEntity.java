// Stand-in for Minecraft's LivingEntity, not the real class: an entity that ticks through Forge's LivingTickEvent.
package net.minecraft.world.entity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEvent;

public abstract class LivingEntity extends Entity {
    protected LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    public ItemStack m_21120_(InteractionHand hand) {
        return ItemStack.EMPTY;
    }

    /** Nothing here is ever held in use, so there is nothing to stop. */
    public void m_5810_() {
    }

    @Override
    public void tick() {
        if (!MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) {
            super.tick();
        }
    }
}
