// Stand-in for Forge's DeferredRegister: entries created and registered when the host fires RegisterEvent for the registry.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * Queues named suppliers in order; register(bus) listens for RegisterEvent, and the matching
 * registry's event builds, registers and fills each one.
 */
public class DeferredRegister<T> {
    private final IForgeRegistry<T> registry;
    /** The registry's name, when it is named rather than given (it may not exist yet). */
    private final ResourceLocation registryName;
    private final String modid;
    private final Map<RegistryObject<T>, Supplier<? extends T>> entries = new LinkedHashMap<>();

    private DeferredRegister(IForgeRegistry<T> registry, ResourceLocation registryName, String modid) {
        this.registry = registry;
        this.registryName = registryName;
        this.modid = modid;
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modid) {
        return new DeferredRegister<>(registry, null, modid);
    }

    /** By name: the registry is found when it fires its RegisterEvent. */
    public static <B> DeferredRegister<B> create(ResourceLocation registryName, String modid) {
        return new DeferredRegister<>(null, registryName, modid);
    }

    public static <B> DeferredRegister<B> create(ResourceKey<? extends Registry<B>> key, String modid) {
        return new DeferredRegister<>(null, key.m_135782_(), modid);
    }

    @SuppressWarnings("unchecked")
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        // A repeated name is not refused here, unlike Forge, which throws; the registry's
        // duplicate check throws later.
        RegistryObject<I> object = new RegistryObject<>(new ResourceLocation(modid, name));
        entries.put((RegistryObject<T>) object, supplier);
        return object;
    }

    public void register(IEventBus bus) {
        bus.addListener((Consumer<RegisterEvent>) this::onRegister);
    }

    @SuppressWarnings("unchecked")
    private void onRegister(RegisterEvent event) {
        if (registry != null ? event.getForgeRegistry() != registry : !event.getForgeRegistry().getRegistryKey().m_135782_().equals(registryName)) {
            return;
        }
        ForgeRegistry<T> target = (ForgeRegistry<T>) event.getForgeRegistry();
        entries.forEach((object, supplier) -> {
            T value = supplier.get();
            target.register(object.getId(), value);
            object.fill(value);
        });
    }
}
