/*
 * Draws a text prompt above the altar on the client when the local player is within 20 blocks.
 * While the altar's recall cooldown is positive it shows a countdown. Otherwise it shows a plain
 * recall prompt, but only when the synced client raid state reports an active raid.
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

public class AltarRaidBlockEntityRenderer implements BlockEntityRenderer<AltarRaidBlockEntity> {

    public AltarRaidBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void m_6922_(AltarRaidBlockEntity blockEntity, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffer, int packedLight, int packedOverlay) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;

        double distance = mc.f_91074_.m_20182_().m_82554_(Vec3.m_82512_(blockEntity.m_58899_()));
        // Distance is measured from the player's position to the block centre, and beyond 20
        // nothing is drawn.
        if (distance > 20) return;

        String text;
        float alpha;

        int recallCooldown = blockEntity.getRecallCooldown();
        if (recallCooldown > 0) {
            float secs = recallCooldown / 20.0f;
            text = String.format("右键召回袭击者：冷却 %.1f", secs);
            // Seconds come from ticks divided by 20, so 200 ticks shows 10.0. Alpha stays at 1
            // down to 40 ticks and then fades, with 20 ticks giving 0.5.
            alpha = Math.min(1.0f, recallCooldown / 40.0f);
        } else {
            SyncRaidStatePacket.ClientRaidState state = SyncRaidStatePacket.getClientState(mc.f_91074_.m_20148_());
            if (!state.hasActiveRaid()) return;
            text = "右键召回袭击者";
            alpha = 0.7f;
        }

        Font font = mc.f_91062_;

        poseStack.m_85836_();
        poseStack.m_85837_(0.5, 1.5, 0.5);
        poseStack.m_252781_(mc.m_91290_().m_253208_());
        // The negative x and y factors mirror those axes while scaling text units down to 0.025
        // blocks.
        poseStack.m_85841_(-0.025f, -0.025f, 0.025f);

        // Alpha fills the top byte of white: 0.7 gives 178, so the color is 0xB2FFFFFF.
        int color = 0xFFFFFF | ((int)(alpha * 255) << 24);
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        int backgroundColor = 0x40000000;
        // Half the m_92895_ result, negated, centres the string on the origin.
        float xOffset = -font.m_92895_(text) / 2f;
        font.m_271703_(text, xOffset, 0, color, false, matrix, buffer, Font.DisplayMode.SEE_THROUGH, backgroundColor, packedLight);

        poseStack.m_85849_();
    }

    @Override
    public boolean m_5932_(AltarRaidBlockEntity blockEntity) {
        // Returns true only while the recall cooldown is positive.
        return blockEntity.getRecallCooldown() > 0;
    }
}
