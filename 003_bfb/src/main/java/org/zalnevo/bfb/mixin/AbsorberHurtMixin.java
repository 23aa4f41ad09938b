/*
 * Makes an AbsorberEntity pass its full incoming damage to the parent AbstractIllager hurt call.
 * The amount is recorded at the head of hurt and then replaces whatever value hurt forwards to the
 * super call.
 */
package org.zalnevo.bfb.mixin;

import com.yellowbrossproductions.illageandspillage.entities.AbsorberEntity;

import net.minecraft.world.damagesource.DamageSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AbsorberEntity.class)
public class AbsorberHurtMixin {
    /**
     * Holds the amount from the current hurt call. It is written at the head and read at the super
     * call, so the two injections depend on running in that order within one call.
     */
    @Unique private float bfb$originalHurtAmount;

    @Inject(method = "hurt", at = @At("HEAD"))
    private void captureOriginalAmount(DamageSource source, float amount, CallbackInfoReturnable<Boolean> cir) {
        this.bfb$originalHurtAmount = amount;
    }

    /**
     * The capped argument is discarded, so any reduction hurt applies before calling
     * AbstractIllager.hurt has no effect on the damage dealt.
     */
    @ModifyArg(method = "hurt",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/monster/AbstractIllager;hurt(Lnet/minecraft/world/damagesource/DamageSource;F)Z"))
    private float restoreUncappedAmount(float cappedAmount) {
        return this.bfb$originalHurtAmount;
    }
}
