// Stand-in for Minecraft's CreativeModeTabs, not the real class: the creative tab keys the mod fills.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class CreativeModeTabs {
    private static final ResourceKey<?> CREATIVE_MODE_TAB = ResourceKey.createRegistryKey(new ResourceLocation("minecraft", "creative_mode_tab"));
    public static final ResourceKey<?> f_256968_ = ResourceKey.m_135785_(CREATIVE_MODE_TAB, new ResourceLocation("minecraft", "tools_and_utilities"));
    public static final ResourceKey<?> f_256791_ = ResourceKey.m_135785_(CREATIVE_MODE_TAB, new ResourceLocation("minecraft", "functional_blocks"));

    private CreativeModeTabs() {
    }

    /**
     * Lists only the two keys above, unlike Minecraft's allTabs, which gives every tab.
     */
    public static List<ResourceKey<?>> allTabs() {
        return List.of(f_256968_, f_256791_);
    }
}
