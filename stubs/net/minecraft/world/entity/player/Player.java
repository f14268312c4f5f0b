// Stand-in for Minecraft's Player, not the real class: inventory, abilities, messages and Forge's PlayerTickEvent.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public abstract class Player extends LivingEntity {
    public final InventoryMenu f_36095_ = new InventoryMenu();
    /** Every message the player was sent, oldest first. */
    public final List<String> messages = new ArrayList<>();
    private final String name;
    private final Inventory inventory = new Inventory();
    private final Abilities abilities = new Abilities();

    protected Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public ItemStack m_21120_(InteractionHand hand) {
        // The off hand is always empty here, unlike Minecraft, where it is a slot of its own.
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : ItemStack.EMPTY;
    }

    public Inventory m_150109_() {
        return inventory;
    }

    public Abilities m_150110_() {
        return abilities;
    }

    public boolean m_36356_(ItemStack stack) {
        return inventory.add(stack);
    }

    public void m_36176_(ItemStack stack, boolean includeThrowerName) {
        // The item lands one and a half blocks up with no motion, unlike Minecraft, which throws
        // it from just below eye height.
        m_9236_().m_7967_(new ItemEntity(m_9236_(), m_20185_(), m_20186_() + 1.5, m_20189_(), stack));
    }

    public void m_5661_(Component message, boolean actionBar) {
        // The actionBar flag is ignored, so both kinds of message land in messages.
        messages.add(message.getString());
    }

    @Override
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        super.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }
}
