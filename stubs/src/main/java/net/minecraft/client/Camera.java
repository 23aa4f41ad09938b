// Stand-in for Minecraft's Camera: where the world is seen from: the local player's eyes.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

public class Camera {
    /** rotation: the camera's (the stand-in's camera looks straight ahead) */
    public org.joml.Quaternionf m_253121_() {
        return new org.joml.Quaternionf();
    }

    /** getPosition */
    public Vec3 m_90583_() {
        Minecraft mc = Minecraft.m_91087_();
        Vec3 feet = mc.f_91074_ == null ? Vec3.f_82478_ : mc.f_91074_.m_20182_();
        // Fixed eye height, ignoring pose.
        return new Vec3(feet.f_82479_, feet.f_82480_ + 1.62, feet.f_82481_);
    }
}
