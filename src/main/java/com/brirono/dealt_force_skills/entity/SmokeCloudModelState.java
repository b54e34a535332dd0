package com.brirono.dealt_force_skills.entity;

/**
 * What SmokeCloudRenderer reads from a smoke cloud to pick the burst, sustain and end animations.
 */
public interface SmokeCloudModelState {
    /**
     * Ticks from spawn to removal; the end animation plays over the last 12.
     */
    int smokeLifetimeTicks();

    /**
     * False hides the model while the entity stays.
     */
    default boolean shouldRenderSmokeModel() {
        return true;
    }
}
