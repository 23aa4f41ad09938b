// Stand-in for Minecraft's CreativeModeTab: a title, an icon and the generator of its items.
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistry;

import java.util.function.Supplier;

public class CreativeModeTab {
    private final Component title;
    private final Supplier<ItemStack> icon;
    private final DisplayItemsGenerator generator;

    private CreativeModeTab(Component title, Supplier<ItemStack> icon, DisplayItemsGenerator generator) {
        this.title = title;
        this.icon = icon;
        this.generator = generator;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** getDisplayName */
    public Component m_40786_() {
        return title;
    }

    /** getIconItem */
    public ItemStack m_40787_() {
        // Calls the supplier every time; Minecraft keeps the first stack it gives.
        return icon.get();
    }

    /** Runs the tab's own generator into an output, as the host does before the Forge event. */
    public void generate(Output output) {
        // The parameters are null here, unlike Minecraft.
        generator.accept(null, output);
    }

    /** The vanilla tabs the mods name, put into a registry. */
    public static ForgeRegistry<CreativeModeTab> vanillaTabs(ForgeRegistry<CreativeModeTab> registry) {
        // This tab has no title, icon or items, unlike Minecraft's.
        registry.register(CreativeModeTabs.f_256869_.m_135782_(), builder().m_257652_());
        return registry;
    }

    /** Where a tab's items go. */
    public interface Output {
        void accept(ItemLike item);

        /** accept */
        default void m_246326_(ItemLike item) {
            accept(item);
        }
    }

    /** The host's parameters for building the items (unused by the stand-in). */
    public static class ItemDisplayParameters {
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters parameters, Output output);
    }

    public static class Builder {
        private Component title = Component.m_237119_();
        private Supplier<ItemStack> icon = () -> ItemStack.f_41583_;
        private DisplayItemsGenerator generator = (parameters, output) -> {
        };

        /** title */
        public Builder m_257941_(Component value) {
            title = value;
            return this;
        }

        /** icon */
        public Builder m_257737_(Supplier<ItemStack> value) {
            icon = value;
            return this;
        }

        /** displayItems */
        public Builder m_257501_(DisplayItemsGenerator value) {
            generator = value;
            return this;
        }

        /** build */
        public CreativeModeTab m_257652_() {
            return new CreativeModeTab(title, icon, generator);
        }
    }
}
