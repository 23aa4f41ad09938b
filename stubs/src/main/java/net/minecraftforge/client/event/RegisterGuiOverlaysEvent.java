// Stand-in for Forge's RegisterGuiOverlaysEvent: mods add HUD overlays; the host keeps them in drawing order.
package net.minecraftforge.client.event;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.eventbus.api.Event;

import java.util.Map;

public class RegisterGuiOverlaysEvent extends Event {
    private final String modid;
    private final Map<ResourceLocation, IGuiOverlay> overlays;

    /** The event as one mod's bus sees it: ids take that mod's namespace. */
    public RegisterGuiOverlaysEvent(String modid, Map<ResourceLocation, IGuiOverlay> overlays) {
        this.modid = modid;
        this.overlays = overlays;
    }

    public void registerAboveAll(String id, IGuiOverlay overlay) {
        overlays.put(new ResourceLocation(modid, id), overlay);
    }

    /** Above a vanilla overlay (the stand-in draws no vanilla HUD, so it is drawn with the others). */
    public void registerAbove(ResourceLocation other, String id, IGuiOverlay overlay) {
        registerAboveAll(id, overlay);
    }
}
