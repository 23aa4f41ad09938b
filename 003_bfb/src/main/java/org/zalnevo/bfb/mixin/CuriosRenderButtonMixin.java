/*
 * Hides Curios' render-toggle button by clearing a flag on each instance as soon as it is
 * constructed.
 */
package org.zalnevo.bfb.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import top.theillusivec4.curios.client.gui.RenderButton;

/**
 * 彻底隐藏库存饰品槽中的"切换渲染"按钮。
 */
@Mixin(value = RenderButton.class, remap = false)
public class CuriosRenderButtonMixin {
    /**
     * Injecting at TAIL means the constructor's own setup has finished, so that setup cannot
     * restore the flag.
     */
    @Inject(method = "<init>", at = @At("TAIL"), remap = false)
    private void hideButton(CallbackInfo ci) {
        ((RenderButton) (Object) this).f_93624_ = false;
    }
}
