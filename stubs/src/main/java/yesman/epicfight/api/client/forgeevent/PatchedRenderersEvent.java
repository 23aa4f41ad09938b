// Stand-in for Epic Fight's PatchedRenderersEvent (mod bus, client): mods give entity types their patched renderers.
package yesman.epicfight.api.client.forgeevent;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.eventbus.api.Event;

import java.util.Map;
import java.util.function.Function;

public class PatchedRenderersEvent extends Event {
    public static class Add extends PatchedRenderersEvent {
        private final Map<EntityType<?>, Function<EntityType<?>, Object>> renderers;
        /**
         * The context is made with no arguments, so it holds none of the renderers, model set or
         * resource manager that Minecraft's renderer context carries.
         */
        private final EntityRendererProvider.Context context = new EntityRendererProvider.Context();

        public Add(Map<EntityType<?>, Function<EntityType<?>, Object>> renderers) {
            this.renderers = renderers;
        }

        public void addPatchedEntityRenderer(EntityType<?> type, Function<EntityType<?>, Object> provider) {
            renderers.put(type, provider);
        }

        public EntityRendererProvider.Context getContext() {
            return context;
        }
    }
}
