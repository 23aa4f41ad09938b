/*
 * Runs client-side setup on the mod event bus. When the client setup event fires, it registers two
 * menu screens and three block entity renderers, then loads both raid config managers. It also
 * adds the three raid block items to a creative tab identified by the avalon_items key.
 */
package org.zalnevo.bfraid.event;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

import org.zalnevo.bfraid.block.AltarRaidBlockEntityRenderer;
import org.zalnevo.bfraid.block.EndlessRaidBlockEntityRenderer;
import org.zalnevo.bfraid.block.RaidBlockEntityRenderer;
import org.zalnevo.bfraid.config.EndlessRaidConfigManager;
import org.zalnevo.bfraid.config.RaidConfigManager;
import org.zalnevo.bfraid.registry.ModBlockEntities;
import org.zalnevo.bfraid.registry.ModItems;
import org.zalnevo.bfraid.registry.ModMenuTypes;
import org.zalnevo.bfraid.screen.AltarRaidScreen;
import org.zalnevo.bfraid.screen.RaidBlockScreen;

/**
 * 客户端事件处理：注册屏幕、方块实体渲染器、加载配置
 */
@Mod.EventBusSubscriber(modid = "bf_raid", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientEventHandler {

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // enqueueWork defers this body to the main thread after parallel mod setup, so these
        // registrations and config file reads do not run alongside other mods' setup. On the
        // client, both config managers hold only their defaults until this work has run.
        event.enqueueWork(() -> {
            // 注册菜单屏幕与方块实体渲染器
            MenuScreens.m_96206_(ModMenuTypes.RAID_BLOCK_MENU.get(), RaidBlockScreen::new);
            MenuScreens.m_96206_(ModMenuTypes.ALTAR_RAID_MENU.get(), AltarRaidScreen::new);
            BlockEntityRenderers.m_173590_(ModBlockEntities.RAID_BLOCK_ENTITY.get(), RaidBlockEntityRenderer::new);
            BlockEntityRenderers.m_173590_(ModBlockEntities.ALTAR_RAID_BLOCK_ENTITY.get(), AltarRaidBlockEntityRenderer::new);
            BlockEntityRenderers.m_173590_(ModBlockEntities.ENDLESS_RAID_BLOCK_ENTITY.get(), EndlessRaidBlockEntityRenderer::new);

            // 加载袭击配置
            RaidConfigManager.loadConfigs();
            // 加载永劫袭击 Boss 列表与间隔配置
            EndlessRaidConfigManager.loadConfig();
        });
    }

    @SubscribeEvent
    public static void onBuildCreativeTabContents(BuildCreativeModeTabContentsEvent event) {
        // The key is built in the bfb namespace, so the three items appear only in that tab, and
        // only if a tab with that key is registered; every other tab is left unchanged.
        ResourceKey<CreativeModeTab> avalon = ResourceKey.m_135785_(Registries.f_279569_,
                new ResourceLocation("bfb", "avalon_items"));
        if (event.getTabKey().equals(avalon)) {
            // Items are accepted in this order, which sets their order within the tab.
            event.m_246326_(ModItems.RAID_BLOCK.get());
            event.m_246326_(ModItems.ALTAR_RAID_BLOCK.get());
            event.m_246326_(ModItems.ENDLESS_RAID_BLOCK.get());
        }
    }

}
