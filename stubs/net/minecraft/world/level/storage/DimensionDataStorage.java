// Stand-in for Minecraft's DimensionDataStorage, not the real class: one saved data object per name, and the tag it last saved, kept in memory.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Map<String, CompoundTag> saved = new HashMap<>();

    /** A name that has a saved tag is read back through load; only a name with none is created new. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        return (T) cache.computeIfAbsent(name, ignored -> saved.containsKey(name) ? load.apply(saved.get(name)) : create.get());
    }

    /** Writes each saved data held into its tag and drops the object, as a save and restart would; nothing goes to disk. */
    public void save() {
        cache.forEach((name, data) -> saved.put(name, data.m_7176_(new CompoundTag())));
        cache.clear();
    }
}
