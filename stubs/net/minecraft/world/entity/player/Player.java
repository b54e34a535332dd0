// Stand-in for Minecraft's Player (not served by any registry).
package net.minecraft.world.entity.player;

import java.util.Collection;
import java.util.OptionalInt;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stat;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final FoodData foodData = new FoodData();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private final GameProfile gameProfile;
    public final InventoryMenu f_36095_;
    public AbstractContainerMenu f_36096_;
    public int f_36078_;
    public int f_36079_;
    public float f_36080_;

    public Player(Level level, BlockPos pos, float yRot, GameProfile gameProfile) {
        super(EntityType.f_20532_, level);
        m_20084_(gameProfile.getId());
        this.gameProfile = gameProfile;
        this.f_36095_ = new InventoryMenu(inventory, !level.f_46443_, this);
        this.f_36096_ = f_36095_;
        m_7678_(pos.m_123341_() + 0.5D, pos.m_123342_() + 1, pos.m_123343_() + 0.5D, yRot, 0.0F);
        m_21051_(Attributes.f_22279_).m_22100_(0.1D);
        m_21051_(Attributes.f_22281_).m_22100_(1.0D);
    }

    /**
     * Eye height is fixed at 1.62 in this stub; in the game it depends on pose and is lower when
     * crouching or swimming.
     */
    @Override
    public float m_20192_() {
        return 1.62F;
    }

    public GameProfile m_36316_() {
        return gameProfile;
    }

    public Inventory m_150109_() {
        return inventory;
    }

    public Abilities m_150110_() {
        return abilities;
    }

    public FoodData m_36324_() {
        return foodData;
    }

    public ItemCooldowns m_36335_() {
        return cooldowns;
    }

    @Override
    public void m_6075_() {
        super.m_6075_();
        cooldowns.m_41518_();
    }

    @Override
    public Component m_7755_() {
        return Component.m_237113_(gameProfile.getName());
    }

    @Override
    public Component m_5446_() {
        return m_7755_();
    }

    public boolean m_7500_() {
        return abilities.f_35937_;
    }

    /**
     * Always false in this stub; in the game a player is a spectator while in spectator game mode.
     */
    @Override
    public boolean m_5833_() {
        return false;
    }

    public void m_5661_(Component message, boolean actionBar) {
    }

    public void m_213846_(Component message) {
    }

    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void m_36246_(Stat<?> stat) {
        m_6278_(stat, 1);
    }

    public void m_6278_(Stat<?> stat, int amount) {
    }

    public float m_36336_() {
        return (float) m_21133_(Attributes.f_22286_);
    }

    public OptionalInt m_5893_(MenuProvider provider) {
        return OptionalInt.empty();
    }

    public void m_6915_() {
        f_36096_ = f_36095_;
    }

    /**
     * Only the invulnerable ability is checked here; the game also honors the fall, fire, drowning
     * and freeze damage game rules.
     */
    @Override
    public boolean m_6673_(DamageSource source) {
        return super.m_6673_(source) || abilities.f_35934_ && !source.bypassesInvulnerability();
    }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.m_36056_();
            case OFFHAND -> inventory.f_35976_.get(0);
            default -> inventory.f_35975_.get(slot.m_20749_());
        };
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.f_35974_.set(inventory.f_35977_, stack);
            case OFFHAND -> inventory.f_35976_.set(0, stack);
            default -> inventory.f_35975_.set(slot.m_20749_(), stack);
        }
    }

    /**
     * The randomly flag is ignored and the item gets no throw velocity, unlike the game, which
     * either tosses it forward or scatters it in a random direction.
     */
    public ItemEntity m_36176_(ItemStack stack, boolean randomly) {
        if (stack.m_41619_()) {
            return null;
        }
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3D, m_20189_(), stack);
        item.m_32010_(40);
        if (!m_9236_().f_46443_) {
            m_9236_().m_7967_(item);
        }
        return item;
    }

    @Override
    protected void m_5907_(Collection<ItemEntity> drops) {
        if (m_9236_().m_46469_().m_46207_(GameRules.f_46133_)) {
            return;
        }
        for (int i = 0; i < inventory.m_6643_(); i++) {
            ItemStack stack = inventory.m_8020_(i);
            if (!stack.m_41619_()) {
                drops.add(new ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3D, m_20189_(), stack));
                inventory.m_6836_(i, ItemStack.f_41583_);
            }
        }
    }

    public int m_36323_() {
        if (f_36078_ >= 30) {
            return 112 + (f_36078_ - 30) * 9;
        }
        return f_36078_ >= 15 ? 37 + (f_36078_ - 15) * 5 : 7 + f_36078_ * 2;
    }

    public void m_6756_(int points) {
        net.minecraftforge.event.entity.player.PlayerXpEvent.XpChange event = new net.minecraftforge.event.entity.player.PlayerXpEvent.XpChange(this, points);
        if (net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(event)) {
            return;
        }
        points = event.getAmount();
        f_36080_ += (float) points / m_36323_();
        f_36079_ = Math.max(0, Math.min(f_36079_ + points, Integer.MAX_VALUE));
        while (f_36080_ < 0.0F) {
            float lost = f_36080_ * m_36323_();
            if (f_36078_ > 0) {
                m_6749_(-1);
                f_36080_ = 1.0F + lost / m_36323_();
            } else {
                m_6749_(-1);
                f_36080_ = 0.0F;
            }
        }
        while (f_36080_ >= 1.0F) {
            f_36080_ = (f_36080_ - 1.0F) * m_36323_();
            m_6749_(1);
            f_36080_ /= m_36323_();
        }
    }

    public void m_6749_(int levels) {
        f_36078_ += levels;
        if (f_36078_ < 0) {
            f_36078_ = 0;
            f_36080_ = 0.0F;
            f_36079_ = 0;
        }
    }

    /**
     * Only experience and the selected hotbar slot are written here; the game also saves the
     * inventory, abilities, food data and other player state.
     */
    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("XpLevel", f_36078_);
        tag.m_128405_("XpTotal", f_36079_);
        tag.m_128350_("XpP", f_36080_);
        tag.m_128405_("SelectedItemSlot", inventory.f_35977_);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        f_36078_ = tag.m_128451_("XpLevel");
        f_36079_ = tag.m_128451_("XpTotal");
        f_36080_ = tag.m_128457_("XpP");
        inventory.f_35977_ = tag.m_128451_("SelectedItemSlot");
    }
}
