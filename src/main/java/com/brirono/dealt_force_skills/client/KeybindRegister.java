/*
 * Creates the four key mappings as shared static constants and registers them once, on the
 * client's mod event bus, when Forge fires RegisterKeyMappingsEvent. The input handlers read these
 * same instances for presses, and KitHudOverlay prints the key each one is bound to.
 */
package com.brirono.dealt_force_skills.client;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

/**
 * The character keys: the select key (selection, shop, logistics, or the character's own action)
 * and the three skill keys. SkillKeyInputHandler and the character input handlers read them.
 */
@Mod.EventBusSubscriber(modid = "dealt_force_skills", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class KeybindRegister {
    /**
     * The translation key of the controls-screen category that groups all four mappings.
     */
    private static final String CATEGORY = "key.categories.dealt_force_skills";
    /**
     * J, Z, X and C are only the defaults. The keys in use are whatever the player binds, which is
     * why KitHudOverlay asks the mapping for its key name.
     */
    public static final KeyMapping CHARACTER_SELECT = new KeyMapping("key.dealt_force_skills.character_select", GLFW.GLFW_KEY_J, CATEGORY);
    public static final KeyMapping ACTIVE_SKILL_1 = new KeyMapping("key.dealt_force_skills.active_skill_1", GLFW.GLFW_KEY_Z, CATEGORY);
    public static final KeyMapping ACTIVE_SKILL_2 = new KeyMapping("key.dealt_force_skills.active_skill_2", GLFW.GLFW_KEY_X, CATEGORY);
    public static final KeyMapping CORE_SKILL = new KeyMapping("key.dealt_force_skills.core_skill", GLFW.GLFW_KEY_C, CATEGORY);

    private KeybindRegister() {
    }

    @SubscribeEvent
    public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(CHARACTER_SELECT);
        event.register(ACTIVE_SKILL_1);
        event.register(ACTIVE_SKILL_2);
        event.register(CORE_SKILL);
    }
}
