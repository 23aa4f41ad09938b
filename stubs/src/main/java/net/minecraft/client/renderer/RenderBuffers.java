// Stand-in for Minecraft's RenderBuffers: the buffers a frame is drawn into (the host sets each frame's).
package net.minecraft.client.renderer;

public class RenderBuffers {
    /** The frame's buffer source. */
    public MultiBufferSource.BufferSource frame;

    /** bufferSource */
    public MultiBufferSource.BufferSource m_110104_() {
        return frame;
    }
}
