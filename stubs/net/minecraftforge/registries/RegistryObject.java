// Stand-in for Forge's RegistryObject, not the real class: a registry entry that is filled when its register runs.
package net.minecraftforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation id;
    private T value;

    RegistryObject(ResourceLocation id) {
        this.id = id;
    }

    public ResourceLocation getId() {
        return id;
    }

    void fill(T value) {
        this.value = value;
    }

    @Override
    public T get() {
        // Forge throws NullPointerException, not IllegalStateException, when unfilled.
        if (value == null) {
            throw new IllegalStateException("Registry Object not present: " + id);
        }
        return value;
    }
}
