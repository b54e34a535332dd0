/*
 * Draws the decoy with the standard player body model and adds armour and held-item layers, so it
 * shows the decoy entity's own equipment. Its skin is picked from the owner's UUID, so it
 * resembles that owner's default skin.
 */
package com.brirono.dealt_force_skills.client.renderer;

import com.brirono.dealt_force_skills.entity.NoxDecoyEntity;

import java.util.UUID;

import net.minecraft.client.model.HumanoidArmorModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;

public class NoxDecoyRenderer extends LivingEntityRenderer<NoxDecoyEntity, PlayerModel<NoxDecoyEntity>> {
    public NoxDecoyRenderer(EntityRendererProvider.Context context) {
        super(context, new PlayerModel(context.m_174023_(ModelLayers.f_171162_), false), 0.45f);
        // The armour layer takes two armour models, each built from a different model layer.
        this.m_115326_((RenderLayer) new HumanoidArmorLayer(this, new HumanoidArmorModel(context.m_174023_(ModelLayers.f_171164_)), new HumanoidArmorModel(context.m_174023_(ModelLayers.f_171165_)), context.m_266367_()));
        this.m_115326_((RenderLayer) new ItemInHandLayer(this, context.m_234598_()));
    }

    public ResourceLocation m_5478_(NoxDecoyEntity entity) {
        UUID owner = entity.ownerUuid();
        // Without an owner UUID the no-argument default skin is used. Otherwise the skin is
        // derived from the UUID, so decoys of the same owner always share one look.
        return owner == null ? DefaultPlayerSkin.m_118626_() : DefaultPlayerSkin.m_118627_(owner);
    }

    /**
     * Returns false for every decoy, overriding the base living-entity check.
     */
    protected boolean m_6512_(NoxDecoyEntity entity) {
        return false;
    }
}
