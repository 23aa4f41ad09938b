// Stand-in for Minecraft's MeshDefinition: a model's root part before baking.
package net.minecraft.client.model.geom.builders;

import java.util.List;

public class MeshDefinition {
    private final PartDefinition root = new PartDefinition(List.of());

    /** getRoot */
    public PartDefinition m_171576_() {
        return root;
    }
}
