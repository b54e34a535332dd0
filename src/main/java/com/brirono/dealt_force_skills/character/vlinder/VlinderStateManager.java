package com.brirono.dealt_force_skills.character.vlinder;

import com.brirono.dealt_force_skills.character.SkillSlot;
import com.brirono.dealt_force_skills.entity.VlinderMedicalDroneEntity;
import com.brirono.dealt_force_skills.registry.ModEntities;
import com.brirono.dealt_force_skills.registry.ModSounds;
import com.brirono.dealt_force_skills.skill.KitState;
import com.brirono.dealt_force_skills.util.TargetingUtil;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Vlinder's kit, both on charges. ACTIVE_1 takes out the medical drone, then sends it healing to
 * the ally in sight (32 blocks), or to Vlinder. ACTIVE_2 bursts a remote smoke 10 blocks ahead.
 */
@Mod.EventBusSubscriber(modid = "dealt_force_skills")
public final class VlinderStateManager {
    public static final String ID = "dealt_force_skills:support/vlinder";
    private static final String NAME = "vlinder";
    private static final int MEDICAL_MAX = 2;
    private static final int SMOKE_MAX = 2;

    private VlinderStateManager() {
    }

    public static boolean isVlinder(Player player) {
        return KitState.is(player, ID);
    }

    public static VlinderTool equippedTool(Player player) {
        return KitState.tool(player, NAME, VlinderTool.values(), VlinderTool.NONE);
    }

    public static boolean useSkill(ServerPlayer player, SkillSlot slot, boolean release) {
        boolean used = switch (slot) {
            case ACTIVE_1 -> KitState.equipOrUse(player, NAME, VlinderTool.MEDICAL_DRONE, VlinderTool.NONE, equippedTool(player), release,
                    () -> KitState.spend(player, NAME, "Medical", MEDICAL_MAX, 600) && launchDrone(player));
            case ACTIVE_2 -> KitState.spend(player, NAME, "Smoke", SMOKE_MAX, 600) && smoke(player);
            case PASSIVE, CORE -> false;
        };
        syncToClient(player);
        return used;
    }

    private static boolean launchDrone(ServerPlayer player) {
        LivingEntity seen = KitState.lookTarget(player, 32.0D, e -> e instanceof ServerPlayer && !TargetingUtil.isHostileLivingFor(player, e));
        ServerPlayer target = seen instanceof ServerPlayer ally ? ally : player;
        VlinderMedicalDroneEntity drone = new VlinderMedicalDroneEntity(ModEntities.VLINDER_MEDICAL_DRONE.get(), player.m_9236_(), player,
                target, VlinderDroneMode.HEAL);
        KitState.launch(player, drone, 0.6D);
        sound(player, ModSounds.VLINDER_MEDICAL_DRONE_LAUNCH.get());
        return true;
    }

    private static boolean smoke(ServerPlayer player) {
        Vec3 pos = KitState.smoke(player, 10.0D);
        player.m_9236_().m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_, ModSounds.VLINDER_REMOTE_SMOKE_BURST.get(), SoundSource.PLAYERS, 1.0F, 1.0F);
        return true;
    }

    private static void sound(ServerPlayer player, SoundEvent sound) {
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), sound, SoundSource.PLAYERS, 1.0F, 1.0F);
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase == TickEvent.Phase.END && event.player instanceof ServerPlayer player && player.f_19797_ % 20 == 0 && isVlinder(player)) {
            syncToClient(player);
        }
    }

    public static void syncToClient(ServerPlayer player) {
        CompoundTag hud = new CompoundTag();
        hud.m_128405_("Medical", KitState.charges(player, NAME, "Medical", MEDICAL_MAX, 600));
        hud.m_128405_("MedicalMax", MEDICAL_MAX);
        hud.m_128405_("Smoke", KitState.charges(player, NAME, "Smoke", SMOKE_MAX, 600));
        hud.m_128405_("SmokeMax", SMOKE_MAX);
        KitState.sync(player, NAME, hud);
    }
}
