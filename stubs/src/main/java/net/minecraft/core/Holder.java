// Stand-in for Minecraft's Holder: a reference to a registered value.
package net.minecraft.core;

public interface Holder<T> {
    /** value */
    T m_203334_();

    /** Forge: the value, as a supplier */
    default T get() {
        return m_203334_();
    }

    /** is: whether it is the value registered under the key */
    default boolean m_203565_(net.minecraft.resources.ResourceKey<T> key) {
        return false;
    }

    /** A holder of a registered value, with its key. */
    record Reference<T>(net.minecraft.resources.ResourceKey<T> key, T m_203334_) implements Holder<T> {
        @Override
        public boolean m_203565_(net.minecraft.resources.ResourceKey<T> other) {
            return key == other;
        }
    }

    /** direct */
    static <T> Holder<T> m_205709_(T value) {
        return () -> value;
    }
}
