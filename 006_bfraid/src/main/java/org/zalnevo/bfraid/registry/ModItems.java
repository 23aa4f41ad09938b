/*
 * Registers six items under "bf_raid". Three are BlockItems, each reusing its block's registry
 * name and wrapping the matching ModBlocks entry, which is fetched when the supplier runs. The
 * other three are the raid editor, whitelist editor and endless medal, all built with m_41487_(1).
 */
package org.zalnevo.bfraid.registry;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.zalnevo.bfraid.item.EndlessMedalItem;
import org.zalnevo.bfraid.item.WhitelistEditorItem;

public class ModItems {
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "bf_raid");

    public static final RegistryObject<Item> RAID_BLOCK =
            ITEMS.register("raid_block", () -> new BlockItem(ModBlocks.RAID_BLOCK.get(), new Item.Properties()));

    public static final RegistryObject<Item> ALTAR_RAID_BLOCK =
            ITEMS.register("altar_raid_block", () -> new BlockItem(ModBlocks.ALTAR_RAID_BLOCK.get(), new Item.Properties()));

    /**
     * A bare Item with no subclass, so this file gives it no behaviour of its own.
     */
    public static final RegistryObject<Item> RAID_EDITOR =
            ITEMS.register("raid_editor", () -> new Item(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> WHITELIST_EDITOR =
            ITEMS.register("whitelist_editor", () -> new WhitelistEditorItem(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> ENDLESS_RAID_BLOCK =
            ITEMS.register("endless_raid_block", () -> new BlockItem(ModBlocks.ENDLESS_RAID_BLOCK.get(), new Item.Properties()));

    public static final RegistryObject<Item> ENDLESS_MEDAL =
            ITEMS.register("endless_medal", () -> new EndlessMedalItem(new Item.Properties().m_41487_(1)));
}
