/*
 * Runs a one-slot copy machine with two fields: template holds the item taken from the hand, and
 * remaining counts build ticks down to zero. use moves between three states (idle, building and
 * finished) depending on those two fields. The server tick does the counting and plays the finish
 * sound, and dropStoredContents empties the machine when the block goes. Both fields are saved, so
 * a build survives reloads.
 */
package com.brirono.dealt_force_skills.block;

import com.brirono.dealt_force_skills.registry.ModBlockEntities;
import com.brirono.dealt_force_skills.registry.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Takes one item from the hand as its template and, CRAFT_TICKS later, has built a copy of it. The
 * next use hands back the template together with the copy.
 */
public final class HvkAdvancedStandardTemplateConstructorBlockEntity extends BlockEntity {
    /**
     * 200 ticks is ten seconds at the normal 20 ticks per second.
     */
    public static final int CRAFT_TICKS = 200;
    private ItemStack template = ItemStack.f_41583_;
    private int remaining;

    public HvkAdvancedStandardTemplateConstructorBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.HVK_ADVANCED_STANDARD_TEMPLATE_CONSTRUCTOR.get(), pos, state);
    }

    public InteractionResult use(Player player, InteractionHand hand) {
        // While building, it shows the seconds left rounded up: 150 ticks remaining gives (150 +
        // 19) / 20 = 8.
        if (!template.m_41619_() && remaining > 0) {
            player.m_5661_(Component.m_237110_("message.dealt_force_skills.hvk_constructor.working",
                    (remaining + 19) / 20), true);
            return InteractionResult.CONSUME;
        }
        // Finished: the copy is handed out before the template itself. Each goes into the
        // inventory, or is dropped at the player when it does not fit.
        if (!template.m_41619_()) {
            give(player, template.m_41777_());
            give(player, template);
            template = ItemStack.f_41583_;
            m_6596_();
            return InteractionResult.CONSUME;
        }
        ItemStack held = player.m_21120_(hand);
        if (held.m_41619_()) return InteractionResult.PASS;
        // Splitting one item off shrinks the held stack, so the template is actually taken from
        // the player.
        template = held.m_41620_(1);
        remaining = CRAFT_TICKS;
        f_58857_.m_5594_(null, f_58858_, ModSounds.HVK_CONSTRUCTOR_CRAFT_START.get(), SoundSource.BLOCKS, 1.0F, 1.0F);
        m_6596_();
        return InteractionResult.CONSUME;
    }

    public static void tick(Level level, BlockPos pos, BlockState state,
            HvkAdvancedStandardTemplateConstructorBlockEntity constructor) {
        if (level.f_46443_ || constructor.template.m_41619_() || constructor.remaining <= 0) return;
        // The finish sound plays once, on the tick the counter reaches zero; after that the early
        // return stops the tick.
        if (--constructor.remaining == 0) {
            level.m_5594_(null, pos, ModSounds.HVK_CONSTRUCTOR_CRAFT_FINISH.get(), SoundSource.BLOCKS, 1.0F, 1.0F);
        }
        constructor.m_6596_();
    }

    /**
     * Drops the template, and its finished copy if the build is done.
     */
    public void dropStoredContents() {
        if (f_58857_ == null || f_58857_.f_46443_ || template.m_41619_()) return;
        double x = f_58858_.m_123341_() + 0.5, y = f_58858_.m_123342_() + 0.5, z = f_58858_.m_123343_() + 0.5;
        // A build still in progress gives back only the template.
        if (remaining <= 0) Containers.m_18992_(f_58857_, x, y, z, template.m_41777_());
        Containers.m_18992_(f_58857_, x, y, z, template);
        template = ItemStack.f_41583_;
    }

    private static void give(Player player, ItemStack stack) {
        if (!player.m_150109_().m_36054_(stack)) player.m_36176_(stack, false);
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        if (!template.m_41619_()) tag.m_128365_("Template", template.m_41739_(new CompoundTag()));
        tag.m_128405_("Remaining", remaining);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        template = tag.m_128441_("Template") ? ItemStack.m_41712_(tag.m_128469_("Template")) : ItemStack.f_41583_;
        // A negative saved count is read as 0, which makes a stored template count as finished.
        remaining = Math.max(0, tag.m_128451_("Remaining"));
    }
}
