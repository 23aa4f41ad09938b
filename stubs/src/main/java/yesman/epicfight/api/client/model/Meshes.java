// Stand-in for Epic Fight's Meshes: mesh assets by id, made by their loader when first asked for (no mesh file is read).
package yesman.epicfight.api.client.model;

import net.minecraft.resources.ResourceLocation;
import yesman.epicfight.api.asset.AssetAccessor;

import java.util.function.Function;

public class Meshes {
    public static final MeshAccessor<SkinnedMesh> BOOTS = MeshAccessor.create("epicfight", "armor/boots", loader -> loader.loadSkinnedMesh(SkinnedMesh::new));

    @FunctionalInterface
    public interface MeshConstructor<M> {
        M make(Object first, Object second, SkinnedMesh parent, Object fourth);
    }

    /** Reads a mesh file (none here: the mesh is made with no data). */
    public static class JsonModelLoader {
        public <M> M loadSkinnedMesh(MeshConstructor<M> constructor) {
            return constructor.make(null, null, null, null);
        }
    }

    public static class MeshAccessor<M> implements AssetAccessor<M> {
        private final ResourceLocation id;
        private final Function<JsonModelLoader, M> loader;
        private M mesh;

        private MeshAccessor(ResourceLocation id, Function<JsonModelLoader, M> loader) {
            this.id = id;
            this.loader = loader;
        }

        public static <M> MeshAccessor<M> create(String namespace, String path, Function<JsonModelLoader, M> loader) {
            return new MeshAccessor<>(new ResourceLocation(namespace, path), loader);
        }

        @Override
        public M get() {
            if (mesh == null) {
                mesh = loader.apply(new JsonModelLoader());
            }
            return mesh;
        }

        @Override
        public ResourceLocation registryName() {
            return id;
        }
    }
}
