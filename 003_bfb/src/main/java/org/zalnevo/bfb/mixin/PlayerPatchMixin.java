package org.zalnevo.bfb.mixin;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;

import org.zalnevo.bfb.epicfight.skill.identity.PenitentSkill;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/**
 * For Penitent holders: once redemption 4 is reached, stamina never decreases.
 * Before that, any stamina decrease empties stamina and applies Slowness.
 */
@Mixin(value = PlayerPatch.class, remap = false)
public class PlayerPatchMixin {

    /**
     * Per-thread so the guarded inner setStamina on one thread does not disable the check on
     * another.
     */
    private static final ThreadLocal<Boolean> BYPASS_FLAG = ThreadLocal.withInitial(() -> false);

    @Shadow
    public float getStamina() { return 0; }

    @Shadow
    public void setStamina(float stamina) {
        // Only called from within the injection when bypass is active
    }

    /**
     * Only stamina decreases are intercepted; increases always pass through.
     */
    @Inject(method = "setStamina(F)V", at = @At("HEAD"), cancellable = true)
    private void onSetStamina(float newStamina, CallbackInfo ci) {
        // Lets the reset to 0 below through without being treated as another decrease.
        if (BYPASS_FLAG.get()) return;

        PlayerPatch<?> self = (PlayerPatch<?>) (Object) this;
        if (!(self.getOriginal() instanceof Player player)) return;
        if (!PenitentSkill.hasPenitent(player)) return;

        // Compared against the value before the change to detect a decrease.
        float current = getStamina();

        // At redemption 4 decreases are dropped, so stamina can only rise.
        if (PenitentSkill.isRedeemed(player, 4)) {
            if (newStamina < current) {
                ci.cancel();
            }
            return;
        }

        // Not redeemed yet — any stamina decrease empties stamina and applies Slowness
        if (newStamina < current) {
            // Before redemption 4, any spend, however small, leads to stamina 0 instead.
            ci.cancel();

            // Apply slowness for 3 seconds
            player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 1, false, false, true));

            // Set bypass flag so our injected setStamina call doesn't recurse
            BYPASS_FLAG.set(true);
            // Reset runs with the flag set; clearing it afterwards restores normal checks.
            setStamina(0);
            BYPASS_FLAG.set(false);
        }
    }
}
