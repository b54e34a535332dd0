// Stand-in for brigadier's Message (not served by any registry).
package com.mojang.brigadier;

public interface Message {
    String getString();
}
