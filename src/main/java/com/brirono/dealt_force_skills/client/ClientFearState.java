package com.brirono.dealt_force_skills.client;

/**
 * The local player's fear stacks, which FearHudOverlay shows. No kit of the tree inflicts fear
 * yet, so none are ever held.
 */
public final class ClientFearState {
    private ClientFearState() {
    }

    public static int stacks() {
        return 0;
    }
}
