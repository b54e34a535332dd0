/*
 * Handles client-side marking and the main screen toggle on the Forge game bus. Each end-of-tick
 * pass prunes expired markers and turns each true result from the marker key into a marker
 * request. When the DF main screen feature is on, the same pass polls the U key directly and opens
 * or closes DFGUI_MAIN on the press edge. captureMarkerFromView traces the player's view up to 256
 * blocks for both entities and blocks, picks one hit and projects its position through
 * SubLevelProjectionHelper. It then builds an entity, container or position Marker, which
 * createMarkerFromView sends to the server. On logout the handler clears stored markers and static
 * screen state, and the render hook draws all markers after translucent blocks.
 */
package ralrator.DeltaForce.java.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.brirono.dealt_force_skills.client.screen.GtiTradingHallScreen;
import com.brirono.dealt_force_skills.client.screen.SpecialOperationsBaseScreen;
import com.brirono.dealt_force_skills.network.NetworkHandler;

import java.util.Optional;

import ralrator.DeltaForce.java.DeltaForce;
import ralrator.DeltaForce.java.client.renderer.MarkerRenderer;
import ralrator.DeltaForce.java.client.screen.DFGUI_MAIN;
import ralrator.DeltaForce.java.client.screen.Operator;
import ralrator.DeltaForce.java.client.screen.WarehousePanel;
import ralrator.DeltaForce.java.compat.SubLevelProjectionHelper;
import ralrator.DeltaForce.java.entity.GroundItemEntity;
import ralrator.DeltaForce.java.network.C2S_CreateMarker;
import ralrator.DeltaForce.java.network.ClientMarkerStorage;
import ralrator.DeltaForce.java.network.Marker;
import ralrator.DeltaForce.java.network.MarkerType;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(modid = "deltaforce", value = Dist.CLIENT)
public final class MarkerClientEvents {
    // U键边沿检测：跟踪上一帧是否按着，按下时只切换一次 DF 主界面
    private static boolean uKeyWasDown = false;
    private MarkerClientEvents() {}

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // The tick event fires in two phases, and filtering to END runs the body once per tick.
        if (event.phase != TickEvent.Phase.END) return;

        // 定期清理过期标记
        ClientMarkerStorage.cleanExpired();

        // 检测打标按键是否按下 - 使用自定义按键映射
        while (DeltaForceClient.MARKER_KEY.m_90859_()) {
            // The loop runs until the key's check returns false, so repeated true results within
            // one tick each create a marker.
            createMarkerFromView();
        }

        // U 键打开/关闭 DF 主界面
        if (DeltaForce.isDFMainEnabled()) {
            Minecraft mc = Minecraft.m_91087_();
            long window = mc.m_91268_().m_85439_();
            // 直接轮询 GLFW_KEY_U
            boolean uDown = InputConstants.m_84830_(window, GLFW.GLFW_KEY_U);
            // Edge detection makes holding U across ticks toggle only once: the sequence down,
            // down, up, down toggles on the first and fourth ticks.
            if (uDown && !uKeyWasDown) {
                if (mc.f_91080_ instanceof DFGUI_MAIN) {
                    mc.f_91080_.m_7379_(); // 关闭 DF 主界面
                } else if (mc.f_91080_ == null) {
                    mc.m_91152_(new DFGUI_MAIN()); // 打开 DF 主界面
                }
            }
            // Updated on every enabled tick, including ticks where nothing toggled.
            uKeyWasDown = uDown;
        } else {
            // Because this is cleared while disabled, a U key held when the feature turns on opens
            // the screen on the next tick.
            uKeyWasDown = false;
        }
    }

    // ==================== 客户端退出清理 ====================

    @SubscribeEvent
    public static void onClientLogout(net.minecraftforge.client.event.ClientPlayerNetworkEvent.LoggingOut event) {
        // These stores outlive the connection, so clearing them here keeps one session's markers
        // and pending screen data out of the next world joined.
        ClientMarkerStorage.clearAll();
        // 重置 WarehousePanel 静态交互状态
        WarehousePanel.resetInteractionState();
        // 清除 Operator 静态 pending 状态
        Operator.clearPending();
        GtiTradingHallScreen.resetSessionState();
        SpecialOperationsBaseScreen.clearPendingGtiAccess();
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // The event fires once per render stage, so this filter draws markers once per frame,
        // after translucent blocks.
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
            MarkerRenderer.renderAllMarkers(event.getPoseStack(), event.getCamera());
        }
    }

    // ==================== 打标逻辑 ====================

    /**
     * 根据玩家视线创建标记并发送到服务端
     */
    private static void createMarkerFromView() {
        // Only the Marker part is sent, the entity id is dropped, and nothing is sent when the
        // capture is empty.
        captureMarkerFromView().ifPresent(view -> NetworkHandler.sendToServer(new C2S_CreateMarker(view.marker())));
    }

    /**
     * 获取玩家视线方向的标记信息
     * 返回 empty 表示视线未命中实体或方块，或界面已打开
     */
    public static Optional<ViewMarker> captureMarkerFromView() {
        Minecraft mc = Minecraft.m_91087_();
        // Without a player or level nothing can be traced.
        if (mc.f_91074_ == null || mc.f_91073_ == null) return Optional.empty();
        if (mc.f_91080_ != null) return Optional.empty(); // UI 打开时不处理

        // Both searches use 256 blocks; the entity search takes a squared distance, hence range *
        // range below.
        double range = 256.0;
        Vec3 eyePos = mc.f_91074_.m_146892_();
        Vec3 lookVec = mc.f_91074_.m_20154_();
        Vec3 endPos = eyePos.m_82549_(lookVec.m_82490_(range));

        // The search box is the player's bounding box stretched 256 blocks along the view vector
        // and grown by 1 on every side, and the lambda filters the candidates.
        EntityHitResult entityHitResult = ProjectileUtil.m_37287_(
            mc.f_91074_, eyePos, endPos,
            mc.f_91074_.m_20191_().m_82369_(lookVec.m_82490_(range)).m_82400_(1.0D),
            e -> !e.m_5833_() && e.m_6087_(),
            range * range
        );

        HitResult blockHitResult = mc.f_91074_.m_19907_(range, 0.0F, false);
        // Both traces run every time, and resolveHitResult decides which one wins.
        HitResult hitResult = resolveHitResult(eyePos, entityHitResult, blockHitResult);

        // A MISS result here means neither trace found anything within range.
        if (hitResult == null || hitResult.m_6662_() == HitResult.Type.MISS) return Optional.empty();

        // Stays -1 for block hits, which carry no entity.
        int entityId = -1;
        Marker markerData;
        // 记录标点时的时间戳（客户端时钟）
        long currentTime = System.currentTimeMillis();

        if (hitResult instanceof EntityHitResult entityResult) {
            Vec3 entityPos = entityResult.m_82443_().m_20182_();
            entityId = entityResult.m_82443_().m_19879_();
            // The entity position is projected into global coordinates, and the marker's BlockPos
            // comes from the projected point, not the raw one.
            Vec3 projectedEntityPos = SubLevelProjectionHelper.projectToGlobal(mc.f_91073_, entityPos);
            markerData = new Marker(
                mc.f_91074_.m_20148_(),
                BlockPos.m_274446_(projectedEntityPos),
                MarkerType.ENTITY, currentTime,
                Optional.of(entityResult.m_82443_().m_6095_()),
                Optional.empty(),
                Optional.of(projectedEntityPos)
            );
        } else if (hitResult instanceof BlockHitResult blockResult) {
            BlockPos blockPos = blockResult.m_82425_();
            BlockEntity blockEntity = mc.f_91073_.m_7702_(blockPos);

            // 子级检测：若 Level 中未找到，从 SubLevel 容器获取
            if (blockEntity == null) {
                blockEntity = SubLevelProjectionHelper.getBlockEntityFromSubLevel(mc.f_91073_, blockPos);
            }

            // The marker position and hit point are projected, but the optional container position
            // below keeps the raw blockPos, so on a sub-level the two can differ.
            BlockPos projectedBlockPos = SubLevelProjectionHelper.projectToGlobal(mc.f_91073_, blockPos);
            Vec3 projectedHitPos = SubLevelProjectionHelper.projectToGlobal(mc.f_91073_, blockResult.m_82450_());
            // A null block entity gives false, so plain blocks become POSITION markers.
            boolean isContainer = isContainer(blockEntity);
            markerData = new Marker(
                mc.f_91074_.m_20148_(),
                projectedBlockPos,
                isContainer ? MarkerType.CONTAINER : MarkerType.POSITION,
                currentTime, Optional.empty(),
                isContainer ? Optional.of(blockPos) : Optional.empty(),
                Optional.of(projectedHitPos)
            );
        } else {
            // Any other HitResult subtype yields no marker.
            return Optional.empty();
        }
        return Optional.of(new ViewMarker(markerData, entityId));
    }

    private static net.minecraft.world.phys.HitResult resolveHitResult(
        Vec3 eyePos,
        EntityHitResult entityHitResult,
        HitResult blockHitResult
    ) {
        // With no entity hit the block result is returned as-is, even a MISS, which the caller
        // then filters out.
        if (entityHitResult == null) return blockHitResult;
        if (blockHitResult == null || blockHitResult.m_6662_() == HitResult.Type.MISS) {
            return entityHitResult;
        }
        // 物品实体命中始终优先于方块命中
        if (entityHitResult.m_82443_() instanceof ItemEntity || entityHitResult.m_82443_() instanceof GroundItemEntity) {
            return entityHitResult;
        }
        // Squared distances compare without a square root: an entity 3 blocks away gives 9 and a
        // block 5 away gives 25, so the entity wins, and ties also go to the entity.
        double entityDistance = entityHitResult.m_82450_().m_82557_(eyePos);
        double blockDistance = blockHitResult.m_82450_().m_82557_(eyePos);
        return entityDistance <= blockDistance ? entityHitResult : blockHitResult;
    }

    private static boolean isContainer(BlockEntity blockEntity) {
        // A block entity counts if it implements Container, or otherwise if it exposes the Forge
        // item handler capability when queried with no side.
        if (blockEntity instanceof Container) return true;
        return blockEntity != null && blockEntity.getCapability(ForgeCapabilities.ITEM_HANDLER).isPresent();
    }

    /**
     * entityId holds the hit entity's id, or -1 for block hits, and travels beside the marker for
     * callers of captureMarkerFromView.
     */
    public record ViewMarker(Marker marker, int entityId) {}

}
