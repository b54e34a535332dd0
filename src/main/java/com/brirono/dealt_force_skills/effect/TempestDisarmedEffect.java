/*
 * On every call, m_6742_ runs m_5810_ on the entity. For players it also calls m_6858_(false) and
 * applies a cooldown of 3 to the items of both the m_21205_ and m_21206_ stacks.
 */
package com.brirono.dealt_force_skills.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class TempestDisarmedEffect extends MobEffect {
    public TempestDisarmedEffect() {
        super(MobEffectCategory.NEUTRAL, 0xFFB347);
    }

    @Override
    public void m_6742_(LivingEntity entity, int amplifier) {
        entity.m_5810_();
        if (entity instanceof Player player) {
            player.m_6858_(false);
            cooldown(player, player.m_21205_());
            cooldown(player, player.m_21206_());
        }
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        return true;
    }

    private static void cooldown(Player player, ItemStack stack) {
        // Empty stacks are skipped. Since m_6584_ always answers true, the 3 is re-issued on each
        // call rather than set once.
        if (!stack.m_41619_()) {
            player.m_36335_().m_41524_(stack.m_41720_(), 3);
        }
    }
}
