// Stand-in for Epic Fight's Armatures: armature assets by id, built by their loader (no armature file is read).
package yesman.epicfight.gameasset;

import net.minecraft.resources.ResourceLocation;
import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.model.Armature;

import java.util.Map;

public class Armatures {
    @FunctionalInterface
    public interface ArmatureLoader<A extends Armature> {
        A load(String name, int jointNumber, Joint rootJoint, Map<String, Joint> jointMap);
    }

    public static class ArmatureAccessor<A extends Armature> implements AssetAccessor<A> {
        private final ResourceLocation id;
        private final ArmatureLoader<A> loader;
        private A armature;

        private ArmatureAccessor(ResourceLocation id, ArmatureLoader<A> loader) {
            this.id = id;
            this.loader = loader;
        }

        public static <A extends Armature> ArmatureAccessor<A> create(String namespace, String path, ArmatureLoader<A> loader) {
            return new ArmatureAccessor<>(new ResourceLocation(namespace, path), loader);
        }

        @Override
        public A get() {
            if (armature == null) {
                Joint root = new Joint("Root", 0);
                // Each armature gets a single joint named Root and a joint count of 1, whereas
                // Epic Fight builds its armatures with the joints read from the armature file.
                armature = loader.load(id.toString(), 1, root, Map.of("Root", root));
            }
            return armature;
        }

        @Override
        public ResourceLocation registryName() {
            return id;
        }
    }
}
