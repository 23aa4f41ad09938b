/*
 * Generates a getter for Button's onPress handler, which TitleScreenMixin uses to copy each kept
 * button's action.
 */
package org.zalnevo.bfstart.mixin;

import net.minecraft.client.gui.components.Button;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(Button.class)
public interface ButtonAccessor {
    @Accessor
    Button.OnPress getOnPress();
}
