package com.sollelin.item;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class GokioMonquioItem extends Item {
    public static final String CAPTURE_TICKS_TAG = "GoquioCaptureTicks";
    public static final int CAPTURE_DELAY_TICKS = 60;

    public GokioMonquioItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult m_6880_(ItemStack stack, Player user, LivingEntity entity, InteractionHand hand) {
        return tryCapture(stack, user, entity);
    }

    /**
     * Shared static entry point for the capture flow. Player targets always return PASS, and
     * neither early exit touches the stack or the tag.
     */
    public static InteractionResult tryCapture(ItemStack stack, Player user, LivingEntity entity) {
        if (entity instanceof Player) {
            if (!user.m_9236_().f_46443_) {
                user.m_5661_(Component.m_237113_("You cant seal this player, you need a more powerfull version..."), true);
            }
            return InteractionResult.PASS;
        }

        if (user.m_6144_()) {
            return InteractionResult.PASS;
        }

        if (!user.m_9236_().f_46443_) {
            // A present tag means a countdown is already running, so the stack is kept and the
            // existing countdown is left as is.
            if (entity.getPersistentData().m_128441_(CAPTURE_TICKS_TAG)) {
                user.m_5661_(Component.m_237113_("This mob is being sealed"), true);
                return InteractionResult.CONSUME;
            }

            // Freeze the target in place while the capture countdown runs
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19597_, CAPTURE_DELAY_TICKS + 40, 255, false, false, true));
            // These three effects last 40 ticks past the countdown (60 + 40 = 100), so the hold
            // outlasts it; the fourth lasts exactly 60.
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19613_, CAPTURE_DELAY_TICKS + 40, 255, false, false, true));
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19603_, CAPTURE_DELAY_TICKS + 40, 128, false, false, true));
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19619_, CAPTURE_DELAY_TICKS, 0, false, false, true));
            entity.m_20334_(0.0D, 0.0D, 0.0D);
            // This is set after the effects, starting at 60. From then on its presence rejects
            // further uses on this entity.
            entity.getPersistentData().m_128405_(CAPTURE_TICKS_TAG, CAPTURE_DELAY_TICKS);

            // One item is used up only when this check is false.
            if (!user.m_150110_().f_35937_) {
                stack.m_41774_(1);
            }

            user.m_5661_(Component.m_237113_("" + CAPTURE_DELAY_TICKS + " seconds have passed for this being, it will get sealed soon"), true);
        }
        // The client side also returns CONSUME without changing any state.
        return InteractionResult.CONSUME;
    }
}
