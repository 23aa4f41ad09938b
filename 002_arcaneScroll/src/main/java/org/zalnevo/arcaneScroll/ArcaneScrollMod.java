/*
 * Sets up the mod: a deferred item register holding the single scroll item, a creative-tab
 * listener and the network channel. The constructor attaches the register and the listener to the
 * mod event bus before it registers the packet. The tab listener later reads the scroll back
 * through its registry handle, so it depends on that registration having run.
 */
package org.zalnevo.arcaneScroll;

import com.mojang.logging.LogUtils;

import io.redspace.ironsspellbooks.registries.CreativeTabRegistry;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

import org.zalnevo.arcaneScroll.item.ArcaneScrollItem;
import org.zalnevo.arcaneScroll.network.ModNetworking;
import org.slf4j.Logger;

@Mod("arcane_scroll")
public class ArcaneScrollMod {
    public static final String MOD_ID = "arcane_scroll";
    public static final Logger LOGGER = LogUtils.getLogger();
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.f_256913_, MOD_ID);
    public static final RegistryObject<Item> ARCANE_SCROLL = ITEMS.register("arcane_scroll",
            ArcaneScrollItem::new);

    public ArcaneScrollMod(FMLJavaModLoadingContext context)
    {
        IEventBus modEventBus = context.getModEventBus();
        // Items declared on ITEMS are only created once the register is attached to this bus;
        // until then ARCANE_SCROLL cannot be resolved.
        ITEMS.register(modEventBus);
        modEventBus.addListener(this::onBuildCreativeTabContents);
        ModNetworking.register();
    }

    private static final ResourceLocation AVALON_TAB_KEY = new ResourceLocation("bfb", "avalon_items");

    private void onBuildCreativeTabContents(BuildCreativeModeTabContentsEvent event) {
        CreativeModeTab equipmentTab = CreativeTabRegistry.EQUIPMENT_TAB.get();
        if (event.getTab() == equipmentTab) {
            event.m_246326_(ARCANE_SCROLL.get());
        }

        // This check is independent of the one above: the scroll is also passed to any tab whose
        // key has namespace "bfb" and path "avalon_items".
        if (AVALON_TAB_KEY.equals(event.getTabKey().m_135782_())) {
            event.m_246326_(ARCANE_SCROLL.get());
        }
    }
}
