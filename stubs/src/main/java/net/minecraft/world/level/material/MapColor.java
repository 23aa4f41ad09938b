// Stand-in for Minecraft's MapColor: the colours blocks show on maps.
package net.minecraft.world.level.material;

public class MapColor {
    /** METAL */
    public static final MapColor f_283906_ = new MapColor();
    /** COLOR_PURPLE */
    public static final MapColor f_283947_ = new MapColor();
}
