// Stand-in for Iron's Spells' CreativeTabRegistry: its equipment tab, registered like any mod's.
package io.redspace.ironsspellbooks.registries;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class CreativeTabRegistry {
    private static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister.create(Registries.f_279569_, "irons_spellbooks");
    /**
     * The tab has only a title, with no icon or items, unlike Iron's Spells' equipment tab.
     */
    public static final RegistryObject<CreativeModeTab> EQUIPMENT_TAB = TABS.register("spellbook_equipment_tab",
            () -> CreativeModeTab.builder().m_257941_(Component.m_237115_("itemGroup.irons_spellbooks.equipment")).m_257652_());

    public static void register(IEventBus bus) {
        TABS.register(bus);
    }
}
