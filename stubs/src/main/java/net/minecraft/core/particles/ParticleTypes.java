// Stand-in for Minecraft's ParticleTypes: the vanilla particles the mods show.
package net.minecraft.core.particles;

public class ParticleTypes {
    /** a vanilla particle the stand-in does not name */
    public static final SimpleParticleType f_123755_ = new SimpleParticleType(false);
    /** a vanilla particle the stand-in does not name */
    public static final SimpleParticleType f_123762_ = new SimpleParticleType(false);
    /** a vanilla particle the stand-in does not name */
    public static final SimpleParticleType f_123777_ = new SimpleParticleType(false);
    /** a vanilla particle the stand-in does not name */
    public static final SimpleParticleType f_123812_ = new SimpleParticleType(false);
}
