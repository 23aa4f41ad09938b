/*
 * Sets up the mod at load time: the constructor attaches two deferred registers to the mod event
 * bus, first the skill data keys and then a creative tab register, and finally registers an Epic
 * Fight extension point that is given the skills tab. SKILLS_TAB is a lazy handle that only
 * resolves after TABS has been attached and the registry event has fired.
 */
package org.zalnevo.efstacz;

import com.mojang.logging.LogUtils;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

import org.zalnevo.efstacz.skill.EFSTacZDataKeys;
import org.slf4j.Logger;

import yesman.epicfight.main.EpicFightExtensions;

@Mod("efs_tacz")
public class EFSTacZMod {
    public static final String MOD_ID = "efs_tacz";
    private static final Logger LOGGER = LogUtils.getLogger();
    public static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister.create(Registries.f_279569_, MOD_ID);


    /**
     * The builder lambda runs only when the register fires, and its display-items callback adds no
     * entries itself.
     */
    public static final RegistryObject<CreativeModeTab> SKILLS_TAB = TABS.register("skills",
            () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup.efs_tacz.skills"))
                    .m_257737_(() -> new ItemStack(Items.f_42517_))
                    .m_257501_((params, output) -> {
                    })
                    .m_257652_());

    /**
     * Forge passes the loading context in; registers have to be attached during this constructor,
     * before registry events fire, or their entries are never created.
     */
    public EFSTacZMod(FMLJavaModLoadingContext fmlJavaModLoadingContext) {
        IEventBus eventBus = fmlJavaModLoadingContext.getModEventBus();
        
        // 注册 DataKeys
        EFSTacZDataKeys.DATA_KEYS.register(eventBus);
        
        
        // 注册创造模式标签
        TABS.register(eventBus);
        
        // 注册 EpicFight 扩展点
        fmlJavaModLoadingContext.registerExtensionPoint(EpicFightExtensions.class, () -> new EpicFightExtensions(SKILLS_TAB));
    }
}
