// Stand-in for Blaze3D's BufferBuilder: takes vertices and drops them.
package com.mojang.blaze3d.vertex;

/**
 * In Minecraft, calling begin twice or ending without begin throws; this stub accepts both.
 */
public class BufferBuilder implements VertexConsumer {
    /** begin */
    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
    }

    @Override
    public VertexConsumer m_5483_(double x, double y, double z) {
        return this;
    }

    @Override
    public VertexConsumer m_85950_(float r, float g, float b, float a) {
        return this;
    }

    @Override
    public void m_5752_() {
    }

    /** end: the vertices built, to upload */
    public RenderedBuffer m_231175_() {
        return new RenderedBuffer();
    }

    /** What a buffer builder built. */
    public static class RenderedBuffer {
    }
}
