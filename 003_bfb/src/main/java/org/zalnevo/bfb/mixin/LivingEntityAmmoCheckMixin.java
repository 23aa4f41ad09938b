/*
 * Makes TaCZ's ammo check report no ammo use for a server player who holds the Penitent skill and
 * for whom PenitentSkill.isRedeemed(player, 1) holds. For every other shooter the original method
 * runs unchanged.
 */
package org.zalnevo.bfb.mixin;

import com.tacz.guns.entity.shooter.LivingEntityAmmoCheck;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

import org.zalnevo.bfb.epicfight.skill.identity.PenitentSkill;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mixin into {@link LivingEntityAmmoCheck} so that Penitent players with
 * redemption 1 do not consume ammo.
 */
@Mixin(value = LivingEntityAmmoCheck.class, remap = false)
public class LivingEntityAmmoCheckMixin {

    /**
     * This shadow exposes the target's shooter field so the injection can inspect who is firing.
     */
    @Final
    @Shadow
    private LivingEntity shooter;

    @Inject(method = "consumesAmmoOrNot", at = @At(value = "HEAD"), cancellable = true, remap = false)
    private void consumesAmmoOrNot(CallbackInfoReturnable<Boolean> cir) {
        // Only ServerPlayer instances qualify, so non-player shooters and client-side player
        // objects always fall through to the normal check.
        if (this.shooter instanceof ServerPlayer serverPlayer
                && PenitentSkill.hasPenitent(serverPlayer)
                && PenitentSkill.isRedeemed(serverPlayer, 1)) {
            cir.setReturnValue(false);
            cir.cancel();
        }
    }
}
