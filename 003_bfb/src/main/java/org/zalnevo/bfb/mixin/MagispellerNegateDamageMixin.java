/*
 * Turns off the illageandspillage handler magispellerNegateDamage by cancelling it at its head, so
 * that handler never acts on any LivingHurtEvent.
 */
package org.zalnevo.bfb.mixin;

import com.yellowbrossproductions.illageandspillage.events.ForgeEventBusSubscriber;

import net.minecraftforge.event.entity.living.LivingHurtEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 取消幻师的伤害免疫效果。
 */
@Mixin(value = ForgeEventBusSubscriber.class, remap = false)
public class MagispellerNegateDamageMixin {
    /**
     * The injection is static because the target handler is static, and its parameters must match
     * the target's signature for it to apply.
     */
    @Inject(method = "magispellerNegateDamage", at = @At("HEAD"), cancellable = true, remap = false)
    private static void cancelNegation(LivingHurtEvent event, CallbackInfo ci) {
        ci.cancel();
    }
}
