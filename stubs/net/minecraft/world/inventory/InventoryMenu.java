// Stand-in for Minecraft's InventoryMenu, not the real class: there is no client to send slot changes to.
package net.minecraft.world.inventory;

public class InventoryMenu {
    public void m_38946_() {
    }
}
