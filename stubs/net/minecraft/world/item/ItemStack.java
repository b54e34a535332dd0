// Stand-in for Minecraft's ItemStack (not served by any registry).
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null);

    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
    }

    public static ItemStack m_41712_(CompoundTag saved) {
        ResourceLocation id = ResourceLocation.m_135820_(saved.m_128461_("id"));
        Item item = id == null ? null : BuiltInRegistries.f_257033_.m_7745_(id);
        if (item == null) {
            return f_41583_;
        }
        ItemStack stack = new ItemStack(item, saved.m_128445_("Count"));
        if (saved.m_128425_("tag", 10)) {
            stack.tag = saved.m_128469_("tag").m_6426_();
        }
        return stack;
    }

    public CompoundTag m_41739_(CompoundTag out) {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(m_41720_());
        out.m_128359_("id", id == null ? "minecraft:air" : id.toString());
        out.m_128344_("Count", (byte) count);
        if (tag != null) {
            out.m_128365_("tag", tag.m_6426_());
        }
        return out;
    }

    public boolean m_41619_() {
        return item == null || item == Items.f_41852_ || count <= 0;
    }

    public InteractionResultHolder<ItemStack> m_41682_(Level level, Player player, InteractionHand hand) {
        return item.m_7203_(level, player, hand);
    }

    public InteractionResult m_41661_(UseOnContext context) {
        return item.m_6225_(context);
    }

    public Item m_41720_() {
        return m_41619_() ? Items.f_41852_ : item;
    }

    public boolean m_150930_(Item other) {
        return m_41720_() == other;
    }

    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    public void m_41764_(int count) {
        this.count = count;
    }

    public void m_41769_(int amount) {
        this.count += amount;
    }

    public void m_41774_(int amount) {
        this.count -= amount;
    }

    public int m_41741_() {
        return m_41720_().m_41459_();
    }

    public boolean m_41753_() {
        return m_41741_() > 1;
    }

    public int m_41779_() {
        return m_41720_().m_8105_(this);
    }

    public ItemStack m_41777_() {
        if (m_41619_()) {
            return f_41583_;
        }
        ItemStack copy = new ItemStack(item, count);
        copy.tag = tag == null ? null : tag.m_6426_();
        return copy;
    }

    public ItemStack m_255036_(int count) {
        if (m_41619_()) {
            return f_41583_;
        }
        ItemStack copy = m_41777_();
        copy.m_41764_(count);
        return copy;
    }

    public ItemStack m_41620_(int amount) {
        int taken = Math.min(amount, m_41613_());
        ItemStack part = m_255036_(taken);
        m_41774_(taken);
        return part;
    }

    public CompoundTag m_41783_() {
        return tag;
    }

    public boolean m_41782_() {
        return !m_41619_() && tag != null && !tag.m_128456_();
    }

    public CompoundTag m_41784_() {
        if (tag == null) {
            tag = new CompoundTag();
        }
        return tag;
    }

    public void m_41751_(CompoundTag tag) {
        this.tag = tag;
    }

    public CompoundTag m_41737_(String key) {
        return tag != null && tag.m_128425_(key, 10) ? tag.m_128469_(key) : null;
    }

    public void m_41749_(String key) {
        if (tag != null && tag.m_128441_(key)) {
            tag.m_128473_(key);
            if (tag.m_128456_()) {
                tag = null;
            }
        }
    }

    public Component m_41786_() {
        CompoundTag display = m_41737_("display");
        if (display != null && display.m_128425_("Name", 8)) {
            try {
                Component name = Component.Serializer.m_130701_(display.m_128461_("Name"));
                if (name != null) {
                    return name;
                }
            } catch (RuntimeException ignored) {
                display.m_128473_("Name");
            }
        }
        return m_41720_().m_7626_(this);
    }

    public boolean m_41763_() {
        return !m_41619_() && m_41720_().m_41462_() > 0 && (tag == null || !tag.m_128471_("Unbreakable"));
    }

    public int m_41773_() {
        return tag == null ? 0 : tag.m_128451_("Damage");
    }

    public void m_41721_(int damage) {
        m_41784_().m_128405_("Damage", Math.max(0, damage));
    }

    public int m_41776_() {
        return m_41720_().m_41462_();
    }

    public <T extends LivingEntity> void m_41622_(int amount, T entity, Consumer<T> onBroken) {
        if (entity.m_9236_().f_46443_ || !m_41763_()) {
            return;
        }
        if (entity instanceof Player player && player.m_150110_().f_35937_) {
            return;
        }
        // The full amount is added to the damage here. Minecraft first lets each point be
        // cancelled by the Unbreaking enchantment and, for a server player, fires the
        // item-durability trigger.
        int damage = m_41773_() + amount;
        m_41721_(damage);
        if (damage >= m_41776_()) {
            onBroken.accept(entity);
            m_41774_(1);
            m_41721_(0);
        }
    }

    /**
     * Only the name, the item's own lines and the enchantment names are gathered here. Minecraft
     * also applies rarity colour and HideFlags and adds attribute modifiers, and for advanced
     * tooltips it adds durability and the item id.
     */
    public List<Component> m_41651_(Player player, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>();
        lines.add(m_41786_());
        m_41720_().m_7373_(this, player == null ? null : player.m_9236_(), lines, flag);
        for (Map.Entry<Enchantment, Integer> e : EnchantmentHelper.m_44831_(this).entrySet()) {
            lines.add(e.getKey().m_44700_(e.getValue()));
        }
        return lines;
    }

    public static boolean m_41656_(ItemStack a, ItemStack b) {
        return a.m_150930_(b.m_41720_());
    }

    public static boolean m_150942_(ItemStack a, ItemStack b) {
        if (a.m_41619_() && b.m_41619_()) {
            return true;
        }
        return m_41656_(a, b) && Objects.equals(a.tag, b.tag);
    }

    @Override
    public String toString() {
        return m_41613_() + " " + m_41720_();
    }
}
