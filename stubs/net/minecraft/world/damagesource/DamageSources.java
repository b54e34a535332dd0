// Stand-in for Minecraft's DamageSources (not served by any registry).
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    public DamageSource m_269075_(Player player) {
        return new DamageSource(DamageTypes.f_268464_, player);
    }

    /**
     * Each call builds a new source, unlike Minecraft's DamageSources, which builds its fixed-type
     * sources such as generic or magic once and returns that same instance each time.
     */
    public DamageSource m_269264_() {
        return new DamageSource(DamageTypes.GENERIC);
    }

    public DamageSource m_269425_() {
        return new DamageSource(DamageTypes.MAGIC);
    }

    public DamageSource m_269251_() {
        return new DamageSource(DamageTypes.WITHER);
    }

    public DamageSource m_269549_() {
        return new DamageSource(DamageTypes.IN_FIRE);
    }

    public DamageSource m_269548_() {
        return new DamageSource(DamageTypes.LAVA);
    }

    public DamageSource m_269036_(Entity direct, Entity causing) {
        return new DamageSource(causing != null ? DamageTypes.PLAYER_EXPLOSION : DamageTypes.EXPLOSION, direct, causing);
    }

    public DamageSource m_269333_(net.minecraft.world.entity.LivingEntity mob) {
        return new DamageSource(DamageTypes.MOB_ATTACK, mob);
    }

    public DamageSource m_269374_(Entity entity) {
        return new DamageSource(DamageTypes.THORNS, entity);
    }

    public DamageSource m_287172_() {
        return new DamageSource(DamageTypes.GENERIC_KILL);
    }
}
