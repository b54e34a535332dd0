// Stand-in for Minecraft's ResourceManager (not served by any registry).
package net.minecraft.server.packs.resources;

import java.util.List;
import java.util.Optional;
import net.minecraft.resources.ResourceLocation;

public interface ResourceManager {
    List<Resource> m_213829_(ResourceLocation id);

    default Optional<Resource> m_213713_(ResourceLocation id) {
        List<Resource> stack = m_213829_(id);
        return stack.isEmpty() ? Optional.empty() : Optional.of(stack.get(stack.size() - 1));
    }
}
