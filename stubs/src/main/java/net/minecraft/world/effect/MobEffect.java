// Stand-in for Minecraft's MobEffect: a kind of status effect, helpful or harmful.
package net.minecraft.world.effect;

public class MobEffect {
    private final String name;
    private final MobEffectCategory category;

    public MobEffect(String name) {
        this(name, MobEffectCategory.NEUTRAL);
    }

    MobEffect(String name, MobEffectCategory category) {
        this.name = name;
        this.category = category;
    }

    /**
     * Ignores the colour, which Minecraft's MobEffect keeps, and leaves the name null.
     */
    public MobEffect(MobEffectCategory category, int color) {
        this(null, category);
    }

    /** isBeneficial */
    public boolean m_19486_() {
        return category == MobEffectCategory.BENEFICIAL;
    }

    @Override
    public String toString() {
        return name != null ? name : super.toString();
    }
}
