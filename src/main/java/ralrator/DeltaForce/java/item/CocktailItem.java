/*
 * Defines a drink item whose finishing step, for players only, fires an advancement trigger on
 * server players, records a stat, applies its effect list when level.f_46443_ is false, and takes
 * one item, giving back an Items.f_42590_ stack. It uses the DRINK animation, a flat 60 from
 * m_8105_, and a tooltip key built from the registry id.
 */
package ralrator.DeltaForce.java.item;

import java.util.List;

import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class CocktailItem extends Item {

    /**
     * One effect to grant per drink: the duration and amplifier go straight into a
     * MobEffectInstance that is not ambient and is visible.
     */
    public record Effect(MobEffect effect, int duration, int amplifier) {}

    private final List<Effect> effects;

    public CocktailItem(Properties properties, List<Effect> effects) {
        super(properties.m_41487_(16).m_41495_(Items.f_42590_));
        // List.copyOf makes an unmodifiable copy, so later edits to the caller's list cannot
        // change the effects, and a null list or null entry throws NullPointerException here.
        this.effects = List.copyOf(effects);
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        Player player = entity instanceof Player p ? p : null;
        if (player instanceof ServerPlayer serverPlayer) {
            CriteriaTriggers.f_10592_.m_23682_(serverPlayer, stack);
        }
        if (player != null) {
            player.m_36246_(Stats.f_12982_.m_12902_(this));
            if (!level.f_46443_ && !effects.isEmpty()) {
                for (Effect e : effects) {
                    entity.m_7292_(new MobEffectInstance(e.effect(), e.duration(), e.amplifier(), false, true));
                }
            }
            if (!player.m_150110_().f_35937_) {
                stack.m_41774_(1);
                ItemStack bottle = new ItemStack(Items.f_42590_);
                // A stack of 1 shrinks to empty, so the bottle becomes the returned stack; a stack
                // of 3 leaves 2, and the bottle goes to the inventory or, if m_36054_ returns
                // false, is dropped via m_36176_.
                if (stack.m_41619_()) return bottle;
                if (!player.m_150109_().m_36054_(bottle)) player.m_36176_(bottle, false);
            }
        }
        return stack;
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return 60;
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.DRINK;
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<net.minecraft.network.chat.Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);
        Item item = stack.m_41720_();
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(item);
        if (id != null) {
            // For an id with m_135827_ a and m_135815_ b the added line is the translatable key
            // item.a.b.desc; an item with no registry id adds nothing.
            tooltip.add(net.minecraft.network.chat.Component.m_237115_("item." + id.m_135827_() + "." + id.m_135815_() + ".desc"));
        }
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(player.m_21120_(hand));
    }
}
