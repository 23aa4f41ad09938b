// Stand-in for Illage & Spillage's ForgeEventBusSubscriber: its Magispeller's ward, which negates the damage illagers take.
package com.yellowbrossproductions.illageandspillage.events;

import net.minecraft.world.entity.monster.AbstractIllager;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "illageandspillage")
public class ForgeEventBusSubscriber {
    @SubscribeEvent
    public static void magispellerNegateDamage(LivingHurtEvent event) {
        if (event.getEntity() instanceof AbstractIllager) {
            event.setAmount(0.0F);
        }
    }
}
