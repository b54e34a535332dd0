// Stand-in for Minecraft's Mob (not served by any registry).
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ServerLevelAccessor;

public abstract class Mob extends LivingEntity {
    private final PathNavigation navigation = new PathNavigation();
    private LivingEntity target;
    private boolean noAi;
    private boolean persistenceRequired;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder m_21552_() {
        return LivingEntity.m_21183_().m_22268_(Attributes.f_22277_, 16.0D);
    }

    public PathNavigation m_21573_() {
        return navigation;
    }

    public LivingEntity m_5448_() {
        return target;
    }

    public void m_6710_(LivingEntity target) {
        this.target = target;
    }

    public void m_21557_(boolean noAi) {
        this.noAi = noAi;
    }

    public void m_21530_() {
        this.persistenceRequired = true;
    }

    public boolean m_6914_(LevelReader level) {
        // Always true; Minecraft checks that no other entity obstructs the mob.
        return true;
    }

    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason,
            SpawnGroupData data, CompoundTag tag) {
        // Only returns data; Minecraft also adds a random follow-range bonus and may make the mob
        // left-handed.
        return data;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("PersistenceRequired", persistenceRequired);
        if (noAi) {
            tag.m_128379_("NoAI", true);
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        persistenceRequired = tag.m_128471_("PersistenceRequired");
        noAi = tag.m_128471_("NoAI");
    }
}
