// Stand-in for Minecraft's EntityRenderDispatcher: the camera's turn, for things drawn facing it (none here).
package net.minecraft.client.renderer.entity;

import org.joml.Quaternionf;

public class EntityRenderDispatcher {
    /** shouldRenderHitBoxes */
    public boolean m_114377_() {
        // Fixed; Minecraft toggles it.
        return false;
    }

    /** cameraOrientation */
    public Quaternionf m_253208_() {
        return new Quaternionf();
    }
}
