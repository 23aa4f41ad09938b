// Stand-in for Minecraft's EntityRendererProvider: makes an entity type's renderer.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    /** create */
    EntityRenderer<T> m_174009_(Context context);

    /** What a renderer is made with: the baked model layers. */
    class Context {
        /** bakeLayer: the registered layer's parts */
        public ModelPart m_174023_(ModelLayerLocation layer) {
            return net.minecraft.client.renderer.entity.EntityRenderers.bake(layer);
        }
    }
}
