// Stand-in for Forge's BuildCreativeModeTabContentsEvent, not the real class: collects one creative tab's entries.
package net.minecraftforge.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.Event;

public class BuildCreativeModeTabContentsEvent extends Event {
    private final ResourceKey<?> tabKey;
    private final List<Item> entries = new ArrayList<>();

    public BuildCreativeModeTabContentsEvent(ResourceKey<?> tabKey) {
        this.tabKey = tabKey;
    }

    public ResourceKey<?> getTabKey() {
        return tabKey;
    }

    public void accept(Supplier<? extends Item> item) {
        // Stores the Item itself in a list that allows duplicates, while Forge's event keeps
        // ItemStacks with a tab visibility.
        entries.add(item.get());
    }

    public List<Item> getEntries() {
        return entries;
    }
}
