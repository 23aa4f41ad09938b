// Stand-in for Minecraft's SoundType: the sounds of a block.
package net.minecraft.world.level.block;

public class SoundType {
    /** METAL */
    public static final SoundType f_56743_ = new SoundType();
    /** STONE */
    public static final SoundType f_56742_ = new SoundType();
    /** a vanilla sound type the stand-in does not name */
    public static final SoundType f_56736_ = new SoundType();
    /** a vanilla sound type the stand-in does not name */
    public static final SoundType f_56745_ = new SoundType();
}
