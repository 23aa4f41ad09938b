// Stand-in for Minecraft's RenderType: how a batch of vertices is drawn.
package net.minecraft.client.renderer;

/**
 * Types are cached by name, so one texture always gives the same instance, but a type holds
 * nothing about drawing, unlike Minecraft's, which carries its vertex format and render state.
 */
public class RenderType {
    private static final RenderType LINES = new RenderType("lines");
    private final String name;

    private RenderType(String name) {
        this.name = name;
    }

    private static final java.util.Map<String, RenderType> TYPES = new java.util.HashMap<>();

    private static RenderType of(String name) {
        return TYPES.computeIfAbsent(name, RenderType::new);
    }

    /** entityCutoutNoCull */
    public static RenderType m_110452_(net.minecraft.resources.ResourceLocation texture) {
        return of("entity_cutout_no_cull:" + texture);
    }

    /** eyes */
    public static RenderType m_234338_(net.minecraft.resources.ResourceLocation texture) {
        return of("eyes:" + texture);
    }

    /** lightning */
    public static RenderType m_269166_() {
        return of("lightning");
    }

    /** lines */
    public static RenderType m_110504_() {
        return LINES;
    }

    @Override
    public String toString() {
        return name;
    }
}
