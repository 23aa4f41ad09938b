// Stand-in for Minecraft's KeyMapping: a named key; each press of its key is counted until the game consumes it.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();
    private final String name;
    private final InputConstants.Key key;
    private final String category;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.key = type.m_84895_(keyCode);
        this.category = category;
        ALL.add(this);
    }

    /** click: a press of the key, for each mapping bound to it */
    public static void m_90835_(InputConstants.Key pressed) {
        ALL.stream().filter(m -> m.key.equals(pressed)).forEach(m -> m.clickCount++);
    }

    /** consumeClick: true once for each press not yet consumed */
    public boolean m_90859_() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

}
