// Stand-in for Minecraft's Items: the vanilla items the mods name.
package net.minecraft.world.item;

public class Items {
    /** AIR */
    public static final Item f_41852_ = new Item(new Item.Properties());
}
