package com.brirono.dealt_force_skills.character.department;

import com.brirono.dealt_force_skills.character.SkillSlot;
import com.brirono.dealt_force_skills.registry.ModEffects;
import com.brirono.dealt_force_skills.registry.ModSounds;
import com.brirono.dealt_force_skills.skill.KitActions;
import com.brirono.dealt_force_skills.skill.KitState;
import com.brirono.dealt_force_skills.skill.SkillCooldownHelper;
import com.brirono.dealt_force_skills.skill.SkillDamageHelper;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The Department of Transportation's kit: the explosive trap (taken out, then laid at the feet; at
 * most two lie at once) blows up when a hostile comes within 2 blocks, and the core conceals him
 * (DEPARTMENT_CONCEALMENT). The traps are kept as positions and shown as markers on his HUD.
 */
@Mod.EventBusSubscriber(modid = "dealt_force_skills")
public final class DepartmentOfTransportationStateManager {
    private static final String ID = "dealt_force_skills:special/department_of_transportation";
    private static final String NAME = "department_of_transportation";
    private static final int MAX_TRAPS = 2;

    private DepartmentOfTransportationStateManager() {
    }

    public static boolean isDepartment(Player player) {
        return KitState.is(player, ID);
    }

    public static DepartmentTool equippedTool(Player player) {
        return KitState.tool(player, NAME, DepartmentTool.values(), DepartmentTool.NONE);
    }

    public static boolean useSkill(ServerPlayer player, SkillSlot slot, boolean release) {
        boolean used = switch (slot) {
            case ACTIVE_2 -> KitState.equipOrUse(player, NAME, DepartmentTool.EXPLOSIVE_TRAP, DepartmentTool.NONE, equippedTool(player), release,
                    () -> layTrap(player));
            case CORE -> conceal(player);
            default -> false;
        };
        syncToClient(player);
        return used;
    }

    private static boolean layTrap(ServerPlayer player) {
        ListTag traps = traps(player);
        if (traps.size() >= MAX_TRAPS || !KitState.cooldown(player, NAME, "ACTIVE_2", 200)) {
            return false;
        }
        traps.add(position(player.m_20182_()));
        KitActions.sound(player, ModSounds.DEPARTMENT_TRAP_DEPLOY.get());
        return true;
    }

    private static boolean conceal(ServerPlayer player) {
        if (!KitState.cooldown(player, NAME, "CORE", 900)) {
            return false;
        }
        player.m_7292_(new MobEffectInstance(ModEffects.DEPARTMENT_CONCEALMENT.get(), 200, 0, false, false, true));
        KitActions.sound(player, ModSounds.DEPARTMENT_CORE_CAST.get());
        return true;
    }

    private static ListTag traps(ServerPlayer player) {
        CompoundTag data = KitState.data(player, NAME);
        if (!data.m_128425_("Traps", 9)) {
            data.m_128365_("Traps", new ListTag());
        }
        return data.m_128437_("Traps", 10);
    }

    private static CompoundTag position(Vec3 pos) {
        CompoundTag tag = new CompoundTag();
        tag.m_128347_("X", pos.f_82479_);
        tag.m_128347_("Y", pos.f_82480_);
        tag.m_128347_("Z", pos.f_82481_);
        return tag;
    }

    public static void syncToClient(ServerPlayer player) {
        CompoundTag hud = new CompoundTag();
        hud.m_128365_("Traps", traps(player).m_6426_());
        KitActions.sync(player, NAME, hud);
    }

    /** Every 5 ticks, a trap with a hostile within 2 blocks explodes: 10 damage within 3 blocks. */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player) || player.f_19797_ % 5 != 0
                || !player.getPersistentData().m_128469_("dealt_force_skills." + NAME).m_128441_("Traps")) {
            return;
        }
        ListTag traps = traps(player);
        boolean changed = false;
        for (int i = traps.size() - 1; i >= 0; i--) {
            CompoundTag trap = traps.m_128728_(i);
            Vec3 pos = new Vec3(trap.m_128459_("X"), trap.m_128459_("Y"), trap.m_128459_("Z"));
            if (!KitActions.hostiles(player, pos, 2.0D).isEmpty()) {
                List<LivingEntity> hit = KitActions.hostiles(player, pos, 3.0D);
                hit.forEach(target -> SkillDamageHelper.hurt(target, player.m_269291_().m_269075_(player), player, 10.0F));
                player.m_9236_().m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_, ModSounds.DEPARTMENT_TRAP_EXPLODE.get(),
                        net.minecraft.sounds.SoundSource.PLAYERS, 1.0F, 1.0F);
                traps.remove(i);
                changed = true;
            }
        }
        if (changed) {
            syncToClient(player);
        }
    }
}
