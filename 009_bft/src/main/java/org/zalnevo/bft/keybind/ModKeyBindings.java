/*
 * Declares a client-only key mapping, K by default, that opens the skill tree screen. The outer
 * class listens on the mod event bus to register the mapping. The nested ClientEvents class
 * listens on the game bus and reads presses of the same OPEN_TREE mapping at the end of each
 * client tick.
 */
package org.zalnevo.bft.keybind;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;
import org.zalnevo.bft.BFTreeMod;
import org.zalnevo.bft.ui.SkillTreeScreen;

@Mod.EventBusSubscriber(modid = "bf_tree", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public class ModKeyBindings {
    /**
     * Translation key of the controls category that holds the mapping.
     */
    public static final String CATEGORY = "key.category.bf_tree";
    public static final KeyMapping OPEN_TREE = new KeyMapping(
            "key.bf_tree.open_tree", InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_K, CATEGORY);

    @SubscribeEvent
    public static void register(RegisterKeyMappingsEvent event) {
        // Without this registration the mapping receives no input, and the tick handler never sees
        // a press.
        event.register(OPEN_TREE);
    }

    /**
     * Each press of the key opens the tree, unless a screen is already open.
     */
    @Mod.EventBusSubscriber(modid = "bf_tree", value = Dist.CLIENT)
    public static class ClientEvents {
        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            // Client ticks fire in two phases; handling only END processes presses once per tick.
            if (event.phase != TickEvent.Phase.END) return;
            // Loops until m_90859_ returns false, so every queued press is consumed within this
            // tick.
            while (OPEN_TREE.m_90859_()) {
                if (Minecraft.m_91087_().f_91080_ == null) {
                    // The screen receives the shared config manager from BFTreeMod.
                    Minecraft.m_91087_().m_91152_(new SkillTreeScreen(BFTreeMod.getConfigManager()));
                }
            }
        }
    }
}
