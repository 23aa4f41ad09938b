// Stand-in for Minecraft's Rect2i: a rectangle.
package net.minecraft.client.renderer;

public class Rect2i {
    private final int x;
    private final int y;
    private final int width;
    private final int height;

    public Rect2i(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /** getX */
    public int m_110085_() {
        return x;
    }

    /** getY */
    public int m_110086_() {
        return y;
    }

    /** getWidth */
    public int m_110090_() {
        return width;
    }

    /** getHeight */
    public int m_110091_() {
        return height;
    }
}
