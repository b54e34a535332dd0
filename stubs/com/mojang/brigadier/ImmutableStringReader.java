// Stand-in for brigadier's ImmutableStringReader (not served by any registry).
package com.mojang.brigadier;

public interface ImmutableStringReader {
    String getString();

    int getCursor();
}
