package ralrator.DeltaForce.java.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import ralrator.DeltaForce.java.entity.GroundItemEntity;
import ralrator.DeltaForce.java.item.DeltaForceItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemEntityRenderer;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Client-only class; it must not be loaded on a dedicated server.
 */
@OnlyIn(Dist.CLIENT)
public class GroundItemRenderer extends EntityRenderer<GroundItemEntity> {

    private final ItemEntityRenderer itemEntityRenderer;
    private static final ResourceLocation TEXTURE = new ResourceLocation("textures/item/placeholder.png");

    public GroundItemRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.15F;
        this.f_114478_ = 0.75F;
        this.itemEntityRenderer = new ItemEntityRenderer(context);
    }

    @Override
    public void m_7392_(GroundItemEntity entity, float entityYaw, float partialTick, PoseStack poseStack,
            MultiBufferSource bufferSource, int packedLight) {
        poseStack.m_85836_();

        ItemStack itemStack = entity.getItem();
        // This path leaves the pose stack the same way the normal path does before returning, so
        // the caller sees a balanced stack.
        if (itemStack.m_41619_()) {
            poseStack.m_85849_();
            return;
        }

        // Render the item directly using ItemRenderer
        renderItemModel(itemStack, entity, poseStack, bufferSource, packedLight);

        // The pose is restored before the parent call, so the parent never sees the item's offset
        // and rotations.
        poseStack.m_85849_();

        // Call parent render to handle nametag if needed
        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    /**
     * Renders the item model directly using ItemRenderer
     * with the ItemDisplayContext.GROUND display context.
     */
    private void renderItemModel(ItemStack itemStack, GroundItemEntity entity, PoseStack poseStack,
            MultiBufferSource bufferSource, int packedLight) {
        // Position for 3D models (sits flat on ground)
        poseStack.m_85837_(0.0, 0.05, -0.125);
        // Rotations apply to the already translated frame in this order; swapping them changes the
        // final orientation.
        poseStack.m_252781_(Axis.f_252529_.m_252977_(90.0F)); // Rotate 90 degrees on X-axis to lay flat
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F));
        // A scale of 1.0 leaves the model at its own size.
        float scale = 1.0f;

        poseStack.m_85841_(scale, scale, scale);

        // Use ItemRenderer to render the item model with the appropriate display context
        Minecraft minecraft = Minecraft.m_91087_();
        ItemRenderer itemRenderer = minecraft.m_91291_();

        // Determine which item stack to render
        ItemStack renderStack = itemStack;

        // raw material
        if (DeltaForceItems.isRawMaterial(itemStack)) {
            // switch to the temp raw material model
            renderStack = new ItemStack((ItemLike) DeltaForceItems.TEMP_DF.get());
        }
        // high-speed disk array
        else if (itemStack.m_150930_((Item) DeltaForceItems.HIGH_SPEED_DISK_ARRAY.get())) {
            // render a copy with CustomModelData 1
            renderStack = itemStack.m_41777_(); // copy the original item stack
            // The tag is written to the copy, so the entity's own stack keeps its tags; only the
            // drawn model gets CustomModelData 1. Raw materials instead render a fresh single
            // stack, ignoring the original's count and tags.
            renderStack.m_41784_().m_128405_("CustomModelData", 1);
        }

        itemRenderer.m_269128_(
                renderStack,
                ItemDisplayContext.GROUND,
                packedLight,
                OverlayTexture.f_118083_,
                poseStack,
                bufferSource,
                entity.m_9236_(),
                0);
    }

    @Override
    public ResourceLocation m_5478_(GroundItemEntity entity) {
        return TEXTURE;
    }
}
