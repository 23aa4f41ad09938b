// Stand-in for Epic Fight's AnimationManager: animations registered by id when the host fires AnimationRegistryEvent; an accessor
// names one and hands it out.
package yesman.epicfight.api.animation;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;

public class AnimationManager {
    public static final Map<ResourceLocation, AnimationAccessor<?>> ANIMATIONS = new LinkedHashMap<>();

    public interface AnimationAccessor<A extends DynamicAnimation> extends AssetAccessor<A> {
        int id();
    }

    private static final class Accessor<A extends StaticAnimation> implements AnimationAccessor<A> {
        private final ResourceLocation id;
        private final int number;
        private A animation;

        Accessor(ResourceLocation id, int number) {
            this.id = id;
            this.number = number;
        }

        @Override
        public A get() {
            return animation;
        }

        @Override
        public ResourceLocation registryName() {
            return id;
        }

        @Override
        public int id() {
            return number;
        }

        @Override
        public String toString() {
            return id.toString();
        }
    }

    /** Makes a mod's animations, each under its id. */
    public static class AnimationBuilder {
        private final String namespace;

        AnimationBuilder(String namespace) {
            this.namespace = namespace;
        }

        public <T extends StaticAnimation> AnimationAccessor<T> nextAccessor(String id, Function<AnimationAccessor<T>, T> factory) {
            Accessor<T> accessor = new Accessor<>(new ResourceLocation(namespace, id), ANIMATIONS.size());
            ANIMATIONS.put(accessor.registryName(), accessor);
            accessor.animation = factory.apply(accessor);
            return accessor;
        }
    }

    /** Fired on each mod's bus at load: mods build their animations. */
    public static class AnimationRegistryEvent extends Event {
        public void newBuilder(String namespace, Consumer<AnimationBuilder> task) {
            task.accept(new AnimationBuilder(namespace));
        }
    }
}
