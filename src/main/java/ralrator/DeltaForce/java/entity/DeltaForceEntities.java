package ralrator.DeltaForce.java.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Every entity type of the "deltaforce" namespace. DeltaForce attaches ENTITY_TYPES to its mod bus
 * in its constructor; GROUND_ITEM.get() works only after the registry event has fired.
 */
public class DeltaForceEntities {
    /**
     * Must stay the first static field: the fields below register through it while the class
     * initializes.
     */
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "deltaforce");

    /**
     * 0.5 × 0.25, the same fixed box that GroundItemEntity sets for its stack.
     */
    public static final RegistryObject<EntityType<GroundItemEntity>> GROUND_ITEM = ENTITY_TYPES.register("ground_item",
            () -> EntityType.Builder.<GroundItemEntity>m_20704_(GroundItemEntity::new, MobCategory.MISC)
                    .m_20699_(0.5F, 0.25F).m_20712_("ground_item"));
}
