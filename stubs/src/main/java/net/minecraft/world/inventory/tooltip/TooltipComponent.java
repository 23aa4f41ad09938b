// Stand-in for Minecraft's TooltipComponent: extra tooltip content (named only).
package net.minecraft.world.inventory.tooltip;

public interface TooltipComponent {
}
