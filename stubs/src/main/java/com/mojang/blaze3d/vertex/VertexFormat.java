// Stand-in for Blaze3D's VertexFormat: named only.
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    public enum Mode {
        LINES, DEBUG_LINE_STRIP, TRIANGLES, TRIANGLE_STRIP, QUADS
    }
}
