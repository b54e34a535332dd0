/*
 * Dispatches Uluru's skill presses through KitState.useTool. Each press carries a deferred action
 * that checks a charge or cooldown and then launches an entity. The class also builds the wall the
 * cover package asks for. Charges and the held tool live in UluruStateManager, which this class
 * reads and resyncs after every press.
 */
package com.brirono.dealt_force_skills.character.uluru;

import com.brirono.dealt_force_skills.character.SkillSlot;
import com.brirono.dealt_force_skills.character.uluru.UluruStateManager.Tool;
import com.brirono.dealt_force_skills.entity.UluruIncendiaryGrenadeEntity;
import com.brirono.dealt_force_skills.entity.UluruLoiteringMissileEntity;
import com.brirono.dealt_force_skills.entity.UluruQuickCoverPackageEntity;
import com.brirono.dealt_force_skills.registry.ModBlocks;
import com.brirono.dealt_force_skills.registry.ModEntities;
import com.brirono.dealt_force_skills.skill.KitState;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Uluru: ACTIVE_1 the incendiary grenade, ACTIVE_2 the quick cover package, CORE the loitering
 * missile, each a tool that is taken out and then thrown.
 */
public final class UluruSkills {
    /**
     * Ticks between missiles: 1800, that is 90 seconds.
     */
    private static final int MISSILE_COOLDOWN = 1800;

    private UluruSkills() {
    }

    public static boolean useSkill(ServerPlayer player, SkillSlot slot, boolean release) {
        Tool held = UluruStateManager.equippedTool(player);
        boolean used = switch (slot) {
            // Incendiary and cover each spend a charge through UluruStateManager.spend before
            // launching; the grenade flies at 1.1 and the package at 1.0.
            case ACTIVE_1 -> KitState.useTool(player, UluruStateManager.NAME, held, Tool.INCENDIARY, Tool.NONE, release, () ->
                    UluruStateManager.spend(player, "Incendiary") && KitState.launch(player,
                            new UluruIncendiaryGrenadeEntity(ModEntities.ULURU_INCENDIARY_GRENADE.get(), player.m_9236_(), player), 1.1D));
            case ACTIVE_2 -> KitState.useTool(player, UluruStateManager.NAME, held, Tool.COVER, Tool.NONE, release, () ->
                    UluruStateManager.spend(player, "Cover") && KitState.launch(player, new UluruQuickCoverPackageEntity(
                            ModEntities.ULURU_QUICK_COVER_PACKAGE.get(), player.m_9236_(), player, Direction.m_122364_(player.m_146908_())), 1.0D));
            // While the player is already steering a missile the press does nothing. The cooldown
            // check is never reached, so no cooldown is spent.
            case CORE -> KitState.useTool(player, UluruStateManager.NAME, held, Tool.MISSILE, Tool.NONE, release, () ->
                    !UluruLoiteringMissileEntity.isPlayerControlling(player)
                            && KitState.cooldown(player, UluruStateManager.NAME, "MissileReadyAt", MISSILE_COOLDOWN)
                            && KitState.launch(player, new UluruLoiteringMissileEntity(ModEntities.ULURU_LOITERING_MISSILE.get(), player.m_9236_(), player), 0.8D));
            case PASSIVE -> false;
        };
        UluruStateManager.syncToClient(player);
        return used;
    }

    /**
     * A wall of quick cover 3 wide and 2 high across {@code facing}, standing on {@code base};
     * only free blocks are filled.
     */
    public static void deployQuickCover(ServerLevel level, BlockPos base, Direction face, Direction facing, ServerPlayer owner) {
        // The wall runs across the facing: a facing on the X axis lays it along SOUTH, any other
        // along EAST. Example: facing NORTH gives columns one block west of base, at base, and one
        // block east.
        Direction side = facing.m_122434_() == Direction.Axis.X ? Direction.SOUTH : Direction.EAST;
        for (int i = -1; i <= 1; i++) {
            for (int up = 0; up <= 1; up++) {
                BlockPos at = base.m_5484_(side, i).m_6630_(up);
                // Occupied positions are skipped, so the wall can come out with gaps but never
                // replaces blocks.
                if (level.m_8055_(at).m_60795_()) {
                    // Flag 3 both notifies neighbours and sends the change to clients.
                    level.m_7731_(at, ModBlocks.QUICK_COVER.get().m_49966_(), 3);
                }
            }
        }
    }
}
