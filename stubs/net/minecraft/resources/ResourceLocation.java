// Stand-in for Minecraft's ResourceLocation, not the real class: a namespaced id.
package net.minecraft.resources;

/**
 * The record constructor checks nothing, unlike Minecraft's, which throws on invalid characters.
 */
public record ResourceLocation(String namespace, String path) {
    public static ResourceLocation m_214293_(String namespace, String path) {
        return valid(namespace, false) && valid(path, true) ? new ResourceLocation(namespace, path) : null;
    }

    public static ResourceLocation m_135820_(String id) {
        int colon = id.indexOf(':');
        return colon < 0 ? m_214293_("minecraft", id) : m_214293_(id.substring(0, colon), id.substring(colon + 1));
    }

    private static boolean valid(String text, boolean path) {
        return text.chars().allMatch(c -> c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '_' || c == '-' || c == '.' || path && c == '/');
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
