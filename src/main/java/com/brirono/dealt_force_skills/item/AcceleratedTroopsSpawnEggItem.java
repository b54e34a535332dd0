/*
 * Spawns an accelerated troops squad at the block position taken from the use-on context and
 * removes one item from the stack when the spawn succeeds.
 */
package com.brirono.dealt_force_skills.item;

import com.brirono.dealt_force_skills.boss.AcceleratedTroopsSquadManager;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.Vec3;

public final class AcceleratedTroopsSpawnEggItem extends Item {
    public AcceleratedTroopsSpawnEggItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        // Any level that is not a ServerLevel returns SUCCESS at once, so the squad is only
        // spawned on the server.
        if (!(context.m_43725_() instanceof ServerLevel level)) {
            return InteractionResult.SUCCESS;
        }
        Vec3 center = Vec3.m_82539_(context.m_8083_().m_121945_(context.m_43719_()));
        // A null result from spawnSquad counts as a failed spawn, so FAIL is returned and the
        // stack is left as it was.
        if (AcceleratedTroopsSquadManager.spawnSquad(level, center) == null) {
            return InteractionResult.FAIL;
        }
        ItemStack stack = context.m_43722_();
        // One item is removed when there is no player, or when the player's abilities flag
        // f_35937_ is clear; CONSUME is returned in both cases.
        if (context.m_43723_() == null || !context.m_43723_().m_150110_().f_35937_) {
            stack.m_41774_(1);
        }
        return InteractionResult.CONSUME;
    }
}
