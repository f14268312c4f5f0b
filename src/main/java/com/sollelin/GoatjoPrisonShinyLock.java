/*
 * Removes a capture marker from an entity's tag data and, when that data holds neither a shiny
 * variant nor a shiny texture, stamps a non-shiny lock; every tag access is wrapped so a failure
 * is swallowed instead of thrown.
 */
package com.sollelin;

import net.minecraft.nbt.CompoundTag;

public final class GoatjoPrisonShinyLock {
    private GoatjoPrisonShinyLock() {
    }

    /**
     * A null tag returns at once; removal and locking sit in separate try blocks, so a failed
     * removal still lets the lock be written.
     */
    public static void removeCaptureTicksAndLock(CompoundTag tag, String captureTag) {
        if (tag == null) {
            return;
        }

        try {
            tag.m_128473_(captureTag);
        } catch (Throwable ignored) {
        }

        try {
            // If a mob has neither a shiny variant nor a shiny texture, write tags that
            // cannot be a valid shiny texture.
            String variant = safeGet(tag, "GoatjoShinyVariant");
            String texture = safeGet(tag, "GoatjoShinyTexture");
            // Both values must be blank, so data with only a variant or only a texture is left
            // untouched.
            if (isBlank(variant) && isBlank(texture)) {
                tag.m_128359_("GoatjoPrisonShinyLocked", "non_shiny");
                tag.m_128359_("GoatjoShinyTexture", "GOATJO_PRISON_NON_SHINY_LOCK");
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * A missing key, a null result or a thrown error all come back as an empty string, which
     * isBlank treats as absent.
     */
    private static String safeGet(CompoundTag tag, String key) {
        try {
            String out = tag.m_128461_(key);
            return out == null ? "" : out;
        } catch (Throwable ignored) {
            return "";
        }
    }

    private static boolean isBlank(String s) {
        return s == null || s.length() == 0;
    }
}
