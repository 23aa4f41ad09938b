/*
 * Draws a floating label above the endless raid block, visible through other blocks, for the local
 * player within 20 blocks. While the synced cooldown runs, it shows the remaining seconds.
 * Otherwise it picks a start prompt or a recall prompt from the client-side raid state that
 * SyncRaidStatePacket keeps for this player's UUID.
 */
package org.zalnevo.bfraid.block;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.zalnevo.bfraid.network.SyncRaidStatePacket;

public class EndlessRaidBlockEntityRenderer implements BlockEntityRenderer<EndlessRaidBlockEntity> {

    public EndlessRaidBlockEntityRenderer(BlockEntityRendererProvider.Context ctx) {}

    @Override
    public void m_6922_(EndlessRaidBlockEntity be, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffer, int packedLight, int packedOverlay) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;

        double dist = mc.f_91074_.m_20182_().m_82554_(Vec3.m_82512_(be.m_58899_()));
        // Beyond 20 blocks from the block centre nothing is drawn; at exactly 20 the label still
        // shows.
        if (dist > 20) return;

        int cooldown = be.getRecallCooldown();
        String text;
        float alpha;

        if (cooldown > 0) {
            // Ticks become seconds at 20 per second, so 200 ticks shows as 10.0.
            float seconds = cooldown / 20.0f;
            text = String.format("右键召回袭击者：冷却 %.1f", seconds);
            // The label fades over the last two seconds: 30 ticks left gives 0.75, and anything
            // from 40 up stays at 1.0.
            alpha = Math.min(1.0f, cooldown / 40.0f);
        } else {
            SyncRaidStatePacket.ClientRaidState state =
                    SyncRaidStatePacket.getClientState(mc.f_91074_.m_20148_());
            if (!state.hasActiveRaid()) {
                text = "右键开始无尽袭击";
                alpha = 0.7f;
            } else {
                text = "右键召回袭击者";
                alpha = 0.7f;
            }
        }

        Font font = mc.f_91062_;
        poseStack.m_85836_();
        // Centres the text on the block horizontally and lifts it half a block above the block's
        // top.
        poseStack.m_85837_(0.5, 1.5, 0.5);
        poseStack.m_252781_(mc.m_91290_().m_253208_());
        // The negative x and y scale flip the glyphs so they read upright and unmirrored while
        // facing the camera; 0.025 shrinks font pixels to world size.
        poseStack.m_85841_(-0.025f, -0.025f, 0.025f);

        // Alpha goes into the top byte of an ARGB white: 0.7 gives 178, so the colour is
        // 0xB2FFFFFF.
        int color = ((int) (alpha * 255) << 24) | 0x00FFFFFF;
        Matrix4f mat = poseStack.m_85850_().m_252922_();
        float x = -font.m_92895_(text) / 2.0f;

        font.m_271703_(text, x, 0, color, false, mat, buffer,
                Font.DisplayMode.SEE_THROUGH, 0x40000000, packedLight);
        poseStack.m_85849_();
    }

    @Override
    public boolean m_5932_(EndlessRaidBlockEntity be) {
        return be.getRecallCooldown() > 0;
    }
}
