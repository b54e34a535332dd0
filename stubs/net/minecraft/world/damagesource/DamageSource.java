// Stand-in for Minecraft's DamageSource (not served by any registry).
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class DamageSource {
    private final ResourceKey<DamageType> key;
    private final Entity directEntity;
    private final Entity causingEntity;
    private final Vec3 position;

    public DamageSource(ResourceKey<DamageType> key, Entity directEntity, Entity causingEntity, Vec3 position) {
        this.key = key;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
        this.position = position;
    }

    public DamageSource(ResourceKey<DamageType> key, Entity directEntity, Entity causingEntity) {
        this(key, directEntity, causingEntity, null);
    }

    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity) {
        this(type.m_203543_().orElseThrow(), directEntity, causingEntity, null);
    }

    public DamageSource(ResourceKey<DamageType> key, Entity entity) {
        this(key, entity, entity, null);
    }

    public DamageSource(ResourceKey<DamageType> key) {
        this(key, null, null, null);
    }

    public Entity m_7639_() {
        return causingEntity;
    }

    public Entity m_7640_() {
        return directEntity;
    }

    public Vec3 m_7270_() {
        if (position != null) {
            return position;
        }
        return directEntity == null ? null : directEntity.m_20182_();
    }

    /**
     * Built from the key's path with exhaustion fixed at 0.1, where the game reads the registered
     * type.
     */
    public DamageType m_269415_() {
        String path = key.m_135782_().m_135815_();
        // Vanilla's message ids of the melee types
        return new DamageType(path.equals("player_attack") ? "player" : path.equals("mob_attack") ? "mob" : path, 0.1F);
    }

    public String m_19385_() {
        return m_269415_().f_268677_();
    }

    public boolean m_276093_(ResourceKey<DamageType> type) {
        return key.equals(type);
    }

    /**
     * Always false here; the game's method checks the damage type against the tag.
     */
    public boolean m_269533_(TagKey<DamageType> tag) {
        return false;
    }

    public boolean bypassesInvulnerability() {
        return key.equals(DamageTypes.GENERIC_KILL) || key.equals(DamageTypes.f_268724_);
    }
}
