/*
 * Makes EntityCorpseWarlock use EntityAbsCorpse's versions of hurt and of the magic-absorption
 * damage calculation. Each head injection calls the parent method, returns its result, and
 * cancels, so the warlock's own bodies never run.
 */
package org.zalnevo.bfb.mixin;

import com.eeeab.eeeabsmobs.sever.entity.mob.corpse.EntityAbsCorpse;
import com.eeeab.eeeabsmobs.sever.entity.mob.corpse.EntityCorpseWarlock;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mixin into {@link EntityCorpseWarlock} to restore the parent's damage handling.
 */
@Mixin(value = EntityCorpseWarlock.class)
public abstract class EntityCorpseWarlockMixin extends EntityAbsCorpse {

    /**
     * Required only so the mixin can extend EntityAbsCorpse and compile; it is never applied to
     * the target.
     */
    protected EntityCorpseWarlockMixin(EntityType<? extends EntityAbsCorpse> entityAbsCorpse, Level level) {
        super(entityAbsCorpse, level);
    }

    /**
     * Allow this corpse to take damage normally.
     */
    @Inject(method = "hurt", at = @At(value = "HEAD"), cancellable = true)
    private void hurt(DamageSource source, float amount, CallbackInfoReturnable<Boolean> cir) {
        // Because the mixin extends EntityAbsCorpse, super resolves to the parent's hurt and
        // bypasses the warlock's override. Whatever the parent returns becomes hurt's result.
        cir.setReturnValue(super.m_6469_(source, amount));
    }

    /**
     * Use the parent's magic absorption calculation for this corpse.
     */
    @Inject(method = "getDamageAfterMagicAbsorb", at = @At(value = "HEAD"), cancellable = true)
    private void getDamageAfterMagicAbsorb(DamageSource source, float amount, CallbackInfoReturnable<Float> cir) {
        // The same pattern applies here: the parent's post-absorption amount is returned as is, so
        // no warlock-specific reduction is applied.
        cir.setReturnValue(super.m_6515_(source, amount));
    }
}
