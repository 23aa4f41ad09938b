// Stand-in for Forge's ModLoadingContext: the context of the mod being loaded, with its extension points.
package net.minecraftforge.fml;

import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

public class ModLoadingContext {
    /** The mod's extension points, by type. */
    public final Map<Class<?>, Supplier<?>> extensionPoints = new HashMap<>();

    /** The context of the mod being constructed. */
    public static ModLoadingContext get() {
        return FMLJavaModLoadingContext.get();
    }

    public <T> void registerExtensionPoint(Class<T> point, Supplier<T> extension) {
        extensionPoints.put(point, extension);
    }
}
