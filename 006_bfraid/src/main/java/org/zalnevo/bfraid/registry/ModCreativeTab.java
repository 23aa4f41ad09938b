/*
 * Registers one creative tab under "bf_raid" whose icon, title and contents come from ModItems and
 * a translation key. The icon supplier and the display lambda fetch items only when invoked, so
 * ModItems must be registered by then.
 */
package org.zalnevo.bfraid.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class ModCreativeTab {
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.f_279569_, "bf_raid");

    public static final RegistryObject<CreativeModeTab> BF_RAID_TAB = CREATIVE_MODE_TABS.register("tab",
            () -> CreativeModeTab.builder()
                    .m_257737_(() -> new ItemStack(ModItems.RAID_BLOCK.get()))
                    .m_257941_(Component.m_237115_("itemGroup.bf_raid"))
                    .m_257501_((params, output) -> {
                        // Six ModItems entries are handed to output in the order written. An item
                        // registered in ModItems but left out of this list is not placed in this
                        // tab.
                        output.m_246326_(ModItems.RAID_BLOCK.get());
                        output.m_246326_(ModItems.ALTAR_RAID_BLOCK.get());
                        output.m_246326_(ModItems.ENDLESS_RAID_BLOCK.get());
                        output.m_246326_(ModItems.RAID_EDITOR.get());
                        output.m_246326_(ModItems.WHITELIST_EDITOR.get());
                        output.m_246326_(ModItems.ENDLESS_MEDAL.get());
                    })
                    .m_257652_());
}
