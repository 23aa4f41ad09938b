/*
 * Restyles the chapter side panel on the quest screen and keeps it pinned open. Its background
 * draw is replaced by a fill, a sweep highlight, a breathing border and a scan line, followed by a
 * fade overlay. Its mouse-over update first runs Widget's base version through a method handle
 * resolved once in the static block.
 */
package org.zalnevo.bfftbquest.mixin;

import dev.ftb.mods.ftblibrary.ui.Panel;
import dev.ftb.mods.ftblibrary.ui.Theme;
import dev.ftb.mods.ftblibrary.ui.Widget;
import dev.ftb.mods.ftbquests.client.gui.quests.ChapterPanel;
import dev.ftb.mods.ftbquests.client.gui.quests.QuestScreen;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Method;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

import org.zalnevo.bfftbquest.BFFTBConfig;
import org.zalnevo.bfftbquest.theme.SciFiColorPalette;
import org.zalnevo.bfftbquest.theme.SciFiDrawHelper;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Replaces the simplistic ChapterPanel background with full sci-fi effects:
 * breathing border, sweep highlight, and scan-line. Calls Widget.updateMouseOver() reflectively.
 */
@Mixin(value = ChapterPanel.class, remap = false)
public abstract class ChapterPanelMixin extends Panel {

    private static Method widgetUpdateMouseOver;
    private static MethodHandle widgetUpdateMouseOverSpecial;

    static {
        try {
            widgetUpdateMouseOver = Widget.class.getDeclaredMethod("updateMouseOver", int.class, int.class);
            widgetUpdateMouseOver.setAccessible(true);
            // unreflectSpecial with Widget as the caller binds Widget's own implementation, so
            // invoking it on this panel does not dispatch back to ChapterPanel's override and
            // recurse. If any lookup fails, the handle stays null.
            widgetUpdateMouseOverSpecial = MethodHandles.privateLookupIn(Widget.class, MethodHandles.lookup())
                    .unreflectSpecial(widgetUpdateMouseOver, Widget.class);
        } catch (Exception ignored) {}
    }

    /**
     * Exists only to satisfy Panel's constructor so the class compiles.
     */
    public ChapterPanelMixin() { super(null); }

    @Inject(method = "drawBackground", at = @At("HEAD"), cancellable = true, remap = false)
    private void onDrawBackground(GuiGraphics graphics, Theme theme, int x, int y, int w, int h, CallbackInfo ci) {
        // Runs before the theme checks, so it happens on every background draw; an
        // IllegalStateException from it is ignored.
        try { graphics.m_280618_(); } catch (IllegalStateException ignored) {}
        if (!(this.getGui() instanceof QuestScreen)) return;
        if (!BFFTBConfig.shouldApplySciFi()) return;
        ci.cancel();

        // Uses a fixed 120 ms delay; a non-positive fadeIn draws nothing while the original
        // background stays cancelled.
        float fadeIn = SciFiDrawHelper.getElementFadeIn(120L);
        if (fadeIn <= 0) return;
        int gx = this.getX(), gy = this.getY(), gw = this.getWidth(), gh = this.getHeight();
        graphics.m_280509_(gx, gy, gx + gw, gy + gh, SciFiDrawHelper.argbPublic(SciFiColorPalette.BG_PANEL));
        float pt = Minecraft.m_91087_().getPartialTick();
        SciFiDrawHelper.drawSweepHighlight(graphics, gx, gy, gw, gh, pt);
        SciFiDrawHelper.drawBreathingBorder(graphics, gx, gy, gw, gh, pt);
        SciFiDrawHelper.drawScanLine(graphics, gx, gy, gw, gh);
        // Comes last so the black overlay dims all the layers drawn before it.
        if (fadeIn < 1.0f) {
            int dim = (int) ((1.0f - fadeIn) * 255);
            graphics.m_280509_(gx, gy, gx + gw, gy + gh, (Math.min(255, dim) << 24));
        }
    }

    @Inject(method = "updateMouseOver", at = @At("HEAD"), remap = false)
    private void onUpdateMouseOver(int mouseX, int mouseY, CallbackInfo ci) {
        // The injection is not cancellable, so ChapterPanel's own update still runs after
        // Widget's; a null handle or any Throwable from the call is silently skipped.
        try { if (widgetUpdateMouseOverSpecial != null) widgetUpdateMouseOverSpecial.invoke(this, mouseX, mouseY); }
        catch (Throwable ignored) {}
    }

    /** Keeps the chapter panel permanently pinned. */
    @Inject(method = "isPinned", at = @At("HEAD"), cancellable = true, remap = false)
    private void onIsPinned(CallbackInfoReturnable<Boolean> cir) {
        cir.setReturnValue(true);
    }
}
