/*
 * Hides Curios' cosmetic button by clearing a flag on each instance as soon as it is constructed.
 */
package org.zalnevo.bfb.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import top.theillusivec4.curios.client.gui.CosmeticButton;

/**
 * 彻底隐藏库存饰品槽中的外观按钮。
 */
@Mixin(value = CosmeticButton.class, remap = false)
public class CuriosCosmeticButtonMixin {
    /**
     * Injecting at TAIL means the constructor's own setup has finished, so that setup cannot
     * restore the flag.
     */
    @Inject(method = "<init>", at = @At("TAIL"), remap = false)
    private void hideButton(CallbackInfo ci) {
        ((CosmeticButton) (Object) this).f_93624_ = false;
    }
}
