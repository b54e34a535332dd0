/*
 * Registers one creative tab in the deltaforce namespace, labelled by the translation key
 * tab.deltaforce, with LOGO_DF's m_7968_ stack as its icon and a fixed list of this mod's items
 * with two entries from ModItems mixed in. The tab is built when registration runs, after register
 * attaches the register to the mod event bus.
 */
package ralrator.DeltaForce.java.item.creative;

import com.brirono.dealt_force_skills.registry.ModItems;

import ralrator.DeltaForce.java.item.DeltaForceItems;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class DeltaForceCreativeTabs {
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.f_279569_, "deltaforce");

    /**
     * Built inside a supplier, and the icon and contents are lambdas too, so no
     * RegistryObject.get() runs until the tab is registered and then asks for its icon and items.
     */
    public static final RegistryObject<CreativeModeTab> DELTAFORCE_TAB = CREATIVE_MODE_TABS.register("deltaforce",
            () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("tab.deltaforce"))
                    .m_257737_(() -> DeltaForceItems.LOGO_DF.get().m_7968_())
                    .m_257501_((parameters, output) -> {
                        // Items appear in the tab in the order they are accepted here, so
                        // reordering these lines reorders the tab; LOGO_DF and COCKTAIL are not in
                        // the list.
                        output.m_246326_(DeltaForceItems.TEMP_DF.get());
                        output.m_246326_(DeltaForceItems.AFRICAN_STAR.get());
                        output.m_246326_(DeltaForceItems.OCEAN_TEAR.get());
                        output.m_246326_(DeltaForceItems.EXPERIMENTAL_DATA.get());
                        output.m_246326_(DeltaForceItems.CARBON_FIBER_PLATE.get());
                        output.m_246326_(DeltaForceItems.GOLD_BAR.get());
                        output.m_246326_(DeltaForceItems.HIGH_SPEED_DISK_ARRAY.get());
                        // BLUEPRINT and DANCING_LADY come from ModItems in the com.brirono
                        // package, so that register must have run as well before this list is
                        // built.
                        output.m_246326_(ModItems.BLUEPRINT.get());
                        output.m_246326_(DeltaForceItems.GOLD_COIN.get());
                        output.m_246326_(DeltaForceItems.IMPRESSIONIST_PAINTING.get());
                        output.m_246326_(DeltaForceItems.ASARA_CLASSIFIED_DOCS.get());
                        output.m_246326_(DeltaForceItems.SUGAR_TRIANGLE.get());
                        output.m_246326_(ModItems.DANCING_LADY.get());
                        output.m_246326_(DeltaForceItems.SILVER_COIN.get());
                        output.m_246326_(DeltaForceItems.COPPER_COIN.get());
                        output.m_246326_(DeltaForceItems.LITTLE_JOKER.get());
                        output.m_246326_(DeltaForceItems.JUNIPER_ESSENCE.get());
                        output.m_246326_(DeltaForceItems.REFRESHING_DRINK.get());
                        output.m_246326_(DeltaForceItems.AMBER_DEW.get());
                        output.m_246326_(DeltaForceItems.HONEY_JUICE.get());
                        output.m_246326_(DeltaForceItems.CRANBERRY_JUICE.get());
                        output.m_246326_(DeltaForceItems.LEMON_JUICE.get());
                        output.m_246326_(DeltaForceItems.ORANGE_JUICE.get());
                        output.m_246326_(DeltaForceItems.COLA.get());
                        output.m_246326_(DeltaForceItems.SYRUP.get());
                        output.m_246326_(DeltaForceItems.SODA_WATER.get());
                        output.m_246326_(DeltaForceItems.TONIC_WATER.get());
                    })
                    .m_257652_()
    );

    public static void register(IEventBus modEventBus) {
        // Attach during mod setup together with DeltaForceItems.register, so the items exist when
        // the tab resolves its icon and contents.
        CREATIVE_MODE_TABS.register(modEventBus);
    }
}
