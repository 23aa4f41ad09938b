/*
 * Replaces the CreateWorldScreen backdrop with a CyberBackground that is sized at the end of each
 * init from f_96543_ and f_96544_. render is cancelled at its head and rebuilt: background first,
 * then every Renderable child in list order. Anything else the original render drew is therefore
 * not drawn. renderDirtBackground is cancelled outright.
 */
package org.zalnevo.bfstart.mixin;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.network.chat.Component;

import org.zalnevo.bfstart.client.CyberBackground;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** 创建世界屏幕替换背景 */
@Mixin(CreateWorldScreen.class)
public abstract class CreateWorldScreenMixin extends Screen {
    protected CreateWorldScreenMixin(Component title) { super(title); }

    @Unique
    private final CyberBackground bfStart$bg = new CyberBackground();

    @Inject(method = "init", at = @At("TAIL"))
    private void onInit(CallbackInfo ci) {
        // Runs after the original init, so every re-init re-sizes the background to the current
        // screen dimensions.
        bfStart$bg.init(this.f_96543_, this.f_96544_);
    }

    @Inject(method = "render", at = @At("HEAD"), cancellable = true)
    public void onRender(GuiGraphics g, int mx, int my, float pt, CallbackInfo ci) {
        ci.cancel();
        // Wall-clock milliseconds drive the animation, so its speed does not depend on frame rate
        // or partialTick.
        bfStart$bg.render(g, this.f_96543_, this.f_96544_, System.currentTimeMillis());

        // 渲染所有 Widget
        for (GuiEventListener child : this.m_6702_()) {
            // Children that are not Renderable are skipped; draw order equals the order of the
            // child list.
            if (child instanceof Renderable r) r.m_88315_(g, mx, my, pt);
        }
    }

    // 禁止原版泥土背景
    @Inject(method = "renderDirtBackground", at = @At("HEAD"), cancellable = true)
    public void cancelDirtBackground(GuiGraphics g, CallbackInfo ci) {
        ci.cancel();
    }
}
