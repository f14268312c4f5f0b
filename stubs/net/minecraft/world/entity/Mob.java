// Stand-in for Minecraft's Mob, not the real class: a living entity that can have its AI switched off.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    private boolean noAi;

    public Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    /**
     * Stored only, since no AI runs here; in the game it stops the mob's AI.
     */
    public void m_21557_(boolean noAi) {
        this.noAi = noAi;
    }
}
