/*
 * Registers the mod's client-only hooks on the mod event bus: a renderer for the ground item
 * entity, an overlay drawn above the others, the marker key binding and a resource reload
 * listener. Each static subscriber handles its own registration event during client setup. The key
 * mapping is public so that MarkerClientEvents can poll it every tick.
 */
package ralrator.DeltaForce.java.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.brirono.dealt_force_skills.item.DfsItemQuality;

import ralrator.DeltaForce.java.client.overlay.GroundItemOverlay;
import ralrator.DeltaForce.java.client.overlay.ItemDescriptionLoader;
import ralrator.DeltaForce.java.client.renderer.GroundItemRenderer;
import ralrator.DeltaForce.java.entity.DeltaForceEntities;

import net.minecraft.client.KeyMapping;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 三角洲模组仅客户端事件注册
 *
 */
@Mod.EventBusSubscriber(modid = "deltaforce", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class DeltaForceClient {

    /**
     * The default binding is mouse button 2, the middle button per the inline comment. Players can
     * rebind it, so code should poll this mapping rather than the raw button.
     */
    public static final KeyMapping MARKER_KEY = new KeyMapping(
            "key.deltaforce.marker",        // 翻译键
            InputConstants.Type.MOUSE,      // 鼠标类型
            2,                              // 打标用鼠标中键
            "key.categories.deltaforce"     // 按键分类
    );

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(DeltaForceEntities.GROUND_ITEM.get(), GroundItemRenderer::new);
    }

    @SubscribeEvent
    public static void registerOverlays(RegisterGuiOverlaysEvent event) {
        // registerAboveAll puts this overlay after the already registered ones, so it draws on
        // top.
        event.registerAboveAll("ground_item_overlay", GroundItemOverlay.OVERLAY);
    }

    @SubscribeEvent
    public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(MARKER_KEY);
    }

    @SubscribeEvent
    public static void registerReloadListeners(RegisterClientReloadListenersEvent event) {
        // Runs on each client resource reload and drops cached item descriptions and tag-based
        // quality overrides, so later reads do not use data from the previous resource set.
        event.registerReloadListener((ResourceManagerReloadListener) resourceManager -> {
            ItemDescriptionLoader.clearCache();
            DfsItemQuality.clearTagQualityOverrides();
        });
    }


    private DeltaForceClient() {}
}
