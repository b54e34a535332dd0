/*
 * Draws every marker held in ClientMarkerStorage as colored line geometry in one batch.
 * renderAllMarkers takes the GLOWING_LINES consumer, and renderMarker shifts the pose by the
 * negative camera position so later code can write plain world coordinates. It then dispatches on
 * the marker type: entity and position markers get a vertical line plus a 32-segment ground
 * circle, and containers get a 12-edge box. Every primitive writes vertices in pairs to match the
 * LINES mode, and the batch is flushed once after all markers.
 */
package ralrator.DeltaForce.java.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Optional;

import ralrator.DeltaForce.java.compat.SubLevelProjectionHelper;
import ralrator.DeltaForce.java.network.ClientMarkerStorage;
import ralrator.DeltaForce.java.network.Marker;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * Renders 3D position markers in the world.
 * - Red vertical lines for entities
 * - Yellow AABB outlines for containers
 * - Green markers for positions
 */
public class MarkerRenderer {

    // Colors (ARGB format)
    private static final int ENTITY_LINE_COLOR = 0xFFFF0000; // Red
    private static final int CONTAINER_LINE_COLOR = 0xFFFFFF00; // Yellow
    private static final int POSITION_LINE_COLOR = 0xFF00FF00; // Green

    // Rendering constants
    private static final float CIRCLE_RADIUS = 0.25F;
    /**
     * Length in blocks of the vertical line, which runs from the base y up to y + 3.5.
     */
    private static final double MARKER_HEIGHT = 3.5;

    /**
     * Renders all markers in the world.
     */
    public static void renderAllMarkers(PoseStack poseStack, Camera camera) {
        // All markers share this one consumer, so the GLOWING_LINES batch is ended explicitly
        // below rather than left for a later flush.
        MultiBufferSource.BufferSource bufferSource = Minecraft.m_91087_().m_91269_().m_110104_();
        // Use custom GLOWING_LINES render type instead of LINES
        VertexConsumer lines = bufferSource.m_6299_(MarkerRenderTypes.GLOWING_LINES);

        // With no stored markers nothing is written, but the batch is still ended.
        for (Marker marker : ClientMarkerStorage.getAllMarkers()) {
            renderMarker(poseStack, camera, marker, lines);
        }

        // Make sure the buffer is drawn
        bufferSource.m_109912_(MarkerRenderTypes.GLOWING_LINES);
    }

    /**
     * Pushes a pose, applies the camera offset and pops it again, so the caller's pose stack is
     * left as it was.
     */
    private static void renderMarker(PoseStack poseStack, Camera camera, Marker marker, VertexConsumer lines) {
        BlockPos pos = marker.position();
        Vec3 cameraPos = camera.m_90583_();

        poseStack.m_85836_();

        // Translate to world coordinates
        poseStack.m_85837_(-cameraPos.f_82479_, -cameraPos.f_82480_, -cameraPos.f_82481_);

        // Arrow-form switch statement with no default, so a marker type not listed here draws
        // nothing.
        switch (marker.type()) {
            case ENTITY -> renderEntityMarker(poseStack, pos, lines);
            case CONTAINER -> renderContainerMarker(poseStack, marker, lines);
            case POSITION -> renderPositionMarker(poseStack, pos, marker.precisePosition(), lines);
        }

        poseStack.m_85849_();
    }

    /**
     * Renders a red vertical line from the position with a circle at the bottom.
     */
    private static void renderEntityMarker(PoseStack poseStack, BlockPos pos, VertexConsumer lines) {
        // Centers the marker on the block column at the block's bottom face: pos (10, 64, -3)
        // gives (10.5, 64, -2.5).
        double x = pos.m_123341_() + 0.5;
        double y = pos.m_123342_();
        double z = pos.m_123343_() + 0.5;

        // Draw vertical line
        drawVerticalLine(poseStack, lines, x, y, z, MARKER_HEIGHT, ENTITY_LINE_COLOR);

        // Draw base circle
        drawCircle(poseStack, lines, x, y + 0.01, z, CIRCLE_RADIUS, ENTITY_LINE_COLOR);
    }

    /**
     * Renders a yellow AABB outline for containers using block collision bounds.
     * For sub-level blocks, uses the global position to render at the correct
     * location.
     */
    private static void renderContainerMarker(PoseStack poseStack, Marker marker, VertexConsumer lines) {
        // A container position that is present and differs from position marks a block on a
        // sub-level; if it is absent or equal, the plain block box is used.
        BlockPos pos = marker.position();

        // Check if we need to convert plotgrid position to global position
        if (marker.containerPos().isPresent() && !marker.containerPos().get().equals(pos)) {
            // This is a sub-level block - project its collision shape to global space
            Minecraft mc = Minecraft.m_91087_();
            // With no client level loaded the projection is skipped and the full-block fallback
            // below is drawn instead.
            if (mc.f_91073_ != null) {
                BlockPos plotgridPos = marker.containerPos().get();

                AABB aabb = SubLevelProjectionHelper.projectBlockAABBToGlobal(mc.f_91073_, plotgridPos);

                drawAABBOutline(poseStack, lines, aabb, CONTAINER_LINE_COLOR);
                return;
            }
        }

        // Fallback: regular world block - use approximate full block bounds
        AABB aabb = new AABB(pos);
        // The box built from a BlockPos spans exactly one block, from pos to pos + 1 on each axis.
        drawAABBOutline(poseStack, lines, aabb, CONTAINER_LINE_COLOR);
    }

    /**
     * Renders a green marker for exact position.
     */
    private static void renderPositionMarker(PoseStack poseStack, BlockPos pos, Optional<Vec3> precisePos,
            VertexConsumer lines) {
        // A precise position is used as given, without the +0.5 centering applied to block
        // positions.
        double x, y, z;

        if (precisePos.isPresent()) {
            Vec3 p = precisePos.get();
            x = p.f_82479_;
            y = p.f_82480_;
            z = p.f_82481_;
        } else {
            x = pos.m_123341_() + 0.5;
            y = pos.m_123342_();
            z = pos.m_123343_() + 0.5;
        }

        // Draw vertical line
        drawVerticalLine(poseStack, lines, x, y, z, MARKER_HEIGHT, POSITION_LINE_COLOR);

        // Draw base circle
        drawCircle(poseStack, lines, x, y + 0.01, z, CIRCLE_RADIUS, POSITION_LINE_COLOR);
    }

    private static void drawVerticalLine(PoseStack poseStack, VertexConsumer consumer,
            double x, double y, double z, double height, int color) {
        // The matrix comes from the current pose, so it already includes the camera offset applied
        // in renderMarker.
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        // Unpacks the RGB bytes of the ARGB int and ignores its alpha byte: 0xFFFFFF00 gives r =
        // 1, g = 1, b = 0.
        float r = ((color >> 16) & 0xFF) / 255.0F;
        float g = ((color >> 8) & 0xFF) / 255.0F;
        float b = (color & 0xFF) / 255.0F;
        float a = 1.0F;

        // The normal (0, 1, 0) is the line's own direction, since the line only runs upward.
        consumer.m_252986_(matrix, (float) x, (float) y, (float) z)
                .m_85950_(r, g, b, a)
                .m_5601_(0, 1, 0)
                .m_5752_();

        consumer.m_252986_(matrix, (float) x, (float) (y + height), (float) z)
                .m_85950_(r, g, b, a)
                .m_5601_(0, 1, 0)
                .m_5752_();
    }

    /**
     * Callers pass a center raised by 0.01, so the ring sits just above the marker's base height.
     */
    private static void drawCircle(PoseStack poseStack, VertexConsumer consumer,
            double centerX, double centerY, double centerZ, double radius, int color) {
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        float r = ((color >> 16) & 0xFF) / 255.0F;
        float g = ((color >> 8) & 0xFF) / 255.0F;
        float b = (color & 0xFF) / 255.0F;

        // Each segment spans 2π/32, or 11.25 degrees. Consecutive segments share endpoints, and
        // the last one ends at angle 2π, which closes the ring back at the start.
        int segments = 32;
        for (int i = 0; i < segments; i++) {
            double angle1 = 2.0 * Math.PI * i / segments;
            double angle2 = 2.0 * Math.PI * (i + 1) / segments;

            // The ring lies flat in the XZ plane, and every point keeps the same height, centerY.
            double x1 = centerX + radius * Math.cos(angle1);
            double z1 = centerZ + radius * Math.sin(angle1);
            double x2 = centerX + radius * Math.cos(angle2);
            double z2 = centerZ + radius * Math.sin(angle2);

            addLine(consumer, matrix, x1, centerY, z1, x2, centerY, z2, r, g, b);
        }
    }

    private static void drawAABBOutline(PoseStack poseStack, VertexConsumer consumer,
            AABB aabb, int color) {
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        float r = ((color >> 16) & 0xFF) / 255.0F;
        float g = ((color >> 8) & 0xFF) / 255.0F;
        float b = (color & 0xFF) / 255.0F;

        // The box gets 12 edges: four around the bottom at minY, four around the top at maxY, and
        // four vertical edges joining the corners.
        double minX = aabb.f_82288_, minY = aabb.f_82289_, minZ = aabb.f_82290_;
        double maxX = aabb.f_82291_, maxY = aabb.f_82292_, maxZ = aabb.f_82293_;

        // Bottom face
        addLine(consumer, matrix, minX, minY, minZ, maxX, minY, minZ, r, g, b);
        addLine(consumer, matrix, minX, minY, maxZ, maxX, minY, maxZ, r, g, b);
        addLine(consumer, matrix, minX, minY, minZ, minX, minY, maxZ, r, g, b);
        addLine(consumer, matrix, maxX, minY, minZ, maxX, minY, maxZ, r, g, b);

        // Top face
        addLine(consumer, matrix, minX, maxY, minZ, maxX, maxY, minZ, r, g, b);
        addLine(consumer, matrix, minX, maxY, maxZ, maxX, maxY, maxZ, r, g, b);
        addLine(consumer, matrix, minX, maxY, minZ, minX, maxY, maxZ, r, g, b);
        addLine(consumer, matrix, maxX, maxY, minZ, maxX, maxY, maxZ, r, g, b);

        // Vertical edges
        addLine(consumer, matrix, minX, minY, minZ, minX, maxY, minZ, r, g, b);
        addLine(consumer, matrix, maxX, minY, minZ, maxX, maxY, minZ, r, g, b);
        addLine(consumer, matrix, minX, minY, maxZ, minX, maxY, maxZ, r, g, b);
        addLine(consumer, matrix, maxX, minY, maxZ, maxX, maxY, maxZ, r, g, b);
    }

    /**
     * Writes one line segment as two vertices that share a color, full alpha and a normal.
     */
    private static void addLine(VertexConsumer consumer, Matrix4f matrix,
            double x1, double y1, double z1,
            double x2, double y2, double z2,
            float r, float g, float b) {
        // Each segment's normal is its own unit direction, which the line shader reads.
        float dx = (float) (x2 - x1), dy = (float) (y2 - y1), dz = (float) (z2 - z1);
        // A segment from (0, 0, 0) to (3, 0, 4) has length 5 and normal (0.6, 0, 0.8).
        float len = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
        // A zero-length segment has no direction, so it falls back to the upward normal (0, 1, 0)
        // instead of dividing by zero.
        float nx = len > 0 ? dx / len : 0, ny = len > 0 ? dy / len : 1, nz = len > 0 ? dz / len : 0;
        consumer.m_252986_(matrix, (float) x1, (float) y1, (float) z1)
                .m_85950_(r, g, b, 1.0F)
                .m_5601_(nx, ny, nz)
                .m_5752_();

        consumer.m_252986_(matrix, (float) x2, (float) y2, (float) z2)
                .m_85950_(r, g, b, 1.0F)
                .m_5601_(nx, ny, nz)
                .m_5752_();
    }
}
