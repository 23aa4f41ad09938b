// Stand-in for Epic Fight's PacketBufferCodec: how a skill data value is written to a buffer and read back.
package yesman.epicfight.api.utils;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;

import java.util.function.BiConsumer;
import java.util.function.Function;

public class PacketBufferCodec<T> {
    public static final PacketBufferCodec<Double> DOUBLE = new PacketBufferCodec<>(FriendlyByteBuf::writeDouble, FriendlyByteBuf::readDouble);
    public static final PacketBufferCodec<Float> FLOAT = new PacketBufferCodec<>(FriendlyByteBuf::writeFloat, FriendlyByteBuf::readFloat);
    public static final PacketBufferCodec<Integer> INTEGER = new PacketBufferCodec<>(FriendlyByteBuf::writeInt, FriendlyByteBuf::readInt);
    public static final PacketBufferCodec<Boolean> BOOLEAN = new PacketBufferCodec<>(FriendlyByteBuf::writeBoolean, FriendlyByteBuf::readBoolean);
    public static final PacketBufferCodec<Vec3> VEC3 = new PacketBufferCodec<>((buf, v) -> buf.writeDouble(v.f_82479_).writeDouble(v.f_82480_).writeDouble(v.f_82481_),
            buf -> new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble()));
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
