// Stand-in for Minecraft's CompoundTag, not the real class: typed values under string keys.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

public final class CompoundTag implements Tag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public boolean m_128441_(String key) {
        return values.containsKey(key);
    }

    public void m_128473_(String key) {
        values.remove(key);
    }

    public boolean m_128456_() {
        return values.isEmpty();
    }

    public void m_128359_(String key, String value) {
        values.put(key, value);
    }

    public String m_128461_(String key) {
        return values.get(key) instanceof String value ? value : "";
    }

    public void m_128405_(String key, int value) {
        values.put(key, value);
    }

    public int m_128451_(String key) {
        // Floats and doubles are truncated here (-1.5 gives -1), while Minecraft floors them (-2).
        return values.get(key) instanceof Number value ? value.intValue() : 0;
    }

    public void m_128356_(String key, long value) {
        values.put(key, value);
    }

    public long m_128454_(String key) {
        return values.get(key) instanceof Number value ? value.longValue() : 0L;
    }

    public void m_128350_(String key, float value) {
        values.put(key, value);
    }

    public float m_128457_(String key) {
        return values.get(key) instanceof Number value ? value.floatValue() : 0.0f;
    }

    public void putDouble(String key, double value) {
        values.put(key, value);
    }

    public double getDouble(String key) {
        return values.get(key) instanceof Number value ? value.doubleValue() : 0.0;
    }

    public void m_128379_(String key, boolean value) {
        values.put(key, value);
    }

    public boolean m_128471_(String key) {
        return values.get(key) instanceof Boolean value && value;
    }

    public void m_128362_(String key, UUID value) {
        values.put(key, value);
    }

    public boolean m_128403_(String key) {
        return values.get(key) instanceof UUID;
    }

    public UUID m_128342_(String key) {
        return values.get(key) instanceof UUID value ? value : null;
    }

    public void m_128365_(String key, Tag tag) {
        values.put(key, tag);
    }

    public CompoundTag m_128469_(String key) {
        return values.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    /** The element type is not checked: every list here holds what its writer put in. */
    public ListTag m_128437_(String key, int elementType) {
        // Minecraft instead gives an empty list when a non-empty stored list holds another element
        // type.
        return values.get(key) instanceof ListTag tag ? tag : new ListTag();
    }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        values.forEach((key, value) -> copy.values.put(key, value instanceof Tag tag ? tag.copy() : value));
        return copy;
    }

    @Override
    public String toString() {
        return values.entrySet().stream().map(entry -> entry.getKey() + ":" + format(entry.getValue())).collect(Collectors.joining(",", "{", "}"));
    }

    /**
     * Booleans print as true or false and UUIDs as UUID(...), while Minecraft writes 1b and int
     * arrays.
     */
    private static String format(Object value) {
        if (value instanceof String text) {
            return '"' + text + '"';
        }
        if (value instanceof Long || value instanceof Float || value instanceof Double) {
            return value + (value instanceof Long ? "L" : value instanceof Float ? "f" : "d");
        }
        return value instanceof UUID ? "UUID(" + value + ")" : String.valueOf(value);
    }
}
