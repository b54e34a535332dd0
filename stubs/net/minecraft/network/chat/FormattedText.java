// Stand-in for Minecraft's FormattedText (not served by any registry).
package net.minecraft.network.chat;

public interface FormattedText {
    String getString();
}
