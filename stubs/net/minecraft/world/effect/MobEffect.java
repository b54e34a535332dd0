// Stand-in for Minecraft's MobEffect (not served by any registry).
package net.minecraft.world.effect;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class MobEffect {
    private final Map<Attribute, AttributeModifier> modifiers = new LinkedHashMap<>();
    private final MobEffectCategory category;
    private String descriptionId;

    /**
     * The color argument is dropped here, while Minecraft's MobEffect stores it and returns it
     * from its color getter.
     */
    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
    }

    public MobEffectCategory m_19483_() {
        return category;
    }

    public boolean m_8093_() {
        return false;
    }

    /**
     * This always returns false, so no effect ever runs its per-tick action in this stub.
     * Minecraft's version returns true at intervals for effects such as poison, wither,
     * regeneration and hunger, and its tick method then applies them.
     */
    public boolean m_6584_(int duration, int amplifier) {
        return false;
    }

    public void m_6742_(LivingEntity entity, int amplifier) {
    }

    public MobEffect m_19472_(Attribute attribute, String uuid, double amount, AttributeModifier.Operation operation) {
        modifiers.put(attribute, new AttributeModifier(UUID.fromString(uuid), uuid, amount, operation));
        return this;
    }

    public double m_7048_(int amplifier, AttributeModifier modifier) {
        return modifier.m_22218_() * (amplifier + 1);
    }

    public void m_6385_(LivingEntity entity, AttributeMap map, int amplifier) {
        for (Map.Entry<Attribute, AttributeModifier> e : modifiers.entrySet()) {
            AttributeInstance instance = map.m_22146_(e.getKey());
            if (instance != null) {
                AttributeModifier mod = e.getValue();
                instance.m_22120_(mod.m_22209_());
                instance.m_22125_(new AttributeModifier(mod.m_22209_(), m_19481_() + " " + amplifier,
                        m_7048_(amplifier, mod), mod.m_22217_()));
            }
        }
    }

    public void m_6386_(LivingEntity entity, AttributeMap map, int amplifier) {
        for (Map.Entry<Attribute, AttributeModifier> e : modifiers.entrySet()) {
            AttributeInstance instance = map.m_22146_(e.getKey());
            if (instance != null) {
                instance.m_22120_(e.getValue().m_22209_());
            }
        }
    }

    public String m_19481_() {
        if (descriptionId == null) {
            descriptionId = descriptionId("effect", BuiltInRegistries.f_256974_.m_7981_(this));
        }
        return descriptionId;
    }

    private static String descriptionId(String kind, ResourceLocation id) {
        return id == null ? kind + ".unregistered_sadface" : kind + "." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
    }
}
