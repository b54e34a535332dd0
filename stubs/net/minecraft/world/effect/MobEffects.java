// Stand-in for Minecraft's MobEffects (not served by any registry).
package net.minecraft.world.effect;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Only these ten effects are registered in this stub, while Minecraft registers its full set.
 * Poison, wither and hunger are plain effects here, so they deal no damage and drain no hunger.
 */
public class MobEffects {
    public static final MobEffect f_19597_ = register("slowness", new MobEffect(MobEffectCategory.HARMFUL, 0x8BAFE0)
            .m_19472_(Attributes.f_22279_, "7107DE5E-7CE8-4030-940E-514C1F160890", -0.15D,
                    AttributeModifier.Operation.MULTIPLY_TOTAL));
    public static final MobEffect f_19596_ = register("speed", new MobEffect(MobEffectCategory.BENEFICIAL, 0x7CAFC6)
            .m_19472_(Attributes.f_22279_, "91AEAA56-376B-4498-935B-2F7F68070635", 0.2D,
                    AttributeModifier.Operation.MULTIPLY_TOTAL));
    public static final MobEffect f_19600_ = register("strength", new MobEffect(MobEffectCategory.BENEFICIAL, 0x932423)
            .m_19472_(Attributes.f_22281_, "648D7064-6A60-4F59-8ABE-C2C23A6DD7A9", 3.0D,
                    AttributeModifier.Operation.ADDITION));
    public static final MobEffect f_19609_ = register("invisibility", new MobEffect(MobEffectCategory.BENEFICIAL, 0xF6F6F6));
    public static final MobEffect f_19610_ = register("blindness", new MobEffect(MobEffectCategory.HARMFUL, 0x1F1F23));
    public static final MobEffect f_19612_ = register("hunger", new MobEffect(MobEffectCategory.HARMFUL, 0x587653));
    public static final MobEffect f_19613_ = register("weakness", new MobEffect(MobEffectCategory.HARMFUL, 0x484D48)
            .m_19472_(Attributes.f_22281_, "22653B89-116E-49DC-9B6B-9971489B5BE5", -4.0D,
                    AttributeModifier.Operation.ADDITION));
    public static final MobEffect f_19614_ = register("poison", new MobEffect(MobEffectCategory.HARMFUL, 0x4E9331));
    public static final MobEffect f_19615_ = register("wither", new MobEffect(MobEffectCategory.HARMFUL, 0x736156));
    public static final MobEffect f_19619_ = register("glowing", new MobEffect(MobEffectCategory.NEUTRAL, 0x94A061));

    private static MobEffect register(String name, MobEffect effect) {
        return Registry.m_122965_(BuiltInRegistries.f_256974_, new ResourceLocation(name), effect);
    }
}
