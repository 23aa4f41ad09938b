// Stand-in for Minecraft's ExperienceOrb: dropped experience in the level.
package net.minecraft.world.entity;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

public class ExperienceOrb extends Entity {
    private static final EntityType<ExperienceOrb> TYPE = new EntityType<>((type, level) -> null, MobCategory.MISC);
    private final int value;

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        super(TYPE, level);
        m_6034_(x, y, z);
        this.value = value;
    }

    /** getValue */
    public int m_20801_() {
        return value;
    }

    @Override
    public Component m_7755_() {
        // A fixed literal here, where Minecraft's name is a translated one.
        return Component.m_237113_("Experience Orb");
    }
}
