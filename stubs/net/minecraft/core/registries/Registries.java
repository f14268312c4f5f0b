// Stand-in for Minecraft's Registries, not the real class: the registry keys the mod names.
package net.minecraft.core.registries;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class Registries {
    public static final ResourceKey<?> f_256858_ = ResourceKey.createRegistryKey(new ResourceLocation("minecraft", "dimension"));

    private Registries() {
    }
}
