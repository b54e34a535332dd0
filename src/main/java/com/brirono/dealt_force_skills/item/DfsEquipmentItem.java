/*
 * An equippable item whose slot and quality are fixed at construction in an immutable Profile
 * record. The slot reported to the game comes from that profile, and using the item hands off to
 * the Equipable helper m_269277_. The tooltip reads the quality from the stack through
 * DfsItemQuality.of rather than from the profile, so the two can differ. C2S_ToggleHelmetVision
 * calls hasUsableVision to pick which stack to switch.
 */
package com.brirono.dealt_force_skills.item;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Equipable;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * A helmet or body armour: worn in its slot (use puts it on), graded by its quality. Helmets carry
 * the switchable vision of C2S_ToggleHelmetVision.
 */
public class DfsEquipmentItem extends Item implements Equipable {
    private final Profile profile;

    public DfsEquipmentItem(Item.Properties properties, EquipmentSlot slot, DfsItemQuality quality) {
        // Every instance applies m_41487_(1) to the caller's properties before they reach super.
        super(properties.m_41487_(1));
        this.profile = new Profile(slot, quality);
    }

    public Profile profile() {
        return profile;
    }

    /**
     * True only for a non-null stack whose item is a DfsEquipmentItem with a HEAD profile slot.
     * Body armour and any other item give false.
     */
    public static boolean hasUsableVision(ItemStack stack) {
        return stack != null && stack.m_41720_() instanceof DfsEquipmentItem item
                && item.profile.slot() == EquipmentSlot.HEAD;
    }

    @Override
    public EquipmentSlot m_40402_() {
        return profile.slot();
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        return m_269277_(this, level, player, hand);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // The stack's quality is shown, not profile.quality(). Unlike QualityTooltipItem there is
        // no rainbow case, so COLORFUL is tinted with its plain color().
        DfsItemQuality quality = DfsItemQuality.of(stack);
        tooltip.add(Component.m_237110_("tooltip.dealt_force_skills.quality",
                Component.m_237115_("quality.dealt_force_skills." + quality.key()))
                .m_130938_(style -> style.m_178520_(quality.color())));
    }

    public record Profile(EquipmentSlot slot, DfsItemQuality quality) {
    }
}
