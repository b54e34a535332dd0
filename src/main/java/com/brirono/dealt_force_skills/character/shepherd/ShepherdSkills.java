/*
 * Turns Shepherd's skill keys and tool packets into trap placements and grenade throws. Both paths
 * end in useTool, which spends a charge from ShepherdStateManager and then either launches a frag
 * or adds a trap to the player's stored list. ShepherdStateManager's tick calls tickTraps, which
 * hands that list to KitState.trip to set off traps near hostiles.
 */
package com.brirono.dealt_force_skills.character.shepherd;

import com.brirono.dealt_force_skills.character.SkillSlot;
import com.brirono.dealt_force_skills.character.shepherd.ShepherdStateManager.Tool;
import com.brirono.dealt_force_skills.entity.ShepherdFragGrenadeEntity;
import com.brirono.dealt_force_skills.registry.ModEffects;
import com.brirono.dealt_force_skills.registry.ModEntities;
import com.brirono.dealt_force_skills.registry.ModSounds;
import com.brirono.dealt_force_skills.skill.KitState;

import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Shepherd: ACTIVE_1 places a sonic trap, ACTIVE_2 throws a frag grenade. A trap goes off when a
 * hostile comes within 3 blocks and gives sonic shock to the hostiles within 5.
 */
public final class ShepherdSkills {
    /**
     * Oldest traps are dropped past this count.
     */
    private static final int MAX_TRAPS = 4;

    private ShepherdSkills() {
    }

    public static boolean useSkill(ServerPlayer player, SkillSlot slot, boolean release) {
        Tool held = ShepherdStateManager.equippedTool(player);
        boolean used = switch (slot) {
            // -1 means no entity target, so key-driven traps go where the player looks.
            case ACTIVE_1 -> KitState.useTool(player, ShepherdStateManager.NAME, held, Tool.SONIC_TRAP, Tool.NONE, release, () -> useTool(player, Tool.SONIC_TRAP, -1));
            case ACTIVE_2 -> KitState.useTool(player, ShepherdStateManager.NAME, held, Tool.FRAG_GRENADE, Tool.NONE, release, () -> useTool(player, Tool.FRAG_GRENADE, -1));
            default -> false;
        };
        ShepherdStateManager.syncToClient(player);
        return used;
    }

    /** A trap aimed at an entity (by network id) goes at its feet, otherwise where the player looks. */
    public static void handleToolAction(ServerPlayer player, ShepherdToolAction action, int targetEntityId) {
        // Packets from players who are not Shepherd are ignored.
        if (!ShepherdStateManager.isShepherd(player)) {
            return;
        }
        Tool held = ShepherdStateManager.equippedTool(player);
        switch (action) {
            case STOW_TOOL -> KitState.setTool(player, ShepherdStateManager.NAME, Tool.NONE, Tool.NONE);
            case EQUIP_SONIC_TRAP -> KitState.setTool(player, ShepherdStateManager.NAME, Tool.SONIC_TRAP, Tool.NONE);
            case EQUIP_FRAG_GRENADE -> KitState.setTool(player, ShepherdStateManager.NAME, Tool.FRAG_GRENADE, Tool.NONE);
            case USE_TOOL -> {
                // Only a successful use stows the tool; with no charge the tool stays in hand.
                if (held != Tool.NONE && useTool(player, held, targetEntityId)) {
                    KitState.setTool(player, ShepherdStateManager.NAME, Tool.NONE, Tool.NONE);
                }
            }
        }
    }

    private static boolean useTool(ServerPlayer player, Tool tool, int targetEntityId) {
        if (tool == Tool.FRAG_GRENADE) {
            return ShepherdStateManager.spend(player, "Frag")
                    && KitState.launch(player, new ShepherdFragGrenadeEntity(ModEntities.SHEPHERD_FRAG_GRENADE.get(), player.m_9236_(), player, 60), 1.0D);
        }
        // The trap charge is spent before the position is worked out.
        if (!ShepherdStateManager.spend(player, "Trap")) {
            return false;
        }
        // Negative ids skip the lookup; an id that finds no entity also gives null.
        Entity target = targetEntityId < 0 ? null : player.m_9236_().m_6815_(targetEntityId);
        // Without an entity, the point hit by an 8-block ray that ignores fluids is used.
        Vec3 at = target != null ? target.m_20182_() : player.m_19907_(8.0D, 1.0F, false).m_82450_();
        ListTag traps = ShepherdStateManager.traps(player);
        traps.add(KitState.pos(at));
        // Keeps at most four traps: the fifth placement drops the one at index 0, the oldest.
        if (traps.size() > MAX_TRAPS) {
            traps.remove(0);
        }
        KitState.soundAt(player, at, ModSounds.SHEPHERD_SONIC_TRAP_DEPLOY.get());
        return true;
    }

    static void tickTraps(ServerPlayer player) {
        // Each trap that goes off gives 80 ticks of sonic shock to the hostiles it hits.
        KitState.trip(player, ShepherdStateManager.traps(player), 3.0D, 5.0D, ModSounds.SHEPHERD_SONIC_TRAP_EXPLODE.get(),
                target -> target.m_7292_(new MobEffectInstance(ModEffects.SONIC_SHOCK.get(), 80, 0)));
    }
}
