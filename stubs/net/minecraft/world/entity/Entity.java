// Stand-in for Minecraft's Entity (not served by any registry).
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    public enum RemovalReason {
        KILLED, DISCARDED, UNLOADED_WITH_PLAYER, CHANGED_DIMENSION
    }

    private final EntityType<?> type;
    private Level level;
    private int id = NEXT_ID.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private float yRot;
    private float xRot;
    public int f_19797_;
    public int f_19802_;
    protected final RandomSource f_19796_ = RandomSource.m_216327_();
    public boolean f_19864_;
    public boolean f_19794_;
    public boolean f_19850_ = true;
    public boolean f_19811_;
    public boolean f_19812_;
    protected boolean f_19861_;
    protected final SynchedEntityData f_19804_;
    private Component customName;
    private final Set<String> tags = new HashSet<>();
    private CompoundTag persistentData;
    private RemovalReason removalReason;
    private boolean noGravity;
    private boolean invisible;
    private boolean invulnerable;
    private boolean shiftKeyDown;
    private int remainingFireTicks;
    private int airSupply = 300;
    private AABB bb;
    private float maxUpStep;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.f_19804_ = new SynchedEntityData(this);
        m_8097_();
        m_6034_(0.0D, 0.0D, 0.0D);
    }

    protected abstract void m_8097_();

    protected abstract void m_7378_(CompoundTag tag);

    protected abstract void m_7380_(CompoundTag tag);

    /**
     * Returns null, whereas Minecraft builds an add-entity packet for the client.
     */
    public Packet<ClientGamePacketListener> m_5654_() {
        return null;
    }

    public EntityType<?> m_6095_() {
        return type;
    }

    public RandomSource m_217043_() {
        return f_19796_;
    }

    public SynchedEntityData m_20088_() {
        return f_19804_;
    }

    /**
     * Ignores its arguments, so no sound is ever played, unlike Minecraft, which plays it unless
     * the entity is silent.
     */
    public void m_5496_(SoundEvent sound, float volume, float pitch) {
    }

    public float m_274421_() {
        return maxUpStep;
    }

    public void m_274367_(float maxUpStep) {
        this.maxUpStep = maxUpStep;
    }

    public Level m_9236_() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public MinecraftServer m_20194_() {
        return level == null ? null : level.m_7654_();
    }

    public DamageSources m_269291_() {
        return level.m_269111_();
    }

    public int m_19879_() {
        return id;
    }

    public UUID m_20148_() {
        return uuid;
    }

    public void m_20084_(UUID uuid) {
        this.uuid = uuid;
    }

    public void m_8119_() {
        m_6075_();
    }

    /**
     * Only counts ticks and burns down fire time. Minecraft's base tick also deals fire damage and
     * handles portals, water and lava.
     */
    public void m_6075_() {
        f_19797_++;
        if (remainingFireTicks > 0) {
            remainingFireTicks--;
        }
    }

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    public Vec3 m_20182_() {
        return new Vec3(x, y, z);
    }

    public BlockPos m_20183_() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public double m_20188_() {
        return y + m_20192_();
    }

    public float m_20192_() {
        return type.m_20679_() * 0.85F;
    }

    public Vec3 m_146892_() {
        return new Vec3(x, m_20188_(), z);
    }

    /**
     * The partial tick is ignored and the current position is used, while Minecraft interpolates
     * from the previous tick's position and rotation.
     */
    public Vec3 m_20299_(float partialTick) {
        return m_146892_();
    }

    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        float w = type == null ? 0.0F : type.m_20678_() / 2.0F;
        float h = type == null ? 0.0F : type.m_20679_();
        this.bb = new AABB(x - w, y, z - w, x + w, y + h, z + w);
    }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public void m_20035_(BlockPos pos, float yRot, float xRot) {
        m_7678_(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D, yRot, xRot);
    }

    public void m_6021_(double x, double y, double z) {
        m_7678_(x, y, z, yRot, xRot);
    }

    public void m_6027_(double x, double y, double z) {
        m_6021_(x, y, z);
    }

    public AABB m_20191_() {
        return bb;
    }

    public void m_20011_(AABB bb) {
        this.bb = bb;
    }

    public float m_20206_() {
        return type.m_20679_();
    }

    public Vec3 m_20184_() {
        return deltaMovement;
    }

    public void m_20256_(Vec3 motion) {
        this.deltaMovement = motion;
    }

    public void m_20334_(double x, double y, double z) {
        this.deltaMovement = new Vec3(x, y, z);
    }

    public void m_20101_() {
    }

    public float m_146908_() {
        return yRot;
    }

    public float m_146909_() {
        return xRot;
    }

    public void m_146922_(float yRot) {
        this.yRot = yRot;
    }

    public void m_146926_(float xRot) {
        this.xRot = xRot;
    }

    public Vec3 m_20154_() {
        return m_20252_(1.0F);
    }

    public Vec3 m_20252_(float partialTick) {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        double cosPitch = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * cosPitch, -Math.sin(pitch), Math.cos(yaw) * cosPitch);
    }

    public HitResult m_19907_(double distance, float partialTick, boolean fluids) {
        Vec3 from = m_20299_(partialTick);
        Vec3 to = from.m_82549_(m_20252_(partialTick).m_82490_(distance));
        return level.m_45547_(new ClipContext(from, to, ClipContext.Block.OUTLINE,
                fluids ? ClipContext.Fluid.ANY : ClipContext.Fluid.NONE, this));
    }

    public double m_20280_(Entity other) {
        return m_20275_(other.x, other.y, other.z);
    }

    public double m_20275_(double x, double y, double z) {
        double dx = this.x - x;
        double dy = this.y - y;
        double dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double m_20238_(Vec3 pos) {
        return m_20275_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    public boolean m_20096_() {
        return f_19861_;
    }

    public void m_6853_(boolean onGround) {
        this.f_19861_ = onGround;
    }

    public void m_20242_(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    /**
     * The source is ignored here. Minecraft still lets a creative player, or a damage type that
     * bypasses invulnerability, hurt an invulnerable entity.
     */
    public boolean m_6673_(DamageSource source) {
        return removalReason != null || invulnerable;
    }

    public void m_20331_(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public boolean m_6084_() {
        return removalReason == null;
    }

    public boolean m_213877_() {
        return removalReason != null;
    }

    /**
     * Only the reason is stored. Minecraft also dismounts the entity and tells the level's entity
     * callback that it was removed.
     */
    public void m_142687_(RemovalReason reason) {
        if (removalReason == null) {
            removalReason = reason;
        }
    }

    public void m_146870_() {
        m_142687_(RemovalReason.DISCARDED);
    }

    public void m_6074_() {
        m_142687_(RemovalReason.KILLED);
    }

    public Component m_7755_() {
        return customName != null ? customName : m_5677_();
    }

    protected Component m_5677_() {
        return type.m_20676_();
    }

    public Component m_5446_() {
        return m_7755_();
    }

    public CompoundTag getPersistentData() {
        if (persistentData == null) {
            persistentData = new CompoundTag();
        }
        return persistentData;
    }

    public boolean m_20145_() {
        return invisible;
    }

    public void m_6842_(boolean invisible) {
        this.invisible = invisible;
    }

    public boolean m_6144_() {
        return shiftKeyDown;
    }

    public void m_20260_(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    /**
     * The value is dropped, so sprinting is never recorded, unlike Minecraft, which keeps it in
     * the synced shared flags.
     */
    public void m_6858_(boolean sprinting) {
    }

    /**
     * No fire-protection reduction is applied, which Minecraft does for living entities.
     */
    public void m_20254_(int seconds) {
        remainingFireTicks = Math.max(remainingFireTicks, seconds * 20);
    }

    public void m_20095_() {
        remainingFireTicks = 0;
    }

    public boolean m_6060_() {
        return remainingFireTicks > 0;
    }

    public int m_20146_() {
        return airSupply;
    }

    public int m_6062_() {
        return 300;
    }

    public void m_20301_(int air) {
        this.airSupply = air;
    }

    public boolean m_5833_() {
        return false;
    }

    public boolean m_6087_() {
        return false;
    }

    public boolean m_6094_() {
        return false;
    }

    /**
     * Always true, while Minecraft compares the distance with a range derived from the bounding
     * box size.
     */
    public boolean m_6783_(double distanceSqr) {
        return true;
    }

    public boolean m_6063_() {
        return true;
    }

    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public ItemStack m_142340_() {
        return null;
    }

    public boolean m_6097_() {
        return true;
    }

    public boolean m_7307_(Entity other) {
        return false;
    }

    public Entity m_20202_() {
        return null;
    }

    public ItemEntity m_19983_(ItemStack stack) {
        return m_5552_(stack, 0.0F);
    }

    /**
     * The dropped item gets no default pickup delay here, unlike Minecraft.
     */
    public ItemEntity m_5552_(ItemStack stack, float yOffset) {
        if (stack.m_41619_() || level == null || level.f_46443_) {
            return null;
        }
        ItemEntity item = new ItemEntity(level, x, y + yOffset, z, stack);
        level.m_7967_(item);
        return item;
    }

    public boolean m_20310_(int level) {
        return false;
    }

    /**
     * Fire, air, on-ground and invulnerable state are not saved, though Minecraft writes them. The
     * custom name is stored as plain text rather than Minecraft's JSON component.
     */
    public CompoundTag m_20240_(CompoundTag tag) {
        ListTag pos = new ListTag();
        pos.add(DoubleTag.valueOf(x));
        pos.add(DoubleTag.valueOf(y));
        pos.add(DoubleTag.valueOf(z));
        tag.m_128365_("Pos", pos);
        ListTag motion = new ListTag();
        motion.add(DoubleTag.valueOf(deltaMovement.f_82479_));
        motion.add(DoubleTag.valueOf(deltaMovement.f_82480_));
        motion.add(DoubleTag.valueOf(deltaMovement.f_82481_));
        tag.m_128365_("Motion", motion);
        ListTag rotation = new ListTag();
        rotation.add(FloatTag.valueOf(yRot));
        rotation.add(FloatTag.valueOf(xRot));
        tag.m_128365_("Rotation", rotation);
        tag.m_128362_("UUID", uuid);
        if (customName != null) {
            tag.m_128359_("CustomName", customName.getString());
        }
        if (noGravity) {
            tag.m_128379_("NoGravity", true);
        }
        if (!tags.isEmpty()) {
            ListTag list = new ListTag();
            for (String t : tags) {
                list.add(StringTag.m_129297_(t));
            }
            tag.m_128365_("Tags", list);
        }
        if (persistentData != null) {
            tag.m_128365_("ForgeData", persistentData.m_6426_());
        }
        m_7380_(tag);
        return tag;
    }

    /**
     * The position is not checked for finite values, and motion components above 10 are not zeroed
     * as in Minecraft. The custom name is read as literal text, not parsed as JSON.
     */
    public void m_20258_(CompoundTag tag) {
        ListTag pos = tag.m_128437_("Pos", 6);
        if (pos.size() == 3) {
            m_6034_(pos.m_128772_(0), pos.m_128772_(1), pos.m_128772_(2));
        }
        ListTag motion = tag.m_128437_("Motion", 6);
        if (motion.size() == 3) {
            m_20334_(motion.m_128772_(0), motion.m_128772_(1), motion.m_128772_(2));
        }
        ListTag rotation = tag.m_128437_("Rotation", 5);
        if (rotation.size() == 2) {
            yRot = rotation.m_128775_(0);
            xRot = rotation.m_128775_(1);
        }
        if (tag.m_128403_("UUID")) {
            uuid = tag.m_128342_("UUID");
        }
        if (tag.m_128441_("CustomName")) {
            customName = Component.m_237113_(tag.m_128461_("CustomName"));
        }
        noGravity = tag.m_128471_("NoGravity");
        tags.clear();
        ListTag list = tag.m_128437_("Tags", 8);
        for (int i = 0; i < list.size(); i++) {
            tags.add(list.m_128778_(i));
        }
        if (tag.m_128441_("ForgeData")) {
            persistentData = tag.m_128469_("ForgeData");
        }
        m_7378_(tag);
    }
}
