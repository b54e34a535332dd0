// Stand-in for brigadier's Suggestions (not served by any registry).
package com.mojang.brigadier.suggestion;

import java.util.List;

public class Suggestions {
    public Suggestions(List<Suggestion> suggestions) {
    }
}
