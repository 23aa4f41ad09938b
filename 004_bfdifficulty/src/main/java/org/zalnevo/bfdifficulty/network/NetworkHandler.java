/*
 * Sets up one versioned channel that carries three messages: a player's difficulty value sent from
 * server to client, a request to open a list-editing screen on the client along with the list's
 * current entries, and a client request to add an entity id to the blacklist or whitelist. The
 * server sends a player their own difficulty on login and whenever sync is called. Client-bound
 * messages reach the client-side handler on the main thread. The add request is checked against
 * its sender before the config changes, and the sender gets a chat reply. register must run before
 * any message is sent.
 */
package org.zalnevo.bfdifficulty.network;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

import org.zalnevo.bfdifficulty.capability.CapabilityRegistry;
import org.zalnevo.bfdifficulty.capability.DifficultyCapability;
import org.zalnevo.bfdifficulty.config.BFDifficultyConfig;
import org.zalnevo.bfdifficulty.gui.ClientNetworkHandler;

/**
 * 联网处理器.
 *
 * <p>处理客户端-服务端之间的数据同步。</p>
 */
@Mod.EventBusSubscriber(modid = "bf_difficulty")
public class NetworkHandler {

    /**
     * Both the client and the server accept a peer only if its version string equals this one, so
     * changing it makes peers with the old value unable to use this channel.
     */
    private static final String PROTOCOL_VERSION = "1";
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            ResourceLocation.fromNamespaceAndPath("bf_difficulty", "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
    );

    /**
     * Message ids are handed out in the order register runs: sync gets 0, open-screen gets 1 and
     * add-to-list gets 2. Both sides must register in the same order, or an id will map to the
     * wrong message.
     */
    private static int packetId = 0;

    public static void register() {
        // 服务端 -> 客户端：同步玩家难度值
        CHANNEL.registerMessage(packetId++, SyncPacket.class,
                SyncPacket::encode, SyncPacket::decode, SyncPacket::handle);

        // 服务端 -> 客户端：打开 GUI 界面
        CHANNEL.registerMessage(packetId++, OpenScreenPacket.class,
                OpenScreenPacket::encode, OpenScreenPacket::decode, OpenScreenPacket::handle);

        // 客户端 -> 服务端：添加到列表
        CHANNEL.registerMessage(packetId++, AddToListPacket.class,
                AddToListPacket::encode, AddToListPacket::decode, AddToListPacket::handle);
    }

    public static void sync(ServerPlayer player) {
        // If the player has no difficulty capability, nothing is sent.
        player.getCapability(CapabilityRegistry.PLAYER_DIFFICULTY).ifPresent(cap -> {
            // Only this player receives the packet, which carries their own id with the value.
            CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                    new SyncPacket(player.m_19879_(), cap.getDifficulty()));
        });
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // Only server-side players are synced, since the event's entity has a general player type.
        if (event.getEntity() instanceof ServerPlayer player) {
            sync(player);
        }
    }

    public record SyncPacket(int playerId, int difficulty) {
        public static void encode(SyncPacket packet, FriendlyByteBuf buf) {
            buf.m_130130_(packet.playerId);
            buf.m_130130_(packet.difficulty);
        }

        public static SyncPacket decode(FriendlyByteBuf buf) {
            // Java evaluates arguments left to right, so the first read fills playerId, matching
            // the order in which encode writes the fields.
            return new SyncPacket(buf.m_130242_(), buf.m_130242_());
        }

        public static void handle(SyncPacket packet, Supplier<NetworkEvent.Context> ctx) {
            // The work is queued for the main thread, and the client handler runs only on the
            // client dist, so a dedicated server never reaches ClientNetworkHandler.
            ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
                ClientNetworkHandler.handleSync(packet);
            }));
            // The packet is marked handled at once, before the queued work has run.
            ctx.get().setPacketHandled(true);
        }
    }

    public record OpenScreenPacket(String listType, Set<String> currentList) {
        public static void encode(OpenScreenPacket packet, FriendlyByteBuf buf) {
            buf.m_130070_(packet.listType);
            // The count goes before the strings so decode knows how many to read. For type
            // "blacklist" and set {a, b}, the buffer holds the type, then 2, then a and b in the
            // set's iteration order.
            buf.m_130130_(packet.currentList.size());
            for (String s : packet.currentList) {
                buf.m_130070_(s);
            }
        }

        public static OpenScreenPacket decode(FriendlyByteBuf buf) {
            String listType = buf.m_130277_();
            int size = buf.m_130242_();
            // Entries are decoded into a new HashSet, so the order they were sent in isn't kept.
            Set<String> list = new HashSet<>();
            for (int i = 0; i < size; i++) {
                list.add(buf.m_130277_());
            }
            return new OpenScreenPacket(listType, list);
        }

        public static void handle(OpenScreenPacket packet, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
                ClientNetworkHandler.handleOpenScreen(packet);
            }));
            ctx.get().setPacketHandled(true);
        }
    }

    public record AddToListPacket(String listType, String entityId) {
        public static void encode(AddToListPacket packet, FriendlyByteBuf buf) {
            buf.m_130070_(packet.listType);
            buf.m_130070_(packet.entityId);
        }

        public static AddToListPacket decode(FriendlyByteBuf buf) {
            return new AddToListPacket(buf.m_130277_(), buf.m_130277_());
        }

        public static void handle(AddToListPacket packet, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                // A missing sender or a false result from m_20310_(2) ends the request with no
                // config change and no reply.
                if (player == null || !player.m_20310_(2)) return;

                boolean added;
                // Any type other than exactly "blacklist", including an unknown string, goes to
                // the whitelist.
                if ("blacklist".equals(packet.listType)) {
                    added = BFDifficultyConfig.addToBlacklist(packet.entityId);
                } else {
                    added = BFDifficultyConfig.addToWhitelist(packet.entityId);
                }

                // The key uses the raw list type. "blacklist" with a new entry gives
                // bf_difficulty.item.blacklist.added, and a duplicate gives
                // bf_difficulty.item.blacklist.already_exists. An unknown type yields a key built
                // from that name even though the whitelist was changed.
                String key = "bf_difficulty.item." + packet.listType + (added ? ".added" : ".already_exists");
                player.m_213846_(Component.m_237110_(key, new Object[]{packet.entityId}));
            });
            ctx.get().setPacketHandled(true);
        }
    }
}
