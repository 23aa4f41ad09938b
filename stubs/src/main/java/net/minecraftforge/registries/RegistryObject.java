// Stand-in for Forge's RegistryObject: a handle filled when its registry's RegisterEvent fires.
package net.minecraftforge.registries;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

import java.util.Optional;

import java.util.function.Supplier;

public class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation id;
    private T value;

    private IForgeRegistry<T> registry;

    RegistryObject(ResourceLocation id) {
        this.id = id;
    }

    /** A handle on what a registry holds under the id. */
    public static <T> RegistryObject<T> create(ResourceLocation id, IForgeRegistry<T> registry) {
        RegistryObject<T> object = new RegistryObject<>(id);
        object.registry = registry;
        return object;
    }

    void fill(T value) {
        this.value = value;
    }

    public ResourceLocation getId() {
        return id;
    }

    /** The holder of the registered value; empty until registration has run. */
    public Optional<Holder<T>> getHolder() {
        T current = value;
        return current == null ? Optional.empty() : Optional.of(Holder.m_205709_(current));
    }

    @Override
    public T get() {
        if (value == null && registry != null) {
            value = registry.getValue(id);
        }
        if (value == null) {
            throw new NullPointerException("Registry Object not present: " + id);
        }
        return value;
    }
}
