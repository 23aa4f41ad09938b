// Stand-in for Minecraft's MultiBufferSource: where text drawn "in batch" goes; the stand-in's buffer source belongs to a
// GuiGraphics and records the text there.
package net.minecraft.client.renderer;

import net.minecraft.client.gui.GuiGraphics;

public interface MultiBufferSource {
    class BufferSource implements MultiBufferSource {
        private final GuiGraphics graphics;

        public BufferSource(GuiGraphics graphics) {
            this.graphics = graphics;
        }

        public GuiGraphics graphics() {
            return graphics;
        }
    }
}
