package com.brirono.dealt_force_skills.character;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.server.packs.resources.ResourceManager;

/**
 * The characters offered for selection, in branches: one per role folder of the ids, in
 * ModCharacters' order. Both sides build them from ModCharacters; the reloads rebuild them.
 */
public final class CharacterBranchPackManager {
    public record BranchPack(String id, List<CharacterDefinition> characters) {
    }

    private static volatile List<BranchPack> branches = build();

    private CharacterBranchPackManager() {
    }

    public static List<BranchPack> branches() {
        return branches;
    }

    public static Optional<CharacterDefinition> findCharacter(String id) {
        return branches.stream().flatMap(branch -> branch.characters().stream())
                .filter(character -> character.id().equals(id))
                .findFirst();
    }

    public static void reload(ResourceManager resourceManager) {
        reload();
    }

    public static void reload() {
        branches = build();
    }

    /** The branches are built in code: no generated data pack is needed, so there is nothing to check. */
    public static void verifyGeneratedDataPacks() {
    }

    private static List<BranchPack> build() {
        Map<String, List<CharacterDefinition>> byFolder = new LinkedHashMap<>();
        for (CharacterDefinition character : ModCharacters.all()) {
            String path = character.id().substring(character.id().indexOf(':') + 1);
            byFolder.computeIfAbsent(path.substring(0, path.indexOf('/')), folder -> new ArrayList<>()).add(character);
        }
        List<BranchPack> result = new ArrayList<>();
        byFolder.forEach((folder, characters) -> result.add(new BranchPack(folder, List.copyOf(characters))));
        return List.copyOf(result);
    }
}
