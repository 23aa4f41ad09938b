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
     * The client-side factory ignores the extra buffer data and builds the menu with an empty
     * editor item, so client slots start empty and take their contents from server sync.
     */
    public static final RegistryObject<MenuType<TKKCPoolAdderMenu>> POOL_ADDER = MENU_TYPES.register("pool_adder",
            () -> IForgeMenuType.create((id, inv, data) -> {
                return new TKKCPoolAdderMenu(id, inv, ItemStack.f_41583_);
            }));

    public static void register(IEventBus modEventBus) {
        MENU_TYPES.register(modEventBus);
    }
}
