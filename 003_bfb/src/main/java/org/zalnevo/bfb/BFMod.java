/*
 * Wires the mod into Forge at load time: the constructor attaches each deferred register from the
 * item, entity, particle, block, block entity, sound and skill-data classes to the mod event bus.
 * It adds two enum classes to Epic Fight's enum managers, sets up networking, and registers an
 * Epic Fight extension built from the mod's skills tab.
 */
package org.zalnevo.bfb;

import com.mojang.logging.LogUtils;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.zalnevo.bfb.block.BFBlockEntities;
import org.zalnevo.bfb.block.BFBlocks;
import org.zalnevo.bfb.entity.BFEntities;
import org.zalnevo.bfb.entity.thragg.ThraggLivingMotions;
import org.zalnevo.bfb.epicfight.skill.BFSkillDataKeys;
import org.zalnevo.bfb.epicfight.skill.BFSkillSlots;
import org.zalnevo.bfb.item.BFItems;
import org.zalnevo.bfb.network.BFNetwork;
import org.zalnevo.bfb.particle.BFParticles;
import org.zalnevo.bfb.sound.BFSounds;
import org.slf4j.Logger;

import yesman.epicfight.api.animation.LivingMotion;
import yesman.epicfight.main.EpicFightExtensions;
import yesman.epicfight.skill.SkillSlot;

@Mod("bfb")
public class BFMod {
    public static final String MOD_ID = "bfb";
    public static final Logger LOGGER = LogUtils.getLogger();

    public BFMod(FMLJavaModLoadingContext ctx) {
        // A DeferredRegister only reaches the game registries if register(bus) is called on it
        // here during mod construction, so a new register class must also be added to this list.
        IEventBus bus = ctx.getModEventBus();

        BFItems.TABS.register(bus);
        BFItems.ITEMS.register(bus);
        BFEntities.ENTITIES.register(bus);
        BFParticles.PARTICLES.register(bus);
        BFBlocks.BLOCKS.register(bus);
        BFBlockEntities.BLOCK_ENTITIES.register(bus);
        BFSounds.SOUNDS.register(bus);

        SkillSlot.ENUM_MANAGER.registerEnumCls("bf_slots", BFSkillSlots.class);
        LivingMotion.ENUM_MANAGER.registerEnumCls("thragg", ThraggLivingMotions.class);
        BFSkillDataKeys.DATA_KEYS.register(bus);

        BFNetwork.register();

        ModLoadingContext.get().registerExtensionPoint(EpicFightExtensions.class,
                () -> new EpicFightExtensions(BFItems.BFB_SKILLS_TAB));
    }
}
