package com.brirono.dealt_force_skills.effect;

import java.util.ArrayList;
import java.util.Locale;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;

/**
 * Effects of the mod's items on their holder.
 */
public final class ModItemEffectHelper {
    private ModItemEffectHelper() {
    }

    /**
     * Ends the cooldowns that items keep on their own stacks (such as the portable ADS device's):
     * every top-level key of a stack's tag that names a cooldown is removed.
     */
    public static void refreshSkillCooldowns(ServerPlayer player) {
        Inventory inventory = player.m_150109_();
        for (int slot = 0; slot < inventory.m_6643_(); slot++) {
            CompoundTag tag = inventory.m_8020_(slot).m_41783_();
            if (tag == null) {
                continue;
            }
            for (String key : new ArrayList<>(tag.m_128431_())) {
                if (key.toLowerCase(Locale.ROOT).contains("cooldown")) {
                    tag.m_128473_(key);
                }
            }
        }
    }
}
