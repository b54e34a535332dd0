package com.brirono.dealt_force_skills.client.visual;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;

/**
 * Draws a player's bare arm where a model replaces the first-person hands, through the player's
 * own renderer, so the arm shows the skin that renderer gives the player (its character skin).
 */
public final class CharacterSkinOverrideVisuals {
    private CharacterSkinOverrideVisuals() {
    }

    public static void renderRightHand(PoseStack poseStack, MultiBufferSource buffer, int packedLight, AbstractClientPlayer player) {
        PlayerRenderer renderer = renderer(player);
        if (renderer != null) {
            renderer.m_117770_(poseStack, buffer, packedLight, player);
        }
    }

    public static void renderLeftHand(PoseStack poseStack, MultiBufferSource buffer, int packedLight, AbstractClientPlayer player) {
        PlayerRenderer renderer = renderer(player);
        if (renderer != null) {
            renderer.m_117813_(poseStack, buffer, packedLight, player);
        }
    }

    private static PlayerRenderer renderer(AbstractClientPlayer player) {
        return Minecraft.m_91087_().m_91290_().m_114382_(player) instanceof PlayerRenderer renderer ? renderer : null;
    }
}
