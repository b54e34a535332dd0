// Stand-in for Minecraft's Item (not served by any registry).
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class Item implements ItemLike {
    public static final Map<Block, Item> f_41373_ = new HashMap<>();

    private final int maxStackSize;
    private final int maxDamage;
    private String descriptionId;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
    }

    public static Item m_41439_(Block block) {
        return f_41373_.getOrDefault(block, Items.f_41852_);
    }

    public static int m_41393_(Item item) {
        int index = 0;
        for (Item registered : BuiltInRegistries.f_257033_) {
            if (registered == item) {
                return index;
            }
            index++;
        }
        return -1;
    }

    @Override
    public Item m_5456_() {
        return this;
    }

    public String m_5524_() {
        if (descriptionId == null) {
            ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(this);
            if (id == null) {
                return "item.unregistered";
            }
            descriptionId = "item." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
        }
        return descriptionId;
    }

    public Component m_41466_() {
        return Component.m_237115_(m_5524_());
    }

    public Component m_7626_(ItemStack stack) {
        return Component.m_237115_(m_5524_());
    }

    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
    }

    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.m_19098_(player.m_21120_(hand));
    }

    public InteractionResult m_6225_(UseOnContext context) {
        return InteractionResult.PASS;
    }

    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        return stack;
    }

    public int m_8105_(ItemStack stack) {
        return 0;
    }

    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.NONE;
    }

    protected static BlockHitResult m_41435_(Level level, Player player, ClipContext.Fluid fluid) {
        Vec3 eye = player.m_146892_();
        Vec3 end = eye.m_82549_(player.m_20252_(1.0F).m_82490_(5.0D));
        return level.m_45547_(new ClipContext(eye, end, ClipContext.Block.OUTLINE, fluid, player));
    }

    public ItemStack m_7968_() {
        return new ItemStack(this);
    }

    public int m_41459_() {
        return maxStackSize;
    }

    public int m_41462_() {
        return maxDamage;
    }

    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(this);
        return id == null ? getClass().getSimpleName() : id.m_135815_();
    }

    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;

        /**
         * No check here; the game throws if a durability was already set, since damageable items
         * cannot stack.
         */
        public Properties m_41487_(int size) {
            this.maxStackSize = size;
            return this;
        }

        public Properties m_41503_(int durability) {
            this.maxDamage = durability;
            this.maxStackSize = 1;
            return this;
        }

        /**
         * The remainder is ignored in this stub; the game stores it as the crafting remainder
         * item.
         */
        public Properties m_41495_(Item remainder) {
            return this;
        }
    }
}
