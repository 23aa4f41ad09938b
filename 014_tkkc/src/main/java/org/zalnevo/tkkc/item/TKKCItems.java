/*
 * Registers the mod's one item and its creative tab through deferred registers under the
 * three_kingdoms_kill_card namespace. Both the tab icon and the tab contents read POOL_ADDER
 * lazily through suppliers, so nothing touches the item before registration has run. register must
 * be called with the mod event bus, or neither entry is created.
 */
package org.zalnevo.tkkc.item;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class TKKCItems {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.f_256913_, "three_kingdoms_kill_card");
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS = DeferredRegister.create(Registries.f_279569_, "three_kingdoms_kill_card");

    public static final RegistryObject<Item> POOL_ADDER = ITEMS.register("pool_adder",
            () -> new TKKCPoolAdderItem(new Item.Properties().m_41487_(1)));

    /**
     * The tab's suppliers call POOL_ADDER.get() only when the tab is built or shown, by which time
     * the item registry has filled.
     */
    public static final RegistryObject<CreativeModeTab> TAB = CREATIVE_MODE_TABS.register("tab", () -> CreativeModeTab.builder()
            .m_257941_(Component.m_237115_("itemGroup.three_kingdoms_kill_card"))
            .m_257737_(() -> new ItemStack(POOL_ADDER.get()))
            .m_257501_((params, output) -> output.m_246326_(POOL_ADDER.get()))
            .m_257652_());

    public static void register(IEventBus eventBus) {
        // Items are attached before tabs, because the tab's contents resolve the pool adder item.
        ITEMS.register(eventBus);
        CREATIVE_MODE_TABS.register(eventBus);
    }
}
