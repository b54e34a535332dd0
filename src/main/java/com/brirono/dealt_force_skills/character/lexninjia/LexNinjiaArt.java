package com.brirono.dealt_force_skills.character.lexninjia;

import java.util.Locale;

/**
 * LexNinjia's arts. ModSounds registers one sound per art under its soundId().
 */
public enum LexNinjiaArt {
    HAM;

    public String soundId() {
        return "lex_ninjia_" + name().toLowerCase(Locale.ROOT);
    }
}
