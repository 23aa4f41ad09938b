/*
 * Builds and draws the data blade wave's entity model. createBodyLayer defines one 32×2×2 cube on
 * a 64×32 texture for LAYER_LOCATION, and the baked root is passed back to the constructor.
 * Nothing is animated, so rendering just draws the root with the given light, overlay and colour.
 */
package org.zalnevo.bfb.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

/**
 * Model of the data blade wave: one flat blade.
 */
public class DataBladeWaveModel<T extends Entity> extends EntityModel<T> {
    public static final ModelLayerLocation LAYER_LOCATION =
            new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("bfb", "data_blade_wave"), "main");
    private final ModelPart root;

    public DataBladeWaveModel(ModelPart root) {
        this.root = root;
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition part = mesh.m_171576_();
        // The box runs from -16 to 16 on x and from -1 to 1 on y and z, so it is centred on the
        // part's origin.
        part.m_171599_("blade", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(-16.0F, -1.0F, -1.0F, 32.0F, 2.0F, 2.0F), PartPose.f_171404_);
        return LayerDefinition.m_171565_(mesh, 64, 32);
    }

    /**
     * No part moves, so there is nothing to set up per frame.
     */
    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
    }

    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        root.m_104306_(poseStack, consumer, packedLight, packedOverlay, red, green, blue, alpha);
    }
}
