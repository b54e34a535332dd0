// Stand-in for Forge's ForgeMod: its attributes (not served by any registry).
package net.minecraftforge.common;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraftforge.eventbus.api.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.registries.RegistryObject;

/**
 * Registers only these three attributes, at class load on a private bus, and none is set syncable,
 * unlike Forge.
 */
public class ForgeMod {
    private static final DeferredRegister<Attribute> ATTRIBUTES = DeferredRegister.create(Registries.f_256728_, "forge");

    public static final RegistryObject<Attribute> SWIM_SPEED = ATTRIBUTES.register("swim_speed",
            () -> new RangedAttribute("forge.swimSpeed", 1.0D, 0.0D, 1024.0D));
    public static final RegistryObject<Attribute> ENTITY_REACH = ATTRIBUTES.register("entity_reach",
            () -> new RangedAttribute("forge.entity_reach", 3.0D, 0.0D, 1024.0D));
    public static final RegistryObject<Attribute> STEP_HEIGHT_ADDITION = ATTRIBUTES.register("step_height_addition",
            () -> new RangedAttribute("forge.stepHeight", 0.0D, -512.0D, 512.0D));

    static {
        IEventBus forgeModBus = new EventBus();
        ATTRIBUTES.register(forgeModBus);
        forgeModBus.post(new RegisterEvent(Registries.f_256728_));
    }
}
