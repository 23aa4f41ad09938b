// Stand-in for Forge's ModLoadingContext: the context of the mod being loaded, with its extension points and configs.
package net.minecraftforge.fml;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

public class ModLoadingContext {
    /** The mod's id (set by the stand-in loader). */
    public String modId;
    /** The mod's configs, by type. */
    public final Map<ModConfig.Type, ForgeConfigSpec> configs = new EnumMap<>(ModConfig.Type.class);
    /** The mod's extension points, by type. */
    public final Map<Class<?>, Supplier<?>> extensionPoints = new HashMap<>();

    /** The context of the mod being constructed. */
    public static ModLoadingContext get() {
        return FMLJavaModLoadingContext.get();
    }

    public <T> void registerExtensionPoint(Class<T> point, Supplier<T> extension) {
        extensionPoints.put(point, extension);
    }

    /** The config is kept in the config folder as <modid>-<type>.toml, loaded now as Forge does at mod loading. */
    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        configs.put(type, spec);
        // SERVER configs go to the config folder too, unlike Forge, which keeps them per world.
        spec.setFile(FMLPaths.CONFIGDIR.get().resolve(modId + "-" + type.name().toLowerCase() + ".toml"));
    }
}
