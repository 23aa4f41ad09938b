package org.zalnevo.tkkc.screen;

import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class TKKCMenuTypes {
    public static final DeferredRegister<MenuType<?>> MENU_TYPES =
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, "three_kingdoms_kill_card");

    /**
     * The client-side factory builds the menu with an empty editor item, so client slots start
     * empty and take their contents from server sync; the extra buffer data carries the saved UP
     * flags.
     */
    public static final RegistryObject<MenuType<TKKCPoolAdderMenu>> POOL_ADDER = MENU_TYPES.register("pool_adder",
            () -> IForgeMenuType.create((id, inv, data) -> {
                TKKCPoolAdderMenu menu = new TKKCPoolAdderMenu(id, inv, ItemStack.f_41583_);
                byte[] flags = data.m_130052_();
                for (int i = 0; i < Math.min(flags.length, TKKCPoolAdderMenu.SLOT_COUNT); i++) menu.upFlags[i] = flags[i] != 0;
                return menu;
            }));

    public static void register(IEventBus modEventBus) {
        MENU_TYPES.register(modEventBus);
    }
}
