// Stand-in for Minecraft's MobEffects: the vanilla effects the mods give.
package net.minecraft.world.effect;

public class MobEffects {
    /** ABSORPTION */
    public static final MobEffect f_19617_ = new MobEffect("absorption");
    /** GLOWING */
    public static final MobEffect f_19619_ = new MobEffect("glowing");
}
