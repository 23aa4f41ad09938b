/*
 * Draws a floating label above the raid block, visible through other blocks, for the local player
 * within 20 blocks. During the synced recall cooldown, it shows the remaining seconds and fades
 * out over the last two. With no cooldown, it shows the recall prompt only while the client-side
 * raid state kept by SyncRaidStatePacket says this player has an active raid; otherwise it draws
 * nothing.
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

public class RaidBlockEntityRenderer implements BlockEntityRenderer<RaidBlockEntity> {

    public RaidBlockEntityRenderer(BlockEntityRendererProvider.Context ctx) {}

    @Override
    public void m_6922_(RaidBlockEntity be, float partialTick, PoseStack poseStack,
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
            // 冷却中：显示剩余秒数
            float seconds = cooldown / 20.0f;
            text = String.format("右键召回袭击者：冷却 %.1f", seconds);
            // With 30 ticks left alpha is 0.75; 40 ticks or more stays at 1.0.
            alpha = Math.min(1.0f, cooldown / 40.0f);
        } else {
            // The state is looked up by the local player's UUID, not by this block's position, so
            // any active raid of theirs brings up the prompt here.
            SyncRaidStatePacket.ClientRaidState state = SyncRaidStatePacket.getClientState(mc.f_91074_.m_20148_());
            // 只在有活跃袭击时显示
            if (!state.hasActiveRaid()) {
                return; // 无袭击则不显示悬浮字
            }
            text = "右键召回袭击者";
            alpha = 0.7f;
        }

        Font font = mc.f_91062_;
        poseStack.m_85836_();
        poseStack.m_85837_(0.5, 1.5, 0.5);
        poseStack.m_252781_(mc.m_91290_().m_253208_());
        poseStack.m_85841_(-0.025f, -0.025f, 0.025f);

        // An alpha of 0.7 gives a top byte of 178, which means white text at 0xB2 opacity.
        int color = ((int) (alpha * 255) << 24) | 0x00FFFFFF;
        Matrix4f mat = poseStack.m_85850_().m_252922_();
        float x = -font.m_92895_(text) / 2.0f;

        font.m_271703_(text, x, 0, color, false, mat, buffer,
                Font.DisplayMode.SEE_THROUGH, 0x40000000, packedLight);
        // This pop matches the push above, so later renderers get the pose unchanged.
        poseStack.m_85849_();
    }

    @Override
    public boolean m_5932_(RaidBlockEntity be) {
        return be.getRecallCooldown() > 0;
    }
}
