// Stand-in for Minecraft's MobEffects: the vanilla effects the mods give or check.
package net.minecraft.world.effect;

/**
 * Only twelve of Minecraft's effects, each built from a name and a category with no colour, unlike
 * Minecraft, which gives every effect a colour.
 */
public class MobEffects {
    /** MOVEMENT_SPEED */
    public static final MobEffect f_19596_ = new MobEffect("speed", MobEffectCategory.BENEFICIAL);
    /** DIG_SPEED */
    public static final MobEffect f_19598_ = new MobEffect("haste", MobEffectCategory.BENEFICIAL);
    /** DAMAGE_BOOST */
    public static final MobEffect f_19600_ = new MobEffect("strength", MobEffectCategory.BENEFICIAL);
    /** JUMP */
    public static final MobEffect f_19603_ = new MobEffect("jump_boost", MobEffectCategory.BENEFICIAL);
    /** REGENERATION */
    public static final MobEffect f_19605_ = new MobEffect("regeneration", MobEffectCategory.BENEFICIAL);
    /** MOVEMENT_SLOWDOWN */
    public static final MobEffect f_19597_ = new MobEffect("slowness", MobEffectCategory.HARMFUL);
    /** DAMAGE_RESISTANCE */
    public static final MobEffect f_19606_ = new MobEffect("resistance", MobEffectCategory.BENEFICIAL);
    /** WEAKNESS */
    public static final MobEffect f_19613_ = new MobEffect("weakness", MobEffectCategory.HARMFUL);
    /** POISON */
    public static final MobEffect f_19614_ = new MobEffect("poison", MobEffectCategory.HARMFUL);
    /** ABSORPTION */
    public static final MobEffect f_19617_ = new MobEffect("absorption", MobEffectCategory.BENEFICIAL);
    /** GLOWING */
    public static final MobEffect f_19619_ = new MobEffect("glowing", MobEffectCategory.NEUTRAL);
    /** LEVITATION */
    public static final MobEffect f_19620_ = new MobEffect("levitation", MobEffectCategory.HARMFUL);
}
