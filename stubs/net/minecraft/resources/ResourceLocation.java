// Stand-in for Minecraft's ResourceLocation (not served by any registry).
package net.minecraft.resources;

import net.minecraft.ResourceLocationException;

public class ResourceLocation implements Comparable<ResourceLocation> {
    private final String namespace;
    private final String path;

    public ResourceLocation(String namespace, String path) {
        String ns = namespace == null || namespace.isEmpty() ? "minecraft" : namespace;
        if (!isValidNamespace(ns)) {
            throw new ResourceLocationException("Non [a-z0-9_.-] character in namespace of location: " + ns + ":" + path);
        }
        if (path == null || !isValidPath(path)) {
            throw new ResourceLocationException("Non [a-z0-9/._-] character in path of location: " + ns + ":" + path);
        }
        this.namespace = ns;
        this.path = path;
    }

    public ResourceLocation(String id) {
        this(split(id, ':'));
    }

    private ResourceLocation(String[] parts) {
        this(parts[0], parts[1]);
    }

    private static String[] split(String id, char sep) {
        String[] parts = {"minecraft", id};
        int i = id.indexOf(sep);
        if (i >= 0) {
            parts[1] = id.substring(i + 1);
            if (i >= 1) {
                parts[0] = id.substring(0, i);
            }
        }
        return parts;
    }

    /**
     * A null id gives null in this stub, where Minecraft's method throws a NullPointerException,
     * since only the location exception is caught there.
     */
    public static ResourceLocation m_135820_(String id) {
        if (id == null) {
            return null;
        }
        try {
            return new ResourceLocation(id);
        } catch (ResourceLocationException e) {
            return null;
        }
    }

    private static boolean isValidPath(String path) {
        for (int i = 0; i < path.length(); i++) {
            char c = path.charAt(i);
            if (!(c == '_' || c == '-' || c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '/' || c == '.')) {
                return false;
            }
        }
        return true;
    }

    private static boolean isValidNamespace(String namespace) {
        for (int i = 0; i < namespace.length(); i++) {
            char c = namespace.charAt(i);
            if (!(c == '_' || c == '-' || c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '.')) {
                return false;
            }
        }
        return true;
    }

    public String m_135827_() {
        return namespace;
    }

    public String m_135815_() {
        return path;
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceLocation r && namespace.equals(r.namespace) && path.equals(r.path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public int compareTo(ResourceLocation o) {
        int c = path.compareTo(o.path);
        return c != 0 ? c : namespace.compareTo(o.namespace);
    }
}
