// Stand-in for Minecraft's GameRenderer: hands out shaders (none are real here) and the camera.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {
    private final Camera mainCamera = new Camera();

    /** getMainCamera */
    public Camera m_109153_() {
        return mainCamera;
    }

    /**
     * Both getters share it, unlike Minecraft.
     */
    private static final ShaderInstance POSITION_COLOR = new ShaderInstance();

    /** getPositionColorTexShader */
    public static ShaderInstance m_172814_() {
        return POSITION_COLOR;
    }

    /** getPositionColorShader */
    public static ShaderInstance m_172811_() {
        return POSITION_COLOR;
    }
}
