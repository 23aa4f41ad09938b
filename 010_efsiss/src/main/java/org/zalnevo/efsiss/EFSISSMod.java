/*
 * Mod entry point that wires registration onto the mod event bus: it registers the skill data keys
 * and a creative tab register, then hands the tab to Epic Fight as an extension. The tab is
 * declared statically as a RegistryObject, so it resolves only after registry events fire. The
 * extension receives that RegistryObject rather than a built tab.
 */
package org.zalnevo.efsiss;

import com.mojang.logging.LogUtils;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

import org.zalnevo.efsiss.skill.EFSISSSkillDataKeys;
import org.slf4j.Logger;

import yesman.epicfight.main.EpicFightExtensions;
import yesman.epicfight.world.item.EpicFightItems;

@Mod(EFSISSMod.MOD_ID)
public class EFSISSMod
{
    /**
     * Must stay equal to the literal "efs_iss" repeated in the event subscriber annotations of the
     * other classes.
     */
    public static final String MOD_ID = "efs_iss";
    private static final Logger LOGGER = LogUtils.getLogger();

    // 创造模式物品栏注册
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.f_279569_, MOD_ID);

    // 技能物品栏
    public static final RegistryObject<CreativeModeTab> EFSISS_SKILLS_TAB =
            CREATIVE_MODE_TABS.register("efs_iss_skills", () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup.efs_iss.skills"))
                    .m_257737_(() -> new ItemStack(EpicFightItems.SKILLBOOK.get()))
                    .m_257501_((params, output) -> {})
                    .m_257652_());

    public EFSISSMod()
    {
        // Both deferred registers are attached here, during construction, so they are on the bus
        // before its registry events fire.
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();

        // 注册技能数据键 (Data Keys)
        EFSISSSkillDataKeys.register(modEventBus);

        // 注册创造模式物品栏
        CREATIVE_MODE_TABS.register(modEventBus);

        // 将技能物品栏注册到 EpicFight 扩展点
        ModLoadingContext.get().registerExtensionPoint(
                EpicFightExtensions.class,
                () -> new EpicFightExtensions(EFSISS_SKILLS_TAB));
    }
}
