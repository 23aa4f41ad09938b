/*
 * Registers one item under the "laplace" namespace through a Forge DeferredRegister. Entries are
 * created only after ITEMS is registered to a mod event bus.
 */
package org.zalnevo.laplace.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class LaplaceModItems {

    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "laplace");

    /**
     * The supplier runs at registration and makes an unstackable, epic-rarity, fire-resistant
     * item.
     */
    public static final RegistryObject<Item> LAPLACE_COMMUNICATOR =
            ITEMS.register("laplace_communicator", () ->
                    new LaplaceCommunicatorItem(new Item.Properties()
                            .stacksTo(1)
                            .rarity(Rarity.EPIC)
                            .fireResistant()));
}
