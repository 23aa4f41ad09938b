// Stand-in for Forge's VanillaGuiOverlay: the vanilla HUD parts, by id.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

public enum VanillaGuiOverlay {
    HOTBAR, BOSS_EVENT_PROGRESS;

    public ResourceLocation id() {
        return new ResourceLocation("minecraft", name().toLowerCase());
    }
}
