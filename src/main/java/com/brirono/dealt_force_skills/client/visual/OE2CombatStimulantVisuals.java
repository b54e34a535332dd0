/*
 * Draws the OE2 combat stimulant item on the client as an animated Blockbench model in place of
 * ordinary hand rendering. In first person, onRenderHand picks one hand through
 * displayedStimulantHand, cancels the hand event and renders the model with the player's skinned
 * arms drawn at its hand anchor groups. In third person, onRenderPlayerPost checks each hand,
 * attaches the model to the matching arm part of the player renderer's model and renders it with
 * the hand groups hidden. Both paths play the "use" clip while that hand is using the stimulant
 * and "idle" otherwise, timed from the use ticks.
 */
package com.brirono.dealt_force_skills.client.visual;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.brirono.dealt_force_skills.client.renderer.BlockbenchAnimatedModelRenderer;
import com.brirono.dealt_force_skills.registry.ModItems;

import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dealt_force_skills", value = Dist.CLIENT)
public final class OE2CombatStimulantVisuals {
    private static final ResourceLocation MODEL = new ResourceLocation("dealt_force_skills", "oe2_combat_stimulant");
    /**
     * First person keeps the lefthand and righthand groups visible; the third-person set hides
     * them as well as the two groups both views hide.
     */
    private static final Set<String> HIDDEN_FIRST_PERSON_GROUPS = java.util.Set.of("thirdperson_hand", "camera");
    private static final Set<String> HIDDEN_THIRD_PERSON_GROUPS = java.util.Set.of("lefthand", "righthand", "thirdperson_hand", "camera");
    private static final double IDLE_VIEW_X = -2.75D;
    private static final double IDLE_VIEW_Y = 14.2875D;
    private static final double IDLE_VIEW_Z = 14.0D;

    private OE2CombatStimulantVisuals() {
    }

    /**
     * Highest priority lets the cancellation happen first; by Forge's default, lower-priority
     * listeners that don't opt in to canceled events then never see this hand event.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRenderHand(RenderHandEvent event) {
        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;
        // Null when no hand holds the stimulant, so the early return leaves ordinary hand
        // rendering untouched.
        InteractionHand modelHand = player == null ? null : displayedStimulantHand(player);
        if (player == null || modelHand == null) {
            return;
        }

        // Both hands are suppressed; only the hand holding the stimulant draws the model.
        event.setCanceled(true);
        // The event fires once per hand; the other hand stops here, already canceled, so nothing
        // is drawn for it.
        if (event.getHand() != modelHand) {
            return;
        }

        renderFirstPerson(player, modelHand, event.getPartialTick(), event.getPoseStack(), event.getMultiBufferSource(), event.getPackedLight());
    }

    /**
     * Lowest priority so the model is added after other post-render listeners have run.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onRenderPlayerPost(RenderPlayerEvent.Post event) {
        Player player = event.getEntity();
        Minecraft minecraft = Minecraft.m_91087_();
        // No model is attached when m_20145_ is true, or for the local player while the option
        // check on m_92176_() holds.
        if (player.m_20145_() || player == minecraft.f_91074_ && minecraft.f_91066_.m_92176_().m_90612_()) {
            return;
        }

        // Each hand is checked on its own, so a player holding two stimulants gets one model per
        // arm.
        renderThirdPersonHand(event, player, InteractionHand.MAIN_HAND);
        renderThirdPersonHand(event, player, InteractionHand.OFF_HAND);
    }

    private static void renderThirdPersonHand(RenderPlayerEvent.Post event, Player player, InteractionHand hand) {
        if (!isStimulant(player.m_21120_(hand))) {
            return;
        }

        boolean rightArm = isRightArm(player, hand);
        // side mirrors the sideways offset and the roll: the right arm uses x -0.06 and -90
        // degrees, the left arm x +0.06 and +90 degrees.
        float side = rightArm ? 1.0F : -1.0F;
        PoseStack poseStack = event.getPoseStack();
        poseStack.m_85836_();
        // The offsets below are relative to whichever arm part's transform m_104299_ applies to
        // the stack, so the model follows that arm.
        if (rightArm) {
            event.getRenderer().m_7200_().f_102811_.m_104299_(poseStack);
        } else {
            event.getRenderer().m_7200_().f_102812_.m_104299_(poseStack);
        }
        poseStack.m_85837_(-0.06D * side, 0.18D, -0.08D);
        poseStack.m_252781_(Axis.f_252529_.m_252977_(180.0F));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(-90.0F * side));
        poseStack.m_85841_(0.46F, 0.46F, 0.46F);
        renderModel(player, hand, event.getPartialTick(), poseStack, event.getMultiBufferSource(), event.getPackedLight(), HIDDEN_THIRD_PERSON_GROUPS);
        poseStack.m_85849_();
    }

    private static void renderModel(Player player, InteractionHand hand, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight, Set<String> hiddenGroups) {
        boolean using = player.m_6117_() && player.m_7655_() == hand && isStimulant(player.m_21211_());
        // Use ticks become seconds at 20 per second, capped at 1.5: 10 ticks plus a partial tick
        // of 0.5 gives 0.525 s, while 40 ticks gives 2.0, clamped to 1.5. Outside use the clip is
        // sampled at 0.
        float seconds = using ? Mth.m_14036_((player.m_21252_() + partialTick) / 20.0F, 0.0F, 1.5F) : 0.0F;
        BlockbenchAnimatedModelRenderer.render(MODEL, using ? "use" : "idle", seconds, poseStack, buffer, packedLight, hiddenGroups);
    }

    private static boolean isStimulant(ItemStack stack) {
        // A null stack counts as not holding the stimulant.
        return stack != null && stack.m_150930_(ModItems.OE2_COMBAT_STIMULANT.get());
    }

    private static boolean isRightArm(Player player, InteractionHand hand) {
        // True for the main hand when m_5737_ is RIGHT, or for the off hand when it is LEFT; the
        // other two combinations give the left arm.
        return (hand == InteractionHand.MAIN_HAND) == (player.m_5737_() == HumanoidArm.RIGHT);
    }

    private static InteractionHand displayedStimulantHand(LocalPlayer player) {
        // Priority order: the hand actively using a stimulant, then the main hand, then the off
        // hand, so using one in the off hand shows it there even if the main hand holds another.
        if (player.m_6117_() && isStimulant(player.m_21211_())) {
            return player.m_7655_();
        }
        if (isStimulant(player.m_21205_())) {
            return InteractionHand.MAIN_HAND;
        }
        return isStimulant(player.m_21206_()) ? InteractionHand.OFF_HAND : null;
    }

    private static void renderFirstPerson(LocalPlayer player, InteractionHand hand, float partialTick,
                                          PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // Counts as using only when the active hand is this hand, so a stimulant held in the other
        // hand stays on the idle clip.
        boolean using = player.m_6117_()
                && player.m_7655_() == hand
                && isStimulant(player.m_21211_());
        float seconds = using ? Mth.m_14036_((player.m_21252_() + partialTick) / 20.0F, 0.0F, 1.5F) : 0.0F;
        poseStack.m_85836_();
        poseStack.m_85837_(0.171875D, -0.89296875D, -0.875D);
        // The model's hand anchor groups are replaced by the player's own skinned arms.
        Map<String, Runnable> armReplacements = Map.of(
                "lefthand_pos", () -> renderAnimatedArm(player, HumanoidArm.LEFT, poseStack, buffer, packedLight),
                "righthand_pos", () -> renderAnimatedArm(player, HumanoidArm.RIGHT, poseStack, buffer, packedLight)
        );
        // Both replacement lambdas share this poseStack, so each arm is drawn relative to whatever
        // transform is current when it is run.
        BlockbenchAnimatedModelRenderer.renderWithGroupReplacements(MODEL, using ? "use" : "idle", seconds, poseStack, buffer, packedLight, HIDDEN_FIRST_PERSON_GROUPS, armReplacements);
        poseStack.m_85849_();
    }

    private static void renderAnimatedArm(LocalPlayer player, HumanoidArm arm, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // Paired with m_85849_ at the end so the caller's pose stack is left as it was passed in.
        poseStack.m_85836_();
        if (arm == HumanoidArm.RIGHT) {
            poseStack.m_85837_(-0.5D, -0.5D, 0.625D);
            poseStack.m_252781_(Axis.f_252529_.m_252977_(-90.0F));
            poseStack.m_85837_(0.5625D, 0.40625D, 0.5D);
            CharacterSkinOverrideVisuals.renderRightHand(poseStack, buffer, packedLight, player);
        } else {
            // The left arm uses three rotations where the right uses one, so the two arm
            // placements are not mirror images of each other.
            poseStack.m_85837_(-0.515625D, -0.44921875D, 0.5859375D);
            poseStack.m_252781_(Axis.f_252403_.m_252977_(-9.97296F));
            poseStack.m_252781_(Axis.f_252436_.m_252977_(6.22373F));
            poseStack.m_252781_(Axis.f_252529_.m_252977_(-83.47775F));
            poseStack.m_85837_(0.5D, 0.40625D, 0.5D);
            CharacterSkinOverrideVisuals.renderLeftHand(poseStack, buffer, packedLight, player);
        }
        poseStack.m_85849_();
    }
}
