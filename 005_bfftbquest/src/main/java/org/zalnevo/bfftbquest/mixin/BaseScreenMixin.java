/*
 * Intercepts left clicks on the quest screen before FTB Library handles them. If the click falls
 * inside a small button rectangle in the top-right corner, it toggles the sci-fi setting. The
 * rectangle is recomputed on every click from the current label width, and the mouse position is
 * read through reflection.
 */
package org.zalnevo.bfftbquest.mixin;

import dev.ftb.mods.ftblibrary.ui.BaseScreen;
import dev.ftb.mods.ftblibrary.ui.Widget;
import dev.ftb.mods.ftblibrary.ui.input.MouseButton;
import dev.ftb.mods.ftbquests.client.gui.quests.QuestScreen;

import java.lang.reflect.Method;

import net.minecraft.client.Minecraft;

import org.zalnevo.bfftbquest.BFFTBConfig;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Handles left clicks on the sci-fi toggle button at the top-right of QuestScreen.
 */
@Mixin(value = BaseScreen.class, remap = false)
public abstract class BaseScreenMixin {

    /**
     * Resolved once in the static block. If the lookup fails they stay null, and the invoke
     * helpers then return 0.
     */
    private static Method getMouseXMethod;
    private static Method getMouseYMethod;

    static {
        try {
            getMouseXMethod = Widget.class.getDeclaredMethod("getMouseX");
            getMouseXMethod.setAccessible(true);
            getMouseYMethod = Widget.class.getDeclaredMethod("getMouseY");
            getMouseYMethod.setAccessible(true);
        } catch (NoSuchMethodException ignored) {
        }
    }

    @Inject(method = "mousePressed", at = @At("HEAD"), cancellable = true, remap = false)
    private void onMousePressed(MouseButton button, CallbackInfoReturnable<Boolean> cir) {
        // Only intercept for QuestScreen
        if (!((Object) this instanceof QuestScreen)) return;
        if (!button.isLeft()) return;

        int sw = Minecraft.m_91087_().m_91268_().m_85445_();
        boolean enabled = BFFTBConfig.ENABLE_SCIFI.get();
        // The label differs by state, so the button's width and x position change after each
        // toggle.
        String toggleLabel = enabled ? "\u5173\u95ed\u79d1\u5e7bFTB" : "\u5f00\u542f\u79d1\u5e7bFTB";
        int labelWidth = Minecraft.m_91087_().f_91062_.m_92895_(toggleLabel);
        int tbw = labelWidth + 10;
        int tbh = 13;
        // Example: a label width of 60 gives tbw 70. With sw 400 the button spans x 304 to 373 and
        // y 5 to 17.
        int tbx = sw - tbw - 26;
        int tby = 5;

        int mx = invokeGetMouseX();
        int my = invokeGetMouseY();

        if (mx >= tbx && mx < tbx + tbw && my >= tby && my < tby + tbh) {
            // Toggle the config
            BFFTBConfig.ENABLE_SCIFI.set(!enabled);
            // Saving at once persists the toggle. Setting a return value cancels the rest of
            // mousePressed and reports the click as handled.
            BFFTBConfig.CONFIG_SPEC.save();
            cir.setReturnValue(true);
        }
    }

    /**
     * Any reflection failure, including a null method, yields 0, which lies left of the button for
     * any normal screen width.
     */
    private int invokeGetMouseX() {
        try {
            return (int) getMouseXMethod.invoke(this);
        } catch (Exception e) {
            return 0;
        }
    }

    private int invokeGetMouseY() {
        try {
            return (int) getMouseYMethod.invoke(this);
        } catch (Exception e) {
            return 0;
        }
    }
}
