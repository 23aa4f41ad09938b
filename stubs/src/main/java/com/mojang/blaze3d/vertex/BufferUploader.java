// Stand-in for Blaze3D's BufferUploader: draws a built buffer now (nothing is drawn here).
package com.mojang.blaze3d.vertex;

public class BufferUploader {
    /** drawWithShader */
    public static void m_231202_(BufferBuilder.RenderedBuffer buffer) {
    }
}
