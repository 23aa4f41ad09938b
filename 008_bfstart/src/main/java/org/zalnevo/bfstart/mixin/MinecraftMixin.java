/*
 * Hooks two Minecraft methods. setScreen diverts the first TitleScreen ever requested into a
 * CustomLoadingScreen that wraps it; a one-shot flag lets every later TitleScreen through.
 * getSituationalMusic keeps its original result unless f_91074_ is null and a track was chosen. In
 * that case the result is swapped for BFStartMod.getMenuMusic().
 */
package org.zalnevo.bfstart.mixin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.sounds.Music;

import org.zalnevo.bfstart.BFStartMod;
import org.zalnevo.bfstart.client.CustomLoadingScreen;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** 拦截 setScreen，把原版游戏开头的 TitleScreen 替换成自定义加载屏幕 */
@Mixin(Minecraft.class)
public abstract class MinecraftMixin {

    /**
     * The flag is set before the nested setScreen call. When the wrapped title screen is later
     * passed to setScreen, it is shown directly instead of being wrapped again.
     */
    @Unique
    private boolean bfStart$loadingScreenShown = false;

    @Inject(method = "setScreen", at = @At("HEAD"), cancellable = true)
    private void onSetScreen(Screen newScreen, CallbackInfo ci) {
        // 只在游戏刚启动时的第一次 TitleScreen 时拦截，返回主菜单时不触发
        if (!bfStart$loadingScreenShown && newScreen instanceof TitleScreen titleScreen) {
            bfStart$loadingScreenShown = true;
            // Cancelling stops the TitleScreen from being installed. The nested call below carries
            // a CustomLoadingScreen, which is not a TitleScreen, so it passes through this hook
            // untouched.
            ci.cancel();
            ((Minecraft)(Object)this).m_91152_(new CustomLoadingScreen(titleScreen));
        }
    }

    // 不在游戏中时把情境音乐替换为主菜单音乐
    @Inject(method = "getSituationalMusic", at = @At("RETURN"), cancellable = true)
    private void onGetSituationalMusic(CallbackInfoReturnable<Music> cir) {
        Minecraft self = (Minecraft)(Object)this;
        // 如果还没进入游戏（在菜单中）且原本有音乐，改为主菜单音乐
        if (self.f_91074_ == null && cir.getReturnValue() != null) {
            cir.setReturnValue(BFStartMod.getMenuMusic());
        }
    }
}
