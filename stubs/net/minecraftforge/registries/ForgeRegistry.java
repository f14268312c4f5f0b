// Stand-in for a Forge registry, not the real class: ids to values, in registration order.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> {
    private final String name;
    private final Map<ResourceLocation, V> values = new LinkedHashMap<>();

    ForgeRegistry(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Unlike Forge's registry, which rejects entries once frozen, this one accepts them at any
     * time and throws only on a repeated id.
     */
    public void register(ResourceLocation id, V value) {
        if (values.putIfAbsent(id, value) != null) {
            throw new IllegalStateException("Duplicate " + name + " id: " + id);
        }
    }

    public V getValue(ResourceLocation id) {
        return values.get(id);
    }

    public ResourceLocation getKey(V value) {
        return values.entrySet().stream().filter(entry -> entry.getValue() == value).map(Map.Entry::getKey).findFirst().orElse(null);
    }

    public Map<ResourceLocation, V> getEntries() {
        return values;
    }
}
