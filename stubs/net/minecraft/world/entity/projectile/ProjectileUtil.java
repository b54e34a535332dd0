// Stand-in for Minecraft's ProjectileUtil (not served by any registry).
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    public static HitResult m_278158_(Entity projectile, Predicate<Entity> filter) {
        Vec3 motion = projectile.m_20184_();
        Level level = projectile.m_9236_();
        Vec3 from = projectile.m_20182_();
        Vec3 to = from.m_82549_(motion);
        HitResult hit = level.m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, projectile));
        if (hit.m_6662_() != HitResult.Type.MISS) {
            to = hit.m_82450_();
        }
        EntityHitResult entityHit = m_37304_(level, projectile, from, to,
                projectile.m_20191_().m_82369_(motion).m_82400_(1.0D), filter);
        return entityHit != null ? entityHit : hit;
    }

    public static EntityHitResult m_37304_(Level level, Entity projectile, Vec3 from, Vec3 to, AABB box,
            Predicate<Entity> filter) {
        double best = Double.MAX_VALUE;
        Entity found = null;
        for (Entity candidate : level.m_6249_(projectile, box, filter)) {
            Optional<Vec3> clip = candidate.m_20191_().m_82400_(0.3D).m_82371_(from, to);
            if (clip.isPresent()) {
                double dist = from.m_82557_(clip.get());
                if (dist < best) {
                    best = dist;
                    found = candidate;
                }
            }
        }
        return found == null ? null : new EntityHitResult(found);
    }

    /**
     * Unlike the game, an entity riding the same root vehicle as the shooter gets no special
     * handling here.
     */
    public static EntityHitResult m_37287_(Entity shooter, Vec3 from, Vec3 to, AABB box, Predicate<Entity> filter,
            double maxDistanceSqr) {
        Level level = shooter.m_9236_();
        double best = maxDistanceSqr;
        Entity found = null;
        Vec3 foundPos = null;
        for (Entity candidate : level.m_6249_(shooter, box, filter)) {
            AABB bb = candidate.m_20191_();
            Optional<Vec3> clip = bb.m_82371_(from, to);
            if (bb.m_82390_(from)) {
                if (best >= 0.0D) {
                    found = candidate;
                    foundPos = clip.orElse(from);
                    best = 0.0D;
                }
            } else if (clip.isPresent()) {
                double dist = from.m_82557_(clip.get());
                if (dist < best || best == 0.0D) {
                    found = candidate;
                    foundPos = clip.get();
                    best = dist;
                }
            }
        }
        return found == null ? null : new EntityHitResult(found, foundPos);
    }
}
