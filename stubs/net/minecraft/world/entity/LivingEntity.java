// Stand-in for Minecraft's LivingEntity (not served by any registry).
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;

public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private float absorption;
    private float lastHurt;
    protected boolean dead;
    public float f_20883_;
    public float f_20885_;
    public int f_20916_;
    public int f_20919_;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;
    private ItemStack useItem = ItemStack.f_41583_;
    private int useItemRemaining;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.m_22297_(type));
        this.health = m_21233_();
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    public void m_8119_() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) {
            return;
        }
        super.m_8119_();
    }

    @Override
    public void m_6075_() {
        super.m_6075_();
        if (f_19802_ > 0) {
            f_19802_--;
        }
        if (f_20916_ > 0) {
            f_20916_--;
        }
        if (m_9236_() != null && !m_9236_().f_46443_) {
            tickEffects();
        }
        if (m_21224_()) {
            f_20919_++;
            if (f_20919_ >= 20 && !(this instanceof Player)) {
                m_142687_(RemovalReason.KILLED);
            }
        }
    }

    private void tickEffects() {
        List<MobEffectInstance> ended = new ArrayList<>();
        for (MobEffectInstance instance : new ArrayList<>(activeEffects.values())) {
            if (!instance.m_19552_(this)) {
                ended.add(instance);
            }
        }
        // Ended effects leave without posting Forge's MobEffectEvent.Expired, which Forge fires at
        // this point.
        for (MobEffectInstance instance : ended) {
            if (activeEffects.get(instance.m_19544_()) == instance) {
                activeEffects.remove(instance.m_19544_());
                instance.m_19544_().m_6386_(this, attributes, instance.m_19564_());
            }
        }
    }

    public static AttributeSupplier.Builder m_21183_() {
        return AttributeSupplier.m_22244_().m_22266_(Attributes.f_22276_).m_22266_(Attributes.f_22278_)
                .m_22266_(Attributes.f_22279_).m_22266_(Attributes.f_22284_).m_22266_(Attributes.f_22285_);
    }

    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.m_22146_(attribute);
    }

    public double m_21133_(Attribute attribute) {
        return attributes.m_22181_(attribute);
    }

    public float m_21223_() {
        return health;
    }

    public void m_21153_(float health) {
        this.health = Math.max(0.0F, Math.min(health, m_21233_()));
    }

    public float m_21233_() {
        return (float) m_21133_(Attributes.f_22276_);
    }

    public int m_21230_() {
        return (int) Math.floor(m_21133_(Attributes.f_22284_));
    }

    @Override
    public boolean m_6087_() {
        return !m_213877_();
    }

    @Override
    public boolean m_6094_() {
        return m_6084_() && !m_5833_();
    }

    public boolean m_21224_() {
        return health <= 0.0F;
    }

    @Override
    public boolean m_6084_() {
        return !m_213877_() && health > 0.0F;
    }

    public void m_5634_(float amount) {
        LivingHealEvent event = new LivingHealEvent(this, amount);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return;
        }
        if (event.getAmount() > 0.0F && health > 0.0F) {
            m_21153_(health + event.getAmount());
        }
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_6673_(source) || m_9236_().f_46443_ || m_21224_()) {
            return false;
        }
        // No shield blocking, knockback or hurt sound here, unlike Minecraft.
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) {
            return false;
        }
        if (f_19802_ > 10) {
            if (amount <= lastHurt) {
                return false;
            }
            m_6475_(source, amount - lastHurt);
            lastHurt = amount;
        } else {
            lastHurt = amount;
            f_19802_ = 20;
            f_20916_ = 10;
            m_6475_(source, amount);
        }
        if (source.m_7639_() instanceof LivingEntity attacker) {
            m_6703_(attacker);
        }
        if (m_21224_()) {
            m_6667_(source);
        }
        return true;
    }

    @Override
    public void m_6074_() {
        m_6469_(m_269291_().m_287172_(), Float.MAX_VALUE);
    }

    protected void m_6475_(DamageSource source, float amount) {
        LivingHurtEvent event = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return;
        }
        float damage = event.getAmount();
        if (damage <= 0.0F) {
            return;
        }
        // Armor applies to every source here; Minecraft skips it for armor-bypassing sources, also
        // applies Resistance and protection enchantments, then posts Forge's LivingDamageEvent,
        // which this stub never fires.
        float armor = m_21230_();
        float toughness = (float) m_21133_(Attributes.f_22285_);
        float reduction = Math.min(20.0F, Math.max(armor / 5.0F, armor - damage / (2.0F + toughness / 4.0F)));
        damage = damage * (1.0F - reduction / 25.0F);
        float absorbed = Math.min(damage, absorption);
        absorption -= absorbed;
        damage -= absorbed;
        if (damage > 0.0F) {
            m_21153_(health - damage);
        }
    }

    public void m_6667_(DamageSource source) {
        if (m_213877_() || dead) {
            return;
        }
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) {
            return;
        }
        dead = true;
        if (!m_9236_().f_46443_) {
            // Only m_5907_ supplies drops; Minecraft also drops loot-table items and experience
            // and credits the killer.
            List<ItemEntity> drops = new ArrayList<>();
            m_5907_(drops);
            LivingDropsEvent event = new LivingDropsEvent(this, source, drops);
            if (!MinecraftForge.EVENT_BUS.post(event)) {
                for (ItemEntity drop : event.getDrops()) {
                    m_9236_().m_7967_(drop);
                }
            }
        }
    }

    protected void m_5907_(Collection<ItemEntity> drops) {
    }

    public float m_6103_() {
        return absorption;
    }

    public void m_7911_(float amount) {
        this.absorption = Math.max(0.0F, amount);
    }

    public void m_6598_(Player player) {
        if (player != null) {
            m_6703_(player);
        }
    }

    public boolean m_142582_(Entity entity) {
        // No 128-block distance limit here, unlike Minecraft.
        return entity.m_9236_() == m_9236_() && m_9236_().m_45547_(new net.minecraft.world.level.ClipContext(m_146892_(),
                entity.m_146892_(), net.minecraft.world.level.ClipContext.Block.COLLIDER, net.minecraft.world.level.ClipContext.Fluid.NONE,
                this)).m_6662_() == net.minecraft.world.phys.HitResult.Type.MISS;
    }

    public void m_21335_(Entity entity) {
    }

    /**
     * Empty here, so attackers are never recorded; Minecraft stores the last mob and player that
     * hurt the entity.
     */
    public void m_6703_(LivingEntity attacker) {
    }

    public Collection<MobEffectInstance> m_21220_() {
        return activeEffects.values();
    }

    public boolean m_21023_(MobEffect effect) {
        return activeEffects.containsKey(effect);
    }

    public MobEffectInstance m_21124_(MobEffect effect) {
        return activeEffects.get(effect);
    }

    public boolean m_7292_(MobEffectInstance instance) {
        return m_147207_(instance, null);
    }

    public boolean m_147207_(MobEffectInstance instance, Entity source) {
        // Minecraft first checks whether the entity can be affected by the effect; this stub
        // accepts any.
        MobEffectInstance old = activeEffects.get(instance.m_19544_());
        MinecraftForge.EVENT_BUS.post(new MobEffectEvent.Added(this, instance, source));
        if (old == null) {
            activeEffects.put(instance.m_19544_(), instance);
            instance.m_19544_().m_6385_(this, attributes, instance.m_19564_());
            return true;
        }
        if (old.m_19558_(instance)) {
            instance.m_19544_().m_6386_(this, attributes, old.m_19564_());
            instance.m_19544_().m_6385_(this, attributes, old.m_19564_());
            return true;
        }
        return false;
    }

    public void m_147215_(MobEffectInstance instance, Entity source) {
        MobEffectInstance old = activeEffects.put(instance.m_19544_(), instance);
        if (old != null) {
            old.m_19544_().m_6386_(this, attributes, old.m_19564_());
        }
        instance.m_19544_().m_6385_(this, attributes, instance.m_19564_());
    }

    public boolean m_21195_(MobEffect effect) {
        // Posts no Forge MobEffectEvent.Remove, so removal can't be cancelled as in Forge.
        MobEffectInstance removed = activeEffects.remove(effect);
        if (removed == null) {
            return false;
        }
        effect.m_6386_(this, attributes, removed.m_19564_());
        return true;
    }

    public boolean m_21219_() {
        if (activeEffects.isEmpty()) {
            return false;
        }
        for (MobEffect effect : new ArrayList<>(activeEffects.keySet())) {
            m_21195_(effect);
        }
        return true;
    }

    public ItemStack m_6844_(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.f_41583_);
    }

    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public Iterable<ItemStack> m_6168_() {
        return List.of(m_6844_(EquipmentSlot.FEET), m_6844_(EquipmentSlot.LEGS), m_6844_(EquipmentSlot.CHEST),
                m_6844_(EquipmentSlot.HEAD));
    }

    public void m_21190_(InteractionHand hand) {
    }

    public boolean m_20984_(double x, double y, double z, boolean particles) {
        // Always moves and succeeds; Minecraft's version looks for solid ground and can fail.
        m_6021_(x, y, z);
        return true;
    }

    public ItemStack m_21205_() {
        return m_6844_(EquipmentSlot.MAINHAND);
    }

    public ItemStack m_21206_() {
        return m_6844_(EquipmentSlot.OFFHAND);
    }

    public ItemStack m_21120_(InteractionHand hand) {
        return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void m_21008_(InteractionHand hand, ItemStack stack) {
        m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public boolean m_6117_() {
        return !useItem.m_41619_();
    }

    public InteractionHand m_7655_() {
        return usedHand;
    }

    public ItemStack m_21211_() {
        return useItem;
    }

    public int m_21252_() {
        return useItemRemaining;
    }

    public void m_6672_(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        if (!stack.m_41619_() && !m_6117_()) {
            useItem = stack;
            usedHand = hand;
            // No Forge LivingEntityUseItemEvent.Start is posted, so the use can't be cancelled or
            // its duration changed.
            useItemRemaining = stack.m_41779_();
        }
    }

    public void m_5810_() {
        useItem = ItemStack.f_41583_;
        useItemRemaining = 0;
    }

    public HumanoidArm m_5737_() {
        // Always RIGHT; Minecraft's mobs and players can be left-handed.
        return HumanoidArm.RIGHT;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        // Only Health is saved; Minecraft also saves absorption, effects, attributes and hurt and
        // death times.
        tag.m_128350_("Health", health);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("Health")) {
            health = tag.m_128457_("Health");
        }
    }
}
