/*
 * Registers all of the mod's Epic Fight animations under the "bfb" namespace when the animation
 * registry event reaches this mod-bus subscriber. One builder is passed to each boss's animation
 * class in turn.
 */
package org.zalnevo.bfb.entity;

import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.zalnevo.bfb.entity.calamity_star.CalamityStarAnimations;
import org.zalnevo.bfb.entity.calamity_star.CalamityStarPhase2Animations;
import org.zalnevo.bfb.entity.king_fox.KingFoxAnimations;
import org.zalnevo.bfb.entity.mahoraga.MahoragaAnimations;
import org.zalnevo.bfb.entity.thragg.ThraggAnimations;

import yesman.epicfight.api.animation.AnimationManager;

@Mod.EventBusSubscriber(modid = "bfb", bus = Mod.EventBusSubscriber.Bus.MOD)
public class BFAnimations {
    @SubscribeEvent
    public static void registerAnimations(AnimationManager.AnimationRegistryEvent event) {
        // Each buildAnimations call assigns its class's static accessor fields, so those fields
        // stay null until this event has run.
        event.newBuilder("bfb", builder -> {
            ThraggAnimations.buildAnimations(builder);
            KingFoxAnimations.buildAnimations(builder);
            MahoragaAnimations.buildAnimations(builder);
            CalamityStarAnimations.buildAnimations(builder);
            CalamityStarPhase2Animations.buildAnimations(builder);
        });
    }
}
