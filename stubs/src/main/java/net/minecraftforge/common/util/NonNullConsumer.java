// Stand-in for Forge's NonNullConsumer, taken by LazyOptional.ifPresent.
package net.minecraftforge.common.util;

@FunctionalInterface
public interface NonNullConsumer<T> {
    void accept(T t);
}
