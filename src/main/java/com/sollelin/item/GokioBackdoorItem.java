package com.sollelin.item;

import com.sollelin.PlayerPrisonManager;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Handed to a trap's owner, linked to the victim. Using it frees that victim at once.
 */
public class GokioBackdoorItem extends Item {
    public GokioBackdoorItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        return new InteractionResultHolder<>(PlayerPrisonManager.releaseFromBackdoor(player, stack), stack);
    }
}
