// Stand-in for brigadier's Suggestion (not served by any registry).
package com.mojang.brigadier.suggestion;

public class Suggestion {
    public Suggestion(String text) {
    }
}
