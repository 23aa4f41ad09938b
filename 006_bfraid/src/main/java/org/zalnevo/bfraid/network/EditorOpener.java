/*
 * Opens the raid editor by passing a new RaidEditorScreen to the client instance.
 */
package org.zalnevo.bfraid.network;

import net.minecraft.client.Minecraft;

import org.zalnevo.bfraid.screen.RaidEditorScreen;

public class EditorOpener {

    public static void open() {
        Minecraft.m_91087_().m_91152_(new RaidEditorScreen());
    }
}
