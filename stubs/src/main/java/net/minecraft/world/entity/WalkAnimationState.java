// Stand-in for Minecraft's WalkAnimationState: how fast an entity's legs move.
package net.minecraft.world.entity;

public class WalkAnimationState {
    private float speed;

    /** update: follows the distance moved in the tick */
    public void m_267566_(float moved) {
        speed += (Math.min(moved * 4.0F, 1.0F) - speed) * 0.4F;
    }

    /** speed */
    public float m_267731_() {
        return speed;
    }
}
