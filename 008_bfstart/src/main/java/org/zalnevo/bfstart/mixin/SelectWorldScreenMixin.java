/*
 * Replaces the SelectWorldScreen backdrop with a CyberBackground that is sized after each init and
 * reset when the screen is removed. render is cancelled at its head and redrawn as background,
 * then every Renderable child in list order. Anything else the original render drew is skipped.
 * Unlike the create-world hook, no dirt-background cancel is installed here.
 */
package org.zalnevo.bfstart.mixin;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.network.chat.Component;

import org.zalnevo.bfstart.client.CyberBackground;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** 世界选择屏幕替换背景 */
@Mixin(SelectWorldScreen.class)
public abstract class SelectWorldScreenMixin extends Screen {
    protected SelectWorldScreenMixin(Component title) { super(title); }

    @Unique
    private final CyberBackground bfStart$bg = new CyberBackground();

    @Inject(method = "init", at = @At("TAIL"))
    private void onInit(CallbackInfo ci) {
        // Runs after the original init, so the background matches the current width and height
        // each time the screen is initialised.
        bfStart$bg.init(this.f_96543_, this.f_96544_);
    }

    @Inject(method = "render", at = @At("HEAD"), cancellable = true)
    public void onRender(GuiGraphics g, int mx, int my, float pt, CallbackInfo ci) {
        ci.cancel();
        // Wall-clock milliseconds drive the animation independently of partialTick.
        bfStart$bg.render(g, this.f_96543_, this.f_96544_, System.currentTimeMillis());

        // 渲染所有 Widget
        for (GuiEventListener child : this.m_6702_()) {
            if (child instanceof Renderable r) r.m_88315_(g, mx, my, pt);
        }
    }

    // 离开世界选择屏幕时重置背景
    @Inject(method = "removed", at = @At("HEAD"))
    private void onRemoved(CallbackInfo ci) {
        // Runs at the head of removed, so background state is cleared before the original removed
        // logic.
        bfStart$bg.reset();
    }
}
