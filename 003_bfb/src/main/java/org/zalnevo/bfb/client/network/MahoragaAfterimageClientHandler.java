/*
 * Client-side afterimage spawner for Mahoraga entities only. handle resolves the id to an
 * AbstractMahoragaEntity and its MahoragaPatch, snapshots the patch's current pose, and adds an
 * EFNEntityAfterimageParticle at the given coordinates. The particle's fade callback writes the
 * alpha field through a reflective Field, which the Lazy holder resolves once.
 */
package org.zalnevo.bfb.client.network;

import com.hm.efn.client.particle.EFNEntityAfterimageParticle;

import java.lang.reflect.Field;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.zalnevo.bfb.entity.mahoraga.AbstractMahoragaEntity;
import org.zalnevo.bfb.entity.mahoraga.MahoragaPatch;

import yesman.epicfight.api.utils.EntitySnapshot;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;

@OnlyIn(Dist.CLIENT)
public class MahoragaAfterimageClientHandler {

    /**
     * The lookup runs on first use of Lazy.ALPHA_FIELD, so a missing field surfaces when a
     * callback first runs rather than when this class loads.
     */
    private static final class Lazy {
        static final Field ALPHA_FIELD = findAlphaField();

        private static Field findAlphaField() {
            try {
                Field f = Particle.class.getDeclaredField("alpha");
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // Fallback scan: the first float field of Particle whose name matches none of the
                // excluded words is treated as alpha.
                for (Field f : Particle.class.getDeclaredFields()) {
                    if (f.getType() == float.class) {
                        String name = f.getName();
                        if (name.contains("Gravity") || name.contains("gravity") ||
                                name.contains("Width") || name.contains("width") ||
                                name.contains("Height") || name.contains("height") ||
                                name.contains("Friction") || name.contains("friction") ||
                                name.contains("Speed") || name.contains("speed") ||
                                name.contains("Roll") || name.contains("roll"))
                            continue;
                        f.setAccessible(true);
                        return f;
                    }
                }
                throw new RuntimeException("Could not locate Particle.alpha float field");
            }
        }
    }

    public static void handle(int entityId, double x, double y, double z) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;

        Entity entity = mc.f_91073_.m_6815_(entityId);
        // Other entity types, including ordinary living entities, are ignored here, as are
        // entities lacking a MahoragaPatch.
        if (!(entity instanceof AbstractMahoragaEntity mahoraga)) return;

        MahoragaPatch<?> patch = EpicFightCapabilities.getEntityPatch(mahoraga, MahoragaPatch.class);
        if (patch == null) return;

        EntitySnapshot<?> snapshot = EntitySnapshot.captureLivingEntity(patch);

        // Per-particle fade state held in an array so the lambda can update it. Example: 0.65,
        // 0.59, 0.53 and so on, until the eleventh call goes to about -0.01 and removes the
        // particle through m_107274_.
        final float[] alpha = new float[]{0.65f};
        EFNEntityAfterimageParticle particle = new EFNEntityAfterimageParticle(
                mc.f_91073_, x, y, z, 0.0, 0.0, 0.0, snapshot,
                p -> {
                    alpha[0] -= 0.06f;
                    if (alpha[0] <= 0f) {
                        p.m_107274_();
                    } else {
                        try {
                            Lazy.ALPHA_FIELD.setFloat(p, alpha[0]);
                        } catch (IllegalAccessException ignored) {
                        }
                    }
                });
        mc.f_91061_.m_107344_(particle);
    }
}
