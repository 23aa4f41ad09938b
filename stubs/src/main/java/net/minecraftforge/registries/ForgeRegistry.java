// Stand-in for Forge's ForgeRegistry: entries kept in registration order, looked up by id and by value.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Maps ids to values in insertion order and values back to ids by identity; register feeds both
 * maps and refuses a repeated id.
 */
public class ForgeRegistry<V> implements IForgeRegistry<V>, Registry<V> {
    private final ResourceKey<? extends Registry<V>> key;
    private V defaultValue;
    private final Map<ResourceLocation, V> byId = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> byValue = new IdentityHashMap<>();

    public ForgeRegistry(ResourceKey<? extends Registry<V>> key) {
        this.key = key;
    }

    /** The value a missing id gives (items: air), registered under its id. */
    public ForgeRegistry<V> withDefault(ResourceLocation id, V value) {
        register(id, value);
        defaultValue = value;
        return this;
    }

    @Override
    public V m_7745_(ResourceLocation id) {
        V value = byId.get(id);
        return value != null ? value : defaultValue;
    }

    @Override
    public ResourceLocation m_7981_(V value) {
        return getKey(value);
    }

    @Override
    public boolean m_7804_(ResourceLocation id) {
        return containsKey(id);
    }

    public ResourceKey<? extends Registry<V>> getRegistryKey() {
        return key;
    }

    public String getName() {
        return key.m_135782_().toString().replace("minecraft:", "").replace('_', ' ');
    }

    public void register(ResourceLocation key, V value) {
        if (byId.containsKey(key)) {
            throw new IllegalStateException("duplicate registration of " + key + " in " + getName());
        }
        byId.put(key, value);
        byValue.put(value, key);
    }

    @Override
    public V getValue(ResourceLocation key) {
        // Missing ids give null here, unlike Forge, which gives the default value; m_7745_ gives
        // it.
        return byId.get(key);
    }

    @Override
    public ResourceLocation getKey(V value) {
        return byValue.get(value);
    }

    @Override
    public boolean containsKey(ResourceLocation key) {
        return byId.containsKey(key);
    }

    @Override
    public Collection<V> getValues() {
        return byId.values();
    }

    @Override
    public Iterator<V> iterator() {
        return byId.values().iterator();
    }

    public Collection<ResourceLocation> getKeys() {
        return byId.keySet();
    }
}
