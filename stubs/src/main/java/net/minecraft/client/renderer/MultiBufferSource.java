// Stand-in for Minecraft's MultiBufferSource: where things drawn "in batch" go; the stand-in's buffer source belongs to a
// GuiGraphics and records the text there, and the vertices given to each render type's buffer.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.gui.GuiGraphics;
import org.joml.Vector3f;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface MultiBufferSource {
    /** getBuffer */
    VertexConsumer m_6299_(RenderType type);

    class BufferSource implements MultiBufferSource {
        private final GuiGraphics graphics;
        private final Map<RenderType, List<Vector3f>> vertices = new HashMap<>();

        public BufferSource(GuiGraphics graphics) {
            this.graphics = graphics;
        }

        public GuiGraphics graphics() {
            return graphics;
        }

        /** The vertices given to a render type's buffer, in order. */
        public List<Vector3f> vertices(RenderType type) {
            return vertices.getOrDefault(type, List.of());
        }

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            List<Vector3f> list = vertices.computeIfAbsent(type, t -> new ArrayList<>());
            return new VertexConsumer() {
                @Override
                public VertexConsumer m_5483_(double x, double y, double z) {
                    list.add(new Vector3f((float) x, (float) y, (float) z));
                    return this;
                }

                // Colour is ignored here; Minecraft's buffers store it per vertex.
                @Override
                public VertexConsumer m_85950_(float r, float g, float b, float a) {
                    return this;
                }

                @Override
                public void m_5752_() {
                }
            };
        }

        /** endBatch: draws all it holds (nothing is drawn here) */
        public void m_109911_() {
        }

        /** endBatch: draws what the render type's buffer holds (nothing is drawn here) */
        public void m_109912_(RenderType type) {
        }
    }
}
