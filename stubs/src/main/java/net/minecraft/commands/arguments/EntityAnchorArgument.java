// Stand-in for Minecraft's EntityAnchorArgument: a point of an entity (its feet or its eyes).
package net.minecraft.commands.arguments;

public class EntityAnchorArgument {
    public enum Anchor {
        FEET, EYES
    }
}
