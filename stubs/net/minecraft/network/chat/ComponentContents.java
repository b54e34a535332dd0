// Stand-in for Minecraft's ComponentContents (not served by any registry).
package net.minecraft.network.chat;

public interface ComponentContents {
    ComponentContents f_237124_ = new ComponentContents() {
        @Override
        public String toString() {
            return "empty";
        }
    };
}
