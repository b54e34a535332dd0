// Stand-in for Minecraft's CreativeModeTab (not served by any registry).
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    private final DisplayItemsGenerator displayItemsGenerator;
    private List<ItemStack> displayItems = List.of();

    /**
     * displayName and iconGenerator are dropped here; the game keeps them for the tab's title and
     * icon.
     */
    CreativeModeTab(Component displayName, Supplier<ItemStack> iconGenerator, DisplayItemsGenerator displayItemsGenerator) {
        this.displayItemsGenerator = displayItemsGenerator;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Collection<ItemStack> m_260957_() {
        return displayItems;
    }

    /**
     * Duplicates are kept here, while the game throws when the same stack is added twice and also
     * fills a separate search list.
     */
    public void m_269498_(ItemDisplayParameters parameters) {
        List<ItemStack> items = new ArrayList<>();
        displayItemsGenerator.m_257865_(parameters, items::add);
        displayItems = List.copyOf(items);
    }

    public record ItemDisplayParameters(FeatureFlagSet f_268709_, boolean f_268429_, RegistryAccess f_268485_) {
    }

    @FunctionalInterface
    public interface Output {
        void m_246342_(ItemStack stack);

        default void m_246326_(ItemLike item) {
            m_246342_(new ItemStack(item));
        }
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void m_257865_(ItemDisplayParameters parameters, Output output);
    }

    public static class Builder {
        private Component displayName = Component.m_237119_();
        private Supplier<ItemStack> iconGenerator = () -> ItemStack.f_41583_;
        private DisplayItemsGenerator displayItemsGenerator = (parameters, output) -> {
        };

        public Builder m_257941_(Component displayName) {
            this.displayName = displayName;
            return this;
        }

        public Builder m_257737_(Supplier<ItemStack> iconGenerator) {
            this.iconGenerator = iconGenerator;
            return this;
        }

        public Builder m_257501_(DisplayItemsGenerator displayItemsGenerator) {
            this.displayItemsGenerator = displayItemsGenerator;
            return this;
        }

        public CreativeModeTab m_257652_() {
            return new CreativeModeTab(displayName, iconGenerator, displayItemsGenerator);
        }
    }
}
