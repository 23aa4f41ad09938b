/*
 * Before every render call of an AbstractSelectionList on a SelectWorldScreen or
 * CreateWorldScreen, sets the shadowed private flags f_93401_ and f_93402_ to false; on other
 * screens they keep their values. Because the hook runs at the head, the original render body sees
 * the cleared values in the same frame. The flags are rewritten each frame, so anything that sets
 * them back is overridden on the next render.
 */
package org.zalnevo.bfstart.mixin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** 在 Select/Create World 屏幕上渲染列表前关闭列表的两个标志 */
@Mixin(AbstractSelectionList.class)
public abstract class AbstractSelectionListMixin {

    @Shadow private boolean f_93401_;
    @Shadow private boolean f_93402_;

    @Inject(method = "render(Lnet/minecraft/client/gui/GuiGraphics;IIF)V", at = @At("HEAD"))
    private void onRender(CallbackInfo ci) {
        Screen screen = Minecraft.m_91087_().f_91080_;
        if (!(screen instanceof SelectWorldScreen) && !(screen instanceof CreateWorldScreen)) {
            return;
        }
        f_93401_ = false;
        f_93402_ = false;
    }
}
