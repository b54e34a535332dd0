// Stand-in for Minecraft's MultiPackResourceManager (not served by any registry).
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.resources.ResourceLocation;

/**
 * Reads every classpath resource under the root, instead of the packs that the game's class is
 * built from.
 */
public class MultiPackResourceManager implements ResourceManager {
    private final String root;

    public MultiPackResourceManager(String root) {
        this.root = root;
    }

    @Override
    public List<Resource> m_213829_(ResourceLocation id) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = MultiPackResourceManager.class.getClassLoader();
        }
        List<Resource> stack = new ArrayList<>();
        try {
            for (URL url : Collections.list(loader.getResources(root + "/" + id.m_135827_() + "/" + id.m_135815_()))) {
                stack.add(new Resource(url));
            }
        } catch (IOException e) {
            // nothing to read
        }
        return stack;
    }
}
