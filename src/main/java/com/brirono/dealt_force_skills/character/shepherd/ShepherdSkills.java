package com.brirono.dealt_force_skills.character.shepherd;

import com.brirono.dealt_force_skills.character.SkillSlot;
import com.brirono.dealt_force_skills.character.shepherd.ShepherdStateManager.Tool;
import com.brirono.dealt_force_skills.entity.ShepherdFragGrenadeEntity;
import com.brirono.dealt_force_skills.registry.ModEffects;
import com.brirono.dealt_force_skills.registry.ModEntities;
import com.brirono.dealt_force_skills.registry.ModSounds;
import com.brirono.dealt_force_skills.skill.KitActions;
import com.brirono.dealt_force_skills.skill.KitState;
import com.brirono.dealt_force_skills.skill.KitToolSkill;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Shepherd: ACTIVE_1 places a sonic trap, ACTIVE_2 throws a frag grenade. A trap goes off when a
 * hostile comes within 3 blocks and gives sonic shock to the hostiles within 5.
 */
public final class ShepherdSkills {
    private static final int MAX_TRAPS = 4;

    private ShepherdSkills() {
    }

    public static boolean useSkill(ServerPlayer player, SkillSlot slot, boolean release) {
        Tool held = ShepherdStateManager.equippedTool(player);
        boolean used = switch (slot) {
            case ACTIVE_1 -> KitToolSkill.use(player, ShepherdStateManager.NAME, held, Tool.SONIC_TRAP, Tool.NONE, release, () -> useTool(player, Tool.SONIC_TRAP, -1));
            case ACTIVE_2 -> KitToolSkill.use(player, ShepherdStateManager.NAME, held, Tool.FRAG_GRENADE, Tool.NONE, release, () -> useTool(player, Tool.FRAG_GRENADE, -1));
            default -> false;
        };
        ShepherdStateManager.syncToClient(player);
        return used;
    }

    /** A trap aimed at an entity (by network id) goes at its feet, otherwise where the player looks. */
    public static void handleToolAction(ServerPlayer player, ShepherdToolAction action, int targetEntityId) {
        if (!ShepherdStateManager.isShepherd(player)) {
            return;
        }
        Tool held = ShepherdStateManager.equippedTool(player);
        switch (action) {
            case STOW_TOOL -> KitState.setTool(player, ShepherdStateManager.NAME, Tool.NONE, Tool.NONE);
            case EQUIP_SONIC_TRAP -> KitState.setTool(player, ShepherdStateManager.NAME, Tool.SONIC_TRAP, Tool.NONE);
            case EQUIP_FRAG_GRENADE -> KitState.setTool(player, ShepherdStateManager.NAME, Tool.FRAG_GRENADE, Tool.NONE);
            case USE_TOOL -> {
                if (held != Tool.NONE && useTool(player, held, targetEntityId)) {
                    KitState.setTool(player, ShepherdStateManager.NAME, Tool.NONE, Tool.NONE);
                }
            }
        }
    }

    private static boolean useTool(ServerPlayer player, Tool tool, int targetEntityId) {
        if (tool == Tool.FRAG_GRENADE) {
            if (!ShepherdStateManager.spend(player, "Frag")) {
                return false;
            }
            KitState.launch(player, new ShepherdFragGrenadeEntity(ModEntities.SHEPHERD_FRAG_GRENADE.get(), player.m_9236_(), player, 60), 1.0D);
            return true;
        }
        if (!ShepherdStateManager.spend(player, "Trap")) {
            return false;
        }
        Entity target = targetEntityId < 0 ? null : player.m_9236_().m_6815_(targetEntityId);
        Vec3 at = target != null ? target.m_20182_() : player.m_19907_(8.0D, 1.0F, false).m_82450_();
        CompoundTag trap = new CompoundTag();
        trap.m_128347_("X", at.f_82479_);
        trap.m_128347_("Y", at.f_82480_);
        trap.m_128347_("Z", at.f_82481_);
        ListTag traps = ShepherdStateManager.traps(player);
        traps.add(trap);
        if (traps.size() > MAX_TRAPS) {
            traps.remove(0);
        }
        player.m_9236_().m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_, ModSounds.SHEPHERD_SONIC_TRAP_DEPLOY.get(), SoundSource.PLAYERS, 1.0F, 1.0F);
        return true;
    }

    static void tickTraps(ServerPlayer player) {
        ListTag traps = ShepherdStateManager.traps(player);
        for (int i = traps.size() - 1; i >= 0; i--) {
            CompoundTag trap = traps.m_128728_(i);
            Vec3 at = new Vec3(trap.m_128459_("X"), trap.m_128459_("Y"), trap.m_128459_("Z"));
            if (KitActions.hostiles(player, at, 3.0D).isEmpty()) {
                continue;
            }
            for (LivingEntity target : KitActions.hostiles(player, at, 5.0D)) {
                target.m_7292_(new MobEffectInstance(ModEffects.SONIC_SHOCK.get(), 80, 0));
            }
            player.m_9236_().m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_, ModSounds.SHEPHERD_SONIC_TRAP_EXPLODE.get(), SoundSource.PLAYERS, 1.0F, 1.0F);
            traps.remove(i);
        }
    }
}
