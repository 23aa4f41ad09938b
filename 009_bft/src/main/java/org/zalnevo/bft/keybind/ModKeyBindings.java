package org.zalnevo.bft.keybind;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;

import org.lwjgl.glfw.GLFW;

public class ModKeyBindings {
    public static final String CATEGORY = "key.category.bf_tree";
    public static final KeyMapping OPEN_TREE = new KeyMapping(
            "key.bf_tree.open_tree", InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_K, CATEGORY);

    public static void register(RegisterKeyMappingsEvent event) {
        event.register(OPEN_TREE);
    }
}
