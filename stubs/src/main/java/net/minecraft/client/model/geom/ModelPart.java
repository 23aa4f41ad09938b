// Stand-in for Minecraft's ModelPart: a baked model part, its cubes (as boxes) and children; drawing gives each cube's corners to the buffer.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import org.joml.Vector3f;

import java.util.List;
import java.util.Map;

public final class ModelPart {
    /** Each cube as {minX, minY, minZ, maxX, maxY, maxZ}, in sixteenths of a block. */
    public final List<float[]> cubes;
    private final Map<String, ModelPart> children;

    public ModelPart(List<float[]> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    /** render */
    public void m_104306_(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        for (float[] c : cubes) {
            for (int i = 0; i < 8; i++) {
                Vector3f corner = new Vector3f((i & 1) == 0 ? c[0] : c[3], (i & 2) == 0 ? c[1] : c[4], (i & 4) == 0 ? c[2] : c[5]).div(16f);
                // Corners only; Minecraft's emits each face as a quad with colour, UV, light,
                // normal.
                consumer.m_252986_(poseStack.m_85850_().m_252922_(), corner.x, corner.y, corner.z).m_5752_();
            }
        }
        children.values().forEach(child -> child.m_104306_(poseStack, consumer, packedLight, packedOverlay, red, green, blue, alpha));
    }
}
