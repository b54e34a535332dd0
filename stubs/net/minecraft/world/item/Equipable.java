// Stand-in for Minecraft's Equipable (not served by any registry).
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public interface Equipable {
    EquipmentSlot m_40402_();

    /**
     * Unlike the game, a binding curse does not block this swap and no equip sound plays.
     */
    default InteractionResultHolder<ItemStack> m_269277_(Item item, Level level, Player player, InteractionHand hand) {
        ItemStack held = player.m_21120_(hand);
        ItemStack worn = player.m_6844_(m_40402_());
        player.m_8061_(m_40402_(), held.m_41777_());
        player.m_21008_(hand, worn.m_41777_());
        return InteractionResultHolder.m_19092_(player.m_21120_(hand), level.f_46443_);
    }
}
