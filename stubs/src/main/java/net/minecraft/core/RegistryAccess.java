// Stand-in for Minecraft's RegistryAccess: the data-driven registries of the running game (damage types: the vanilla ones the
// pack names, and those the mods' data/<namespace>/damage_type/*.json define, read at start).
package net.minecraft.core;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

import java.util.LinkedHashMap;
import java.util.Map;

public class RegistryAccess {
    public static final RegistryAccess INSTANCE = new RegistryAccess();
    private final DataRegistry<DamageType> damageTypes = new DataRegistry<>(Registries.f_268580_);

    private RegistryAccess() {
        for (String[] vanilla : new String[][]{{"player_attack", "player"}, {"mob_attack", "mob"}, {"magic", "magic"}, {"generic", "generic"},
                {"generic_kill", "genericKill"}, {"thorns", "thorns"}, {"indirect_magic", "indirectMagic"}, {"fall", "fall"}, {"arrow", "arrow"},
                {"explosion", "explosion"}, {"out_of_world", "outOfWorld"}}) {
            // Every type except magic gets exhaustion 0.1, whereas in the game several, such as
            // generic and fall, have 0.
            damageTypes.register(new ResourceLocation(vanilla[0]), new DamageType(vanilla[1], vanilla[0].equals("magic") ? 0f : 0.1f));
        }
    }

    /** registryOrThrow */
    @SuppressWarnings("unchecked")
    public <T> DataRegistry<T> m_175515_(ResourceKey<? extends Registry<T>> key) {
        // Only damage types exist in this stub, and any other key throws; the game's
        // RegistryAccess holds every registry.
        if (((Object) key).equals(Registries.f_268580_)) {
            return (DataRegistry<T>) damageTypes;
        }
        throw new IllegalStateException("Missing registry: " + key);
    }

    /** A registry filled from code and data. */
    public static class DataRegistry<T> {
        private final ResourceKey<? extends Registry<T>> key;
        private final Map<ResourceLocation, T> values = new LinkedHashMap<>();

        DataRegistry(ResourceKey<? extends Registry<T>> key) {
            this.key = key;
        }

        public void register(ResourceLocation id, T value) {
            values.put(id, value);
        }

        /** getHolderOrThrow */
        @SuppressWarnings("unchecked")
        public Holder.Reference<T> m_246971_(ResourceKey<T> id) {
            T value = values.get(id.m_135782_());
            if (value == null) {
                throw new IllegalStateException("Missing key in " + key + ": " + id);
            }
            return new Holder.Reference<>(id, value);
        }

        /** The holder of a type registered under a plain id. */
        public Holder.Reference<T> holder(ResourceLocation id) {
            return m_246971_(ResourceKey.m_135785_((ResourceKey<Registry<T>>) key, id));
        }
    }
}
