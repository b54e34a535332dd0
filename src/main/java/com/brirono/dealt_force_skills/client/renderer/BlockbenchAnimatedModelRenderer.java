/*
 * Reads a Blockbench project as JSON once per model, then on each call walks its outliner tree and
 * draws each cube's textured faces into one buffer. Walking a group pushes one pose that holds its
 * animated position, rotation and scale. draw builds a Pass with the chosen animation's animators,
 * the uuid-to-cube map and the texture size, and drawNode recurses through the groups with it.
 * channel samples one keyframe channel at the given time. Groups, cubes and animators are linked
 * by uuid, and each push on the pose stack is matched by a pop before the method returns.
 */
package com.brirono.dealt_force_skills.client.renderer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

/**
 * Draws a Blockbench project (assets/ns/models/entity/path.bbmodel, texture
 * assets/ns/textures/entity/path.png) posed by one of its animations at a time in seconds.
 * Groups turn about their pivots, keyframes are interpolated linearly, 16 model units make a block.
 * A hidden group is skipped with everything under it; a replaced group runs its Runnable at the
 * group's pose instead of drawing its own content. A missing model draws nothing.
 */
public final class BlockbenchAnimatedModelRenderer {
    /**
     * Parsed projects by model id, kept for the life of the class. An empty Optional marks a
     * missing or unreadable file, so that file is not looked up again.
     */
    private static final Map<ResourceLocation, Optional<JsonObject>> MODELS = new HashMap<>();
    /**
     * Face order shared by CORNERS and NORMALS: index f means the same face in all three arrays.
     */
    private static final String[] FACES = {"north", "south", "east", "west", "up", "down"};
    /** Four corners per face, bits x, y, z (4, 2, 1) choosing from or to. */
    private static final int[][] CORNERS = {{6, 2, 0, 4}, {3, 7, 5, 1}, {7, 6, 4, 5}, {2, 3, 1, 0}, {2, 6, 7, 3}, {1, 5, 4, 0}};
    /**
     * Outward unit normals per face; north is -z because all of its corners in CORNERS use the
     * from z.
     */
    private static final float[][] NORMALS = {{0, 0, -1}, {0, 0, 1}, {1, 0, 0}, {-1, 0, 0}, {0, 1, 0}, {0, -1, 0}};

    private BlockbenchAnimatedModelRenderer() {
    }

    public static void render(ResourceLocation model, String animation, float seconds, PoseStack poseStack,
                              MultiBufferSource buffer, int packedLight, int color) {
        draw(model, animation, seconds, poseStack, buffer, packedLight, color, Set.of(), Map.of());
    }

    public static void render(ResourceLocation model, String animation, float seconds, PoseStack poseStack,
                              MultiBufferSource buffer, int packedLight, Set<String> hiddenGroups) {
        // A color of -1 has every bit set, so drawCube reads alpha, red, green and blue all as 1.0
        // and leaves the texture untinted.
        draw(model, animation, seconds, poseStack, buffer, packedLight, -1, hiddenGroups, Map.of());
    }

    public static void renderWithGroupReplacements(ResourceLocation model, String animation, float seconds, PoseStack poseStack,
                                                   MultiBufferSource buffer, int packedLight, Set<String> hiddenGroups,
                                                   Map<String, Runnable> replacements) {
        draw(model, animation, seconds, poseStack, buffer, packedLight, -1, hiddenGroups, replacements);
    }

    public static ResourceLocation textureLocation(ResourceLocation model) {
        return new ResourceLocation(model.m_135827_(), "textures/entity/" + model.m_135815_() + ".png");
    }

    /**
     * Per-call state shared by the recursion, so drawNode and drawCube need only the node.
     * texWidth and texHeight turn pixel uv values into the 0 to 1 range.
     */
    private record Pass(JsonObject animators, float seconds, PoseStack pose, VertexConsumer out, int light, int color,
                        Set<String> hidden, Map<String, Runnable> replacements, Map<String, JsonObject> elements,
                        float texWidth, float texHeight) {
    }

    private static void draw(ResourceLocation model, String animation, float seconds, PoseStack poseStack, MultiBufferSource buffer,
                             int packedLight, int color, Set<String> hidden, Map<String, Runnable> replacements) {
        JsonObject json = MODELS.computeIfAbsent(model, BlockbenchAnimatedModelRenderer::load).orElse(null);
        if (json == null) {
            return;
        }
        // Stays empty when no animation has the name, so every channel gives its rest value and
        // the model is drawn in its rest pose.
        JsonObject animators = new JsonObject();
        // The loop does not stop at a match, so when two animations share a name the later one is
        // used.
        for (JsonElement anim : array(json, "animations")) {
            if (animation.equals(string(anim.getAsJsonObject(), "name")) && anim.getAsJsonObject().has("animators")) {
                animators = anim.getAsJsonObject().getAsJsonObject("animators");
            }
        }
        // The outliner names cubes only by uuid strings, so they are looked up here; a repeated
        // uuid keeps the later element.
        Map<String, JsonObject> elements = new HashMap<>();
        for (JsonElement element : array(json, "elements")) {
            elements.put(string(element.getAsJsonObject(), "uuid"), element.getAsJsonObject());
        }
        JsonObject resolution = json.has("resolution") ? json.getAsJsonObject("resolution") : new JsonObject();
        Pass pass = new Pass(animators, seconds, poseStack, buffer.m_6299_(RenderType.m_110473_(textureLocation(model))), packedLight,
                color, hidden, replacements, elements, number(resolution.get("width"), 16), number(resolution.get("height"), 16));
        for (JsonElement node : array(json, "outliner")) {
            drawNode(pass, node);
        }
    }

    private static void drawNode(Pass pass, JsonElement node) {
        // A bare string in the outliner is a cube uuid; an unknown uuid draws nothing.
        if (node.isJsonPrimitive()) {
            JsonObject cube = pass.elements.get(node.getAsString());
            if (cube != null) {
                pass.pose.m_85836_();
                // A cube gets only its own fixed rotation, never animated values; the push and pop
                // keep that rotation from reaching the next sibling.
                pivot(pass.pose, cube, new float[3]);
                drawCube(pass, cube);
                pass.pose.m_85849_();
            }
            return;
        }
        JsonObject group = node.getAsJsonObject();
        String name = string(group, "name");
        // Checked before the push, so a hidden group needs no pop and none of its children are
        // visited.
        if (pass.hidden.contains(name)) {
            return;
        }
        // Animators are keyed by group uuid; a group without one gets the rest value on every
        // channel.
        JsonObject animator = pass.animators.has(string(group, "uuid")) ? pass.animators.getAsJsonObject(string(group, "uuid")) : null;
        pass.pose.m_85836_();
        float[] move = channel(animator, "position", pass.seconds, 0);
        // Position is in model units, so 16 moves one block. It is applied before the rotation, so
        // the group moves in its parent's frame.
        pass.pose.m_252880_(move[0] / 16.0F, move[1] / 16.0F, move[2] / 16.0F);
        pivot(pass.pose, group, channel(animator, "rotation", pass.seconds, 0));
        float[] scale = channel(animator, "scale", pass.seconds, 1);
        float[] origin = vector(group, "origin");
        // Scaling between two opposite moves keeps the origin in place. With origin x 8 and scale
        // 2, x 8 stays where it is and x 16 goes to 24.
        pass.pose.m_252880_(origin[0] / 16.0F, origin[1] / 16.0F, origin[2] / 16.0F);
        pass.pose.m_85841_(scale[0], scale[1], scale[2]);
        pass.pose.m_252880_(-origin[0] / 16.0F, -origin[1] / 16.0F, -origin[2] / 16.0F);
        // The Runnable takes no arguments, so it reaches the pose stack and buffer it draws with
        // by itself. It runs under this group's pose, before the pop below, and the group's
        // children are not drawn.
        Runnable replacement = pass.replacements.get(name);
        if (replacement != null) {
            replacement.run();
        } else {
            for (JsonElement child : array(group, "children")) {
                drawNode(pass, child);
            }
        }
        pass.pose.m_85849_();
    }

    /**
     * Turns the pose about the object's origin by its rotation plus the animated one, Z then Y then X.
     */
    private static void pivot(PoseStack pose, JsonObject object, float[] extra) {
        float[] origin = vector(object, "origin");
        float[] rotation = vector(object, "rotation");
        // Moving to the origin, rotating and moving back turns the pose about the origin rather
        // than about the model's zero.
        pose.m_252880_(origin[0] / 16.0F, origin[1] / 16.0F, origin[2] / 16.0F);
        // Each rotation multiplies onto the pose, so a vertex is turned about X first, then Y,
        // then Z.
        pose.m_252781_(Axis.f_252403_.m_252977_(rotation[2] + extra[2]));
        pose.m_252781_(Axis.f_252436_.m_252977_(rotation[1] + extra[1]));
        pose.m_252781_(Axis.f_252529_.m_252977_(rotation[0] + extra[0]));
        pose.m_252880_(-origin[0] / 16.0F, -origin[1] / 16.0F, -origin[2] / 16.0F);
    }

    private static void drawCube(Pass pass, JsonObject cube) {
        float[] from = vector(cube, "from");
        float[] to = vector(cube, "to");
        JsonObject faces = cube.has("faces") ? cube.getAsJsonObject("faces") : new JsonObject();
        Matrix4f matrix = pass.pose.m_85850_().m_252922_();
        // Normals follow the 3x3 part of the pose and are normalized again, because scale changes
        // their length.
        Matrix3f normalMatrix = new Matrix3f(matrix);
        // The unsigned shift keeps alpha in 0 to 255: 0x80FF0000 gives a about 0.5, r 1, g 0, b 0.
        float a = (pass.color >>> 24) / 255.0F;
        float r = (pass.color >> 16 & 255) / 255.0F;
        float g = (pass.color >> 8 & 255) / 255.0F;
        float b = (pass.color & 255) / 255.0F;
        for (int f = 0; f < FACES.length; f++) {
            JsonObject face = faces.has(FACES[f]) ? faces.getAsJsonObject(FACES[f]) : null;
            // A face without texture is left out, as Blockbench does.
            if (face == null || !face.has("uv") || face.get("texture") == null || face.get("texture").isJsonNull()) {
                continue;
            }
            float[] uv = vector(face, "uv");
            Vector3f normal = normalMatrix.transform(new Vector3f(NORMALS[f])).normalize();
            for (int i = 0; i < 4; i++) {
                int corner = CORNERS[f][i];
                // Each corner bit picks to or from on one axis: corner 6 of north takes x and y
                // from to and z from from, divided into blocks.
                Vector4f pos = matrix.transform(new Vector4f(((corner & 4) != 0 ? to : from)[0] / 16.0F,
                        ((corner & 2) != 0 ? to : from)[1] / 16.0F, ((corner & 1) != 0 ? to : from)[2] / 16.0F, 1.0F));
                // Corners go top-left, top-right, bottom-right, bottom-left over the face's uv rectangle.
                float u = (i == 1 || i == 2 ? uv[2] : uv[0]) / pass.texWidth;
                float v = (i >= 2 ? uv[3] : uv[1]) / pass.texHeight;
                pass.out.m_5954_(pos.x, pos.y, pos.z, r, g, b, a, u, v, OverlayTexture.f_118083_, pass.light, normal.x, normal.y, normal.z);
            }
        }
    }

    /**
     * The animated value of one channel at the time: linear between keyframes, held before the first
     * and after the last; the rest value when the channel has no keyframe.
     */
    private static float[] channel(JsonObject animator, String channel, float seconds, float rest) {
        float[] before = null;
        float[] after = null;
        float beforeTime = 0;
        float afterTime = 0;
        // A null animator reads as having no keyframes, so the rest value comes back: 0 for
        // position and rotation, 1 for scale.
        for (JsonElement element : animator == null ? new JsonArray() : array(animator, "keyframes")) {
            JsonObject frame = element.getAsJsonObject();
            JsonArray points = array(frame, "data_points");
            if (!channel.equals(string(frame, "channel")) || points.isEmpty()) {
                continue;
            }
            float time = number(frame.get("time"), 0);
            // Only the first data point of a keyframe is read; a missing or non-numeric component
            // takes the rest value.
            JsonObject point = points.get(0).getAsJsonObject();
            float[] value = {number(point.get("x"), rest), number(point.get("y"), rest), number(point.get("z"), rest)};
            // before becomes the latest keyframe at or before seconds, and after becomes the
            // earliest at or after it. Among keyframes with equal times, before keeps the one
            // later in the file and after keeps the earlier.
            if (time <= seconds && (before == null || time >= beforeTime)) {
                before = value;
                beforeTime = time;
            }
            if (time >= seconds && (after == null || time < afterTime)) {
                after = value;
                afterTime = time;
            }
        }
        if (before == null || after == null) {
            return before != null ? before : after != null ? after : new float[]{rest, rest, rest};
        }
        // When seconds lands on a keyframe, both sides share its time and t is 0. Example:
        // rotation y 0 at 0 s and 90 at 2 s gives t 0.25 and y 22.5 at 0.5 s.
        float t = afterTime > beforeTime ? (seconds - beforeTime) / (afterTime - beforeTime) : 0.0F;
        return new float[]{before[0] + (after[0] - before[0]) * t, before[1] + (after[1] - before[1]) * t, before[2] + (after[2] - before[2]) * t};
    }

    private static Optional<JsonObject> load(ResourceLocation model) {
        // For dealt_force_skills:smoke_cloud this reads models/entity/smoke_cloud.bbmodel; a
        // resource that cannot be found gives an empty Optional.
        ResourceLocation file = new ResourceLocation(model.m_135827_(), "models/entity/" + model.m_135815_() + ".bbmodel");
        return Minecraft.m_91087_().m_91098_().m_213713_(file).map(resource -> {
            try (Reader reader = new InputStreamReader(resource.m_215507_(), StandardCharsets.UTF_8)) {
                // A project whose top level is not a JSON object also fails here, and map turns
                // the null into an empty Optional.
                return JsonParser.parseReader(reader).getAsJsonObject();
            } catch (Exception e) {
                // A broken file is remembered as missing, so it is not read again every frame.
                return null;
            }
        });
    }

    private static JsonArray array(JsonObject object, String key) {
        // A missing key or a value of another kind gives a fresh empty array, so loops over it do
        // nothing.
        return object.has(key) && object.get(key).isJsonArray() ? object.getAsJsonArray(key) : new JsonArray();
    }

    private static String string(JsonObject object, String key) {
        return object.has(key) && object.get(key).isJsonPrimitive() ? object.get(key).getAsString() : "";
    }

    private static float[] vector(JsonObject object, String key) {
        JsonArray values = array(object, key);
        // The array has at least three entries, so x, y and z can be read without checks. A
        // four-value uv keeps all four, and missing entries stay 0.
        float[] out = new float[Math.max(3, values.size())];
        for (int i = 0; i < values.size(); i++) {
            out[i] = number(values.get(i), 0);
        }
        return out;
    }

    /**
     * Blockbench writes keyframe values as numbers or as text (Molang); text that is not a plain
     * number counts as the fallback.
     */
    private static float number(JsonElement value, float fallback) {
        try {
            // trim lets padded text such as " 1.5 " parse; null, objects and arrays give the
            // fallback.
            return value == null || !value.isJsonPrimitive() ? fallback : Float.parseFloat(value.getAsString().trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
