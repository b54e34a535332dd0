// Stand-in for Minecraft's ResourceLocationException (not served by any registry).
package net.minecraft;

public class ResourceLocationException extends RuntimeException {
    public ResourceLocationException(String message) {
        super(message);
    }
}
