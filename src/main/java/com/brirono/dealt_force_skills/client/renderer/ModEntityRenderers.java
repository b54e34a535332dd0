/*
 * Gives each listed entity type its renderer when Forge's RegisterRenderers event fires on the
 * client. The death crate, the visual smoke cloud and the Nox decoy get their own renderers. A
 * group of markers, fields, anchors and the troops payload get NoopRenderer. The thrown skill
 * entities get ThrownItemRenderer, which draws each one's item. Each RegistryObject is read with
 * get() inside the event, so the entity types must already be registered by then.
 */
package com.brirono.dealt_force_skills.client.renderer;

import com.brirono.dealt_force_skills.entity.SkillThrownEntity;
import com.brirono.dealt_force_skills.registry.ModEntities;

import java.util.List;

import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.RegistryObject;

/**
 * Client only, on the mod bus: the renderer of every entity type of ModEntities. The kits' thrown
 * skill items draw their item; other thrown things, markers, fields and anchors have no model of
 * their own and draw nothing; their particles and sounds come from the entities.
 */
@Mod.EventBusSubscriber(modid = "dealt_force_skills", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ModEntityRenderers {
    /** The Blockbench smoke model with its burst, sustain and end animations. */
    private static final ResourceLocation SMOKE_MODEL = new ResourceLocation("dealt_force_skills", "smoke_cloud");

    private ModEntityRenderers() {
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(ModEntities.DEATH_CRATE.get(), DeathCrateRenderer::new);
        event.registerEntityRenderer(ModEntities.VISUAL_SMOKE_CLOUD.get(), context -> new SmokeCloudRenderer<>(context, SMOKE_MODEL, 1.0F));
        for (var type : List.of(ModEntities.ACCELERATED_TROOPS_PAYLOAD, ModEntities.RESPAWN_BEACON_MARKER,
                ModEntities.TOXIK_TEAR_GAS_CLOUD, ModEntities.ULURU_FIRE_FIELD,
                ModEntities.CHAMBER_SLOW_FIELD, ModEntities.CHAMBER_TELEPORT_ANCHOR, ModEntities.TEMPEST_RECALL_ANCHOR)) {
            event.registerEntityRenderer(type.get(), NoopRenderer::new);
        }
        event.registerEntityRenderer(ModEntities.NOX_DECOY.get(), NoxDecoyRenderer::new);
        // The explicit element type lets one list hold the different SkillThrownEntity subtypes
        // while type.get() still fits ThrownItemRenderer, which needs an entity that supplies its
        // item stack.
        for (var type : List.<RegistryObject<? extends EntityType<? extends SkillThrownEntity>>>of(ModEntities.D_WOLF_HAND_CANNON_GRENADE,
                ModEntities.VYRON_TIGER_CANNON, ModEntities.NOX_FLASH_GRENADE, ModEntities.TEMPEST_WALL_DRILL_STINGER,
                ModEntities.TOXIK_TEAR_GAS_GRENADE, ModEntities.STINGER_STIM_PROJECTILE, ModEntities.VLINDER_MEDICAL_DRONE,
                ModEntities.SHEPHERD_FRAG_GRENADE, ModEntities.N_TWO_DEWAR_CANISTER, ModEntities.MORSE_SHOCK_ORB,
                ModEntities.RAPTOR_PULSE_GRENADE, ModEntities.ULURU_INCENDIARY_GRENADE, ModEntities.LUNA_SHOCK_ARROW,
                ModEntities.ULURU_LOITERING_MISSILE)) {
            event.registerEntityRenderer(type.get(), ThrownItemRenderer::new);
        }
        // These three sit outside the typed list but use the same item renderer, so their entities
        // must also supply an item stack.
        event.registerEntityRenderer(ModEntities.GIZMO_SPIDERLING.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.BLADE_WIRE_PROJECTILE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.ULURU_QUICK_COVER_PACKAGE.get(), ThrownItemRenderer::new);
    }
}
