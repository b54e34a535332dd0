/*
 * Has no state of its own. Both constructors pass the same item and the number 24 to
 * SkillThrownEntity, and the only override is the burst.
 */
package com.brirono.dealt_force_skills.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A round of D-Wolf's triple hand cannon: explodes on impact, 12 damage within 4 blocks.
 */
public class DWolfHandCannonGrenadeEntity extends SkillThrownEntity {
    /**
     * Ownerless form, the signature an entity type factory calls.
     */
    public DWolfHandCannonGrenadeEntity(EntityType<? extends DWolfHandCannonGrenadeEntity> type, Level level) {
        super(type, level, Items.f_42613_, 24);
    }

    public DWolfHandCannonGrenadeEntity(EntityType<? extends DWolfHandCannonGrenadeEntity> type, Level level, LivingEntity owner) {
        super(type, level, Items.f_42613_, 24, owner);
    }

    @Override
    protected void burst(ServerLevel level, Vec3 pos, Entity hit) {
        // Ignores the entity hit; the blast is centred on pos with radius 4 and 12 damage.
        blast(level, pos, 4.0D, 12.0F);
    }
}
