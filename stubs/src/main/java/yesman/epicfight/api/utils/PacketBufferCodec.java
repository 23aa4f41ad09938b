// Stand-in for Epic Fight's PacketBufferCodec: how a skill data value is written to a buffer and read back.
package yesman.epicfight.api.utils;

import net.minecraft.network.FriendlyByteBuf;

import java.util.function.BiConsumer;
import java.util.function.Function;

public class PacketBufferCodec<T> {
    public static final PacketBufferCodec<Double> DOUBLE = new PacketBufferCodec<>(FriendlyByteBuf::writeDouble, FriendlyByteBuf::readDouble);
    public static final PacketBufferCodec<Float> FLOAT = new PacketBufferCodec<>(FriendlyByteBuf::writeFloat, FriendlyByteBuf::readFloat);
    public static final PacketBufferCodec<Integer> INTEGER = new PacketBufferCodec<>(FriendlyByteBuf::writeInt, FriendlyByteBuf::readInt);
    public static final PacketBufferCodec<Boolean> BOOLEAN = new PacketBufferCodec<>(FriendlyByteBuf::writeBoolean, FriendlyByteBuf::readBoolean);
    private final BiConsumer<FriendlyByteBuf, T> encoder;
    private final Function<FriendlyByteBuf, T> decoder;

    private PacketBufferCodec(BiConsumer<FriendlyByteBuf, T> encoder, Function<FriendlyByteBuf, T> decoder) {
        this.encoder = encoder;
        this.decoder = decoder;
    }

    public void encode(FriendlyByteBuf buf, T value) {
        encoder.accept(buf, value);
    }

    public T decode(FriendlyByteBuf buf) {
        return decoder.apply(buf);
    }
}
