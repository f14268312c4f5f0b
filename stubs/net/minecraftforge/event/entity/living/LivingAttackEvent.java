// Stand-in for Forge's LivingAttackEvent, not the real class: a living entity is about to be hurt.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;

public class LivingAttackEvent extends LivingEvent {
    public LivingAttackEvent(LivingEntity entity) {
        super(entity);
    }
}
