// Stand-in for Epic Fight's LevelUtil: ground-slam cracks (blocks thrown up as falling-block effects; only seen, and the stand-in
// draws nothing).
package yesman.epicfight.api.utils;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class LevelUtil {
    public static boolean circleSlamFracture(Entity caster, Level level, Vec3 center, double radius, boolean noParticle) {
        return !level.m_5776_();
    }
}
