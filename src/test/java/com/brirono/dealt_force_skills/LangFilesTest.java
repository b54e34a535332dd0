/*
 * Checks that both mods' lang files load by running commands and reading the text that comes back.
 * It then gathers every translatable text the code builds and fails if any still shows a raw key
 * or an unfilled format. HostTest supplies run and player.
 */
package com.brirono.dealt_force_skills;

import static org.junit.jupiter.api.Assertions.*;

import com.brirono.dealt_force_skills.arena.HvkAsaraArenaModifier;
import com.brirono.dealt_force_skills.character.CharacterDefinition;
import com.brirono.dealt_force_skills.character.ModCharacters;
import com.brirono.dealt_force_skills.character.SkillDefinition;
import com.brirono.dealt_force_skills.character.commander.CommanderBranchUpgrade;
import com.brirono.dealt_force_skills.character.commander.CommanderSkillChoice;
import com.brirono.dealt_force_skills.character.commander.CommanderSupport;
import com.brirono.dealt_force_skills.character.commander.CommanderUpgrade;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import net.minecraft.client.KeyMapping;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import org.junit.jupiter.api.Test;

import testhost.HostTest;

class LangFilesTest extends HostTest {
    /** A key of either mod left as it is, or a format whose arguments were not filled in. */
    private static final Pattern RAW = Pattern.compile("[a-z_]+\\.(deltaforce|dealt_force_skills)\\.|%[s%]");

    /** deltaforce's lang file: /deltaforce answers in English. */
    @Test
    void deltaforceCommandIsEnglish() {
        // The output must hold the English help line and not the raw command.deltaforce key that a
        // missing entry would show.
        String out = run("/deltaforce");
        assertTrue(out.contains("Delta Force commands: /deltaforce economy"), out);
        assertFalse(out.contains("command.deltaforce"), out);
    }

    /** dealt_force_skills' lang file: a command refusal and an item name are English. */
    @Test
    void dealtForceSkillsTextIsEnglish() {
        // The refusal text must be English and free of the raw commands.dealt_force_skills prefix.
        String out = run("/dealtvalue sethavoc 5");
        assertTrue(out.contains("Hold an item in your main hand"), out);
        assertFalse(out.contains("commands.dealt_force_skills"), out);
        // The give comes after the refusal check, and the name read next must be the given item's
        // English name.
        run("give dealt_force_skills:hook_author_blessing");
        assertEquals("Hook Author's Blessing", player().m_21205_().m_41786_().getString());
    }

    /**
     * Every key that the code builds from its names has an entry: each character's name, role and
     * skill of every slot, the commander's choices, upgrades, supports and branches, the arena
     * modifiers, the key mappings, the names and tooltips of every item and entity.
     */
    @Test
    void builtKeysHaveEntries() {
        List<Component> texts = new ArrayList<>();
        for (CharacterDefinition character : ModCharacters.all()) {
            texts.add(character.displayName());
            texts.add(Component.m_237115_(character.roleTranslationKey()));
            for (SkillDefinition skill : character.skills().values()) {
                texts.add(skill.displayName());
                texts.add(skill.displayDescription());
            }
        }
        for (CommanderSkillChoice choice : CommanderSkillChoice.values()) {
            // Choice keys get one argument here, and upgrade, support and branch keys get two, so
            // their %s placeholders are filled and RAW only catches what is left over.
            texts.add(Component.m_237110_(choice.translationKey(), "-"));
        }
        List<String> described = new ArrayList<>();
        for (CommanderUpgrade upgrade : CommanderUpgrade.values()) {
            described.add(upgrade.translationKey());
        }
        for (CommanderSupport support : CommanderSupport.values()) {
            described.add(support.translationKey());
        }
        for (CommanderBranchUpgrade branch : CommanderBranchUpgrade.values()) {
            described.add(branch.translationKey());
        }
        for (String key : described) {
            texts.add(Component.m_237110_(key, 1, 2));
            // Each described key also needs a .desc entry, and each arena modifier needs a
            // .description entry.
            texts.add(Component.m_237115_(key + ".desc"));
        }
        for (HvkAsaraArenaModifier modifier : HvkAsaraArenaModifier.values()) {
            texts.add(Component.m_237115_(modifier.translationKey()));
            texts.add(Component.m_237115_(modifier.translationKey() + ".description"));
        }
        for (KeyMapping mapping : KeyMapping.all()) {
            texts.add(Component.m_237115_(mapping.m_90860_()));
        }
        // Tooltips of a fresh stack of every registered item are checked, so a raw key in any
        // item's tooltip fails the test.
        for (Item item : BuiltInRegistries.f_257033_) {
            texts.addAll(new ItemStack(item).m_41651_(player(), TooltipFlag.Default.f_256752_));
        }
        for (EntityType<?> type : BuiltInRegistries.f_256780_) {
            texts.add(type.m_20676_());
        }
        // Comparing to an empty list makes a failure print every offending string. For example,
        // "entity.deltaforce.ground_item" matches RAW's first branch, and "Ammo: %s" matches its
        // second.
        assertEquals(List.of(), texts.stream().map(Component::getString).filter(s -> RAW.matcher(s).find()).toList());
    }
}
