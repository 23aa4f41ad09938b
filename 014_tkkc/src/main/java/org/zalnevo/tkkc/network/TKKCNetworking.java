/*
 * Defines the mod's network channel and the five message types that carry the gacha flow between
 * client and server. A client sends a pull request, and the server charges coins, rolls a pool,
 * gives the items, broadcasts each SSR win to every player with fireworks, and replies with the
 * results. A pull type of -1 instead asks the server for a snapshot of all pools, which the client
 * copies into its local pool data. Results and pity counts go to whichever open screen implements
 * the handler interface. A pool-creation message writes a JSON pool file under the config
 * directory and reloads the pools.
 */
package org.zalnevo.tkkc.network;

import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;

import org.zalnevo.bfs.cosmiccoin.CosmicCoinAPI;
import org.zalnevo.tkkc.gacha.TKKCGachaPool;
import org.zalnevo.tkkc.gacha.TKKCGachaRarity;
import org.zalnevo.tkkc.gacha.TKKCGachaReward;
import org.zalnevo.tkkc.gacha.TKKCGachaRollResult;
import org.zalnevo.tkkc.screen.TKKCPoolAdderMenu;
import org.zalnevo.tkkc.screen.TKKCSSRBanner;
import org.slf4j.Logger;

/**
 * Holds only static members. register must run before any message is sent, because the channel can
 * only encode types registered on it.
 */
public class TKKCNetworking {

    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Both version predicates below accept only this exact string. A peer that reports any other
     * version, such as "2", is refused on the channel.
     */
    private static final String PROTOCOL = "1";
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            ResourceLocation.fromNamespaceAndPath("three_kingdoms_kill_card", "main"),
            () -> PROTOCOL,
            clientVersion -> PROTOCOL.equals(clientVersion),
            serverVersion -> PROTOCOL.equals(serverVersion)
    );

    /**
     * The numeric ids are the discriminators written on the wire, so each side must map the same
     * id to the same class. Renumbering or reordering these calls breaks any peer that still uses
     * the old mapping.
     */
    public static void register() {
        CHANNEL.registerMessage(0, GachaPullPacket.class, GachaPullPacket::encode, GachaPullPacket::decode, GachaPullPacket::handle);
        CHANNEL.registerMessage(1, GachaResultPacket.class, GachaResultPacket::encode, GachaResultPacket::decode, GachaResultPacket::handle);
        CHANNEL.registerMessage(2, GachaSSRBroadcastPacket.class, GachaSSRBroadcastPacket::encode, GachaSSRBroadcastPacket::decode, GachaSSRBroadcastPacket::handle);
        CHANNEL.registerMessage(3, PoolSyncPacket.class, PoolSyncPacket::encode, PoolSyncPacket::decode, PoolSyncPacket::handle);
        CHANNEL.registerMessage(4, PoolCreatePacket.class, PoolCreatePacket::encode, PoolCreatePacket::decode, PoolCreatePacket::handle);
    }

    /**
     * Client-to-server request. A pullType of 1 is a ten-pull and -1 is a pool sync. Any other
     * value is charged and rolled as a single pull.
     */
    public static class GachaPullPacket {
        private final int pullType;
        /**
         * May be null. The encoder writes a presence flag before the string so that null survives
         * the round trip, and the handler treats null as the "default" pool.
         */
        private final String poolId;

        public GachaPullPacket(int pullType, String poolId) {
            this.pullType = pullType;
            this.poolId = poolId;
        }

        /**
         * Field order is int, boolean, then the optional string, and decode must read them back in
         * exactly this order.
         */
        public static void encode(GachaPullPacket msg, FriendlyByteBuf buf) {
            buf.writeInt(msg.pullType);
            buf.writeBoolean(msg.poolId != null);
            if (msg.poolId != null) buf.m_130070_(msg.poolId);
        }

        public static GachaPullPacket decode(FriendlyByteBuf buf) {
            int type = buf.readInt();
            String pid = buf.readBoolean() ? buf.m_130277_() : null;
            return new GachaPullPacket(type, pid);
        }

        /**
         * The work runs on the server thread through enqueueWork, so the pool, coin and inventory
         * calls do not race the game tick. A null sender means the message did not come from a
         * player connection, and it is dropped.
         */
        public static void handle(GachaPullPacket msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                if (player == null) return;

                // pullType -1 requests a pool sync instead of a pull
                if (msg.pullType == -1) {
                    // The sync branch charges no coins. It sends the pity count for this level,
                    // the rotation order, the display names, and every reward of every pool id.
                    ServerLevel level = (ServerLevel) player.m_9236_();
                    int pity = TKKCGachaPool.getPityCount(level);
                    List<String> rotOrder = TKKCGachaPool.getRotationOrder();
                    Map<String, String> names = TKKCGachaPool.getPoolNamesMap();
                    Map<String, List<SlotEntry>> rewards = new HashMap<>();
                    for (String pid : TKKCGachaPool.getPoolIds()) {
                        List<SlotEntry> entries = new ArrayList<>();
                        for (TKKCGachaReward rw : TKKCGachaPool.getPool(pid)) {
                            // Rarity is sent by its enum name and the NBT as its raw string, so
                            // the client can rebuild the rewards without item registries.
                            entries.add(new SlotEntry(rw.getItemId(), rw.getRarity().name(), rw.isUp(), rw.getNbt()));
                        }
                        rewards.put(pid, entries);
                    }
                    CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new PoolSyncPacket(pity, rotOrder, names, rewards));
                    ctx.get().setPacketHandled(true);
                    return;
                }

                boolean isTenPull = msg.pullType == 1;
                // A ten-pull costs exactly ten single pulls: 10 × 600 = 6000.
                long cost = isTenPull ? 6000L : 600L;

                // The balance is checked before anything is removed, so a player short of coins
                // loses nothing and gets no roll, only a translated chat message.
                if (!CosmicCoinAPI.hasEnough(player, cost)) {
                    player.m_213846_(Component.m_237115_("msg.three_kingdoms_kill_card.not_enough_yuanbao"));
                    ctx.get().setPacketHandled(true);
                    return;
                }

                // Coins are taken before the roll. Every step after this runs on a request that
                // has already been paid for.
                CosmicCoinAPI.removeCoins(player, cost);

                String poolId = msg.poolId != null ? msg.poolId : "default";
                ServerLevel level = (ServerLevel) player.m_9236_();
                TKKCGachaRollResult result = TKKCGachaPool.roll(level, poolId, isTenPull);

                LOGGER.info("Gacha roll: pool={}, tenPull={}, rewardsCount={}", poolId, isTenPull, result.getRewards().size());

                // rewardData collects only the rewards that became real stacks, so the client's
                // list can be shorter than the rolled list.
                List<RewardData> rewardData = new ArrayList<>();
                for (TKKCGachaReward rw : result.getRewards()) {
                    ItemStack stack = buildRewardStack(rw);
                    // An empty stack means the item id did not parse or is not registered. That
                    // reward is logged and skipped, and it is neither given nor reported.
                    if (stack.m_41619_()) {
                        LOGGER.warn("buildRewardStack returned empty for itemId={}, rarity={}", rw.getItemId(), rw.getRarity());
                        continue;
                    }

                    // The name is computed once from the built stack and used in both the SSR
                    // broadcast and the result entry.
                    String displayName = stack.m_41786_().getString();
                    // Each SSR in a roll triggers its own broadcast and its own burst of
                    // fireworks. A ten-pull with two SSRs therefore sends two broadcasts and
                    // launches two bursts.
                    if (rw.getRarity() == TKKCGachaRarity.SSR) {
                        CHANNEL.send(PacketDistributor.ALL.noArg(),
                                new GachaSSRBroadcastPacket(player.m_5446_().getString(), displayName));
                        spawnFireworks(player);
                    }

                    rewardData.add(new RewardData(rw.getItemId(), rw.getRarity().name(), displayName, rw.getRarity().getColor(), rw.getNbt()));
                    giveItem(player, stack);
                }

                // The reply goes only to the pulling player and is sent after every item has been
                // handed out. It carries the pity state reported by the roll result.
                CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                        new GachaResultPacket(rewardData, result.isPityTriggered(), result.getPityCount()));
            });
            ctx.get().setPacketHandled(true);
        }

        /**
         * Returns the empty stack for an unparsable id or an unknown item. NBT that fails to parse
         * is ignored, which leaves a plain stack of the item rather than failing the reward.
         */
        private static ItemStack buildRewardStack(TKKCGachaReward reward) {
            ResourceLocation itemId = ResourceLocation.m_135820_(reward.getItemId());
            if (itemId == null) return ItemStack.f_41583_;

            Item item = ForgeRegistries.ITEMS.getValue(itemId);
            if (item == null) return ItemStack.f_41583_;

            ItemStack stack = new ItemStack(item);

            String nbtStr = reward.getNbt();
            // Null and "" both mean "no NBT". RewardData and the encoders turn null into ""
            // elsewhere, so this check covers both forms.
            if (nbtStr != null && !nbtStr.isEmpty()) {
                try {
                    stack.m_41751_(TagParser.m_129359_(nbtStr));
                } catch (Exception ignored) {}
            }

            return stack;
        }

        /**
         * The stack passed in is never inserted itself. The inventory gets one copy, and a second
         * fresh copy is used if it has to be dropped.
         */
        private static void giveItem(ServerPlayer player, ItemStack stack) {
            // drop at the player's feet when the inventory is full
            if (!player.m_150109_().m_36054_(stack.m_41777_())) {
                // The dropped entity sits half a block above the player's position.
                ItemEntity itemEntity = new ItemEntity(player.m_9236_(), player.m_20185_(), player.m_20186_() + 0.5, player.m_20189_(), stack.m_41777_());
                itemEntity.m_32010_(0);
                player.m_9236_().m_7967_(itemEntity);
            }
        }

        /**
         * Launches between 6 and 10 rockets (6 plus nextInt(5), which gives 0 to 4). Each rocket
         * gets a random palette, 1 to 3 explosions and a random spot around the player.
         */
        private static void spawnFireworks(ServerPlayer player) {
            ServerLevel level = (ServerLevel) player.m_9236_();
            Random rng = new Random();

            // Eight palettes of three colours each. A rocket's first explosion uses its chosen
            // palette, and each later explosion draws a palette of its own.
            int[][] colorSets = {
                    {0xFF3333, 0xFFD700, 0xFF6600},
                    {0x33FF33, 0xFFD700, 0x33FFAA},
                    {0x3366FF, 0xFF66FF, 0x66FFFF},
                    {0xFFD700, 0xFFAA00, 0xFFEE44},
                    {0xFF4488, 0xFF88FF, 0xFFCCFF},
                    {0x44FF44, 0x88FF88, 0xCCFFCC},
                    {0xFF8844, 0xFFCC66, 0xFFEE88},
                    {0x44CCFF, 0x88CCFF, 0xCCEEFF}
            };

            int count = 6 + rng.nextInt(5);
            for (int i = 0; i < count; i++) {
                int[] colors = colorSets[rng.nextInt(colorSets.length)];

                ItemStack rocket = new ItemStack(Items.f_42688_);
                CompoundTag fireworksTag = new CompoundTag();
                ListTag explosions = new ListTag();

                int boomCount = 1 + rng.nextInt(3);
                for (int b = 0; b < boomCount; b++) {
                    CompoundTag explosion = new CompoundTag();
                    int[] boomColors = (b == 0) ? colors : colorSets[rng.nextInt(colorSets.length)];
                    explosion.m_128385_("Colors", boomColors);
                    // Each fade list always has three entries: one fixed colour followed by two
                    // picks from that explosion's own colours, which may repeat.
                    int[] fade = {0xFFFFFF, boomColors[rng.nextInt(boomColors.length)], boomColors[rng.nextInt(boomColors.length)]};
                    explosion.m_128385_("FadeColors", fade);
                    // Type is drawn from 0 to 4, Flight below from 0 to 2, and Trail is on with a
                    // 70% chance.
                    explosion.m_128405_("Type", rng.nextInt(5));
                    explosion.m_128379_("Flicker", rng.nextBoolean());
                    explosion.m_128379_("Trail", rng.nextFloat() < 0.7f);
                    explosions.add(explosion);
                }

                fireworksTag.m_128365_("Explosions", explosions);
                fireworksTag.m_128344_("Flight", (byte) rng.nextInt(3));
                // The explosion list and flight value sit under a "Fireworks" compound on the
                // rocket stack, and the spawned entity reads them from there.
                rocket.m_41784_().m_128365_("Fireworks", fireworksTag);

                // Horizontal offset is a random direction at a distance of 1.5 to 6 blocks. For
                // example, angle 0 and nextDouble 0.5 give dist 1.5 + 2.25 = 3.75, so dx = 3.75
                // and dz = 0. Height is 1 to 4 blocks above the player.
                double angle = rng.nextDouble() * Math.PI * 2;
                double dist = 1.5 + rng.nextDouble() * 4.5;
                double dx = Math.cos(angle) * dist;
                double dy = rng.nextDouble() * 3.0;
                double dz = Math.sin(angle) * dist;

                FireworkRocketEntity firework = new FireworkRocketEntity(level,
                        player.m_20185_() + dx, player.m_20186_() + 1 + dy, player.m_20189_() + dz, rocket);
                level.m_7967_(firework);
            }
        }
    }

    /**
     * Server-to-client reply that carries the rolled rewards plus the pity state.
     */
    public static class GachaResultPacket {
        private final List<RewardData> rewards;
        private final boolean pityTriggered;
        private final int pityCount;

        public GachaResultPacket(List<RewardData> rewards, boolean pityTriggered, int pityCount) {
            this.rewards = rewards;
            this.pityTriggered = pityTriggered;
            this.pityCount = pityCount;
        }

        public List<RewardData> getRewards() { return rewards; }
        public boolean isPityTriggered() { return pityTriggered; }
        public int getPityCount() { return pityCount; }

        /**
         * Wire layout is a count, then five fields per reward (id, rarity, display name, colour,
         * NBT), then the pity flag and pity count. A null display name or NBT is written as "", so
         * the client always receives non-null strings.
         */
        public static void encode(GachaResultPacket msg, FriendlyByteBuf buf) {
            buf.writeInt(msg.rewards.size());
            for (RewardData r : msg.rewards) {
                buf.m_130070_(r.itemId);
                buf.m_130070_(r.rarityName);
                buf.m_130070_(r.displayName != null ? r.displayName : "");
                buf.writeInt(r.color);
                buf.m_130070_(r.nbt != null ? r.nbt : "");
            }
            buf.writeBoolean(msg.pityTriggered);
            buf.writeInt(msg.pityCount);
        }

        public static GachaResultPacket decode(FriendlyByteBuf buf) {
            int size = buf.readInt();
            List<RewardData> rewards = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                String itemId = buf.m_130277_();
                String rarityName = buf.m_130277_();
                String displayName = buf.m_130277_();
                int color = buf.readInt();
                String nbt = buf.m_130277_();
                rewards.add(new RewardData(itemId, rarityName, displayName, color, nbt));
            }
            boolean pity = buf.readBoolean();
            int pityCount = buf.readInt();
            return new GachaResultPacket(rewards, pity, pityCount);
        }

        /**
         * DistExecutor runs the body only on a physical client, so the client-only handler is
         * never touched on a dedicated server.
         */
        public static void handle(GachaResultPacket msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> handleClient(msg)));
            ctx.get().setPacketHandled(true);
        }

        @OnlyIn(Dist.CLIENT)
        private static void handleClient(GachaResultPacket msg) {
            // The result is delivered only if the current screen implements GachaResultHandler. If
            // the player has closed the screen, nothing is shown, although the server has already
            // given the items.
            if (Minecraft.m_91087_().f_91080_ instanceof GachaResultHandler handler) {
                handler.onGachaResult(msg);
            }
        }
    }

    /**
     * Immutable row of display data for one reward. The colour comes from the rarity on the
     * server, so the client does not need to know the mapping.
     */
    public static class RewardData {
        public final String itemId;
        public final String rarityName;
        public final String displayName;
        public final int color;
        public final String nbt;

        public RewardData(String itemId, String rarityName, String displayName, int color, String nbt) {
            this.itemId = itemId;
            this.rarityName = rarityName;
            this.displayName = displayName;
            this.color = color;
            // Null NBT becomes "", so code that reads this field never has to check for null.
            this.nbt = nbt != null ? nbt : "";
        }
    }

    /**
     * Sent to every connected player for each SSR. On a client it adds one entry to the SSR banner
     * queue.
     */
    public static class GachaSSRBroadcastPacket {
        private final String playerName;
        private final String itemName;

        public GachaSSRBroadcastPacket(String playerName, String itemName) {
            this.playerName = playerName;
            this.itemName = itemName;
        }

        public static void encode(GachaSSRBroadcastPacket msg, FriendlyByteBuf buf) {
            buf.m_130070_(msg.playerName);
            buf.m_130070_(msg.itemName);
        }

        public static GachaSSRBroadcastPacket decode(FriendlyByteBuf buf) {
            // Java evaluates constructor arguments left to right, so the first string read becomes
            // playerName and the second becomes itemName, matching encode.
            return new GachaSSRBroadcastPacket(buf.m_130277_(), buf.m_130277_());
        }

        public static void handle(GachaSSRBroadcastPacket msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
                TKKCSSRBanner.enqueue(msg.playerName, msg.itemName);
            }));
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Snapshot of every pool, sent only to the player who asked. rotationOrder carries the pool
     * order, because the two maps are rebuilt as HashMaps on decode and lose any order.
     */
    public static class PoolSyncPacket {
        private final int pityCount;
        private final List<String> rotationOrder;
        private final Map<String, String> poolNames;
        private final Map<String, List<SlotEntry>> poolRewards;

        public PoolSyncPacket(int pityCount, List<String> rotationOrder, Map<String, String> poolNames, Map<String, List<SlotEntry>> poolRewards) {
            this.pityCount = pityCount;
            this.rotationOrder = rotationOrder;
            this.poolNames = poolNames;
            this.poolRewards = poolRewards;
        }

        /**
         * Layout is pity, the rotation list, the name pairs, then for each pool its id, entry
         * count and entries. An empty pool is still written, with a count of zero.
         */
        public static void encode(PoolSyncPacket msg, FriendlyByteBuf buf) {
            buf.writeInt(msg.pityCount);
            buf.writeInt(msg.rotationOrder.size());
            for (String id : msg.rotationOrder) buf.m_130070_(id);
            buf.writeInt(msg.poolNames.size());
            for (Map.Entry<String, String> e : msg.poolNames.entrySet()) {
                buf.m_130070_(e.getKey());
                buf.m_130070_(e.getValue());
            }
            buf.writeInt(msg.poolRewards.size());
            for (Map.Entry<String, List<SlotEntry>> e : msg.poolRewards.entrySet()) {
                buf.m_130070_(e.getKey());
                buf.writeInt(e.getValue().size());
                for (SlotEntry se : e.getValue()) {
                    buf.m_130070_(se.itemId);
                    buf.m_130070_(se.rarity);
                    buf.writeBoolean(se.up);
                    buf.m_130070_(se.nbt != null ? se.nbt : "");
                }
            }
        }

        public static PoolSyncPacket decode(FriendlyByteBuf buf) {
            int pity = buf.readInt();
            int rotSize = buf.readInt();
            List<String> rotOrder = new ArrayList<>();
            for (int i = 0; i < rotSize; i++) rotOrder.add(buf.m_130277_());
            int nameSize = buf.readInt();
            Map<String, String> names = new HashMap<>();
            // Arguments are evaluated left to right, so the key string is read before the value,
            // as encode wrote them.
            for (int i = 0; i < nameSize; i++) names.put(buf.m_130277_(), buf.m_130277_());
            int rewMapSize = buf.readInt();
            Map<String, List<SlotEntry>> rewards = new HashMap<>();
            for (int i = 0; i < rewMapSize; i++) {
                String pid = buf.m_130277_();
                int sz = buf.readInt();
                List<SlotEntry> list = new ArrayList<>();
                for (int j = 0; j < sz; j++) {
                    // The four reads run in argument order (item, rarity, up flag, NBT), which
                    // matches the order the encoder writes them.
                    list.add(new SlotEntry(buf.m_130277_(), buf.m_130277_(), buf.readBoolean(), buf.m_130277_()));
                }
                rewards.put(pid, list);
            }
            return new PoolSyncPacket(pity, rotOrder, names, rewards);
        }

        public static void handle(PoolSyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> handleClient(msg)));
            ctx.get().setPacketHandled(true);
        }

        @OnlyIn(Dist.CLIENT)
        private static void handleClient(PoolSyncPacket msg) {
            Map<String, String> names = msg.poolNames;
            Map<String, List<TKKCGachaReward>> rewards = new HashMap<>();
            for (Map.Entry<String, List<SlotEntry>> e : msg.poolRewards.entrySet()) {
                List<TKKCGachaReward> list = new ArrayList<>();
                for (SlotEntry se : e.getValue()) {
                    TKKCGachaReward r = new TKKCGachaReward();
                    // reward fields have no setters, so they are filled reflectively
                    try {
                        Field f = TKKCGachaReward.class.getDeclaredField("item");
                        f.setAccessible(true); f.set(r, se.itemId);
                        f = TKKCGachaReward.class.getDeclaredField("rarity");
                        f.setAccessible(true); f.set(r, se.rarity);
                        f = TKKCGachaReward.class.getDeclaredField("up");
                        f.setAccessible(true); f.set(r, se.up);
                        f = TKKCGachaReward.class.getDeclaredField("nbt");
                        f.setAccessible(true); f.set(r, se.nbt != null ? se.nbt : "");
                    } catch (Exception ignored) {}
                    list.add(r);
                }
                rewards.put(e.getKey(), list);
            }
            // The local pool data is replaced before the screen is notified, so onPoolSync can
            // already read the new pools.
            TKKCGachaPool.syncFromServer(msg.rotationOrder, names, rewards);
            if (Minecraft.m_91087_().f_91080_ instanceof GachaResultHandler handler) {
                handler.onPoolSync(msg.pityCount);
            }
        }
    }

    /**
     * One pool entry as sent over the wire. rarity holds an enum name as a string, and nbt may be
     * null until an encoder writes it as "".
     */
    public static class SlotEntry {
        public final String itemId;
        public final String rarity;
        public final boolean up;
        public final String nbt;
        public SlotEntry(String itemId, String rarity, boolean up, String nbt) {
            this.itemId = itemId; this.rarity = rarity; this.up = up; this.nbt = nbt;
        }
    }

    /**
     * Client-to-server request to save a new pool from the pool adder screen and load it on the
     * server.
     */
    public static class PoolCreatePacket {
        private final String poolId;
        private final String poolName;
        private final List<SlotEntry> entries;

        public PoolCreatePacket(String poolId, String poolName, List<SlotEntry> entries) {
            this.poolId = poolId;
            this.poolName = poolName;
            this.entries = entries;
        }

        /**
         * Layout is id, name, count, then four fields per entry, and decode reads the same fields
         * back in the same order.
         */
        public static void encode(PoolCreatePacket msg, FriendlyByteBuf buf) {
            buf.m_130070_(msg.poolId);
            buf.m_130070_(msg.poolName);
            buf.writeInt(msg.entries.size());
            for (SlotEntry e : msg.entries) {
                buf.m_130070_(e.itemId);
                buf.m_130070_(e.rarity);
                buf.writeBoolean(e.up);
                buf.m_130070_(e.nbt != null ? e.nbt : "");
            }
        }

        public static PoolCreatePacket decode(FriendlyByteBuf buf) {
            String poolId = buf.m_130277_();
            String poolName = buf.m_130277_();
            int size = buf.readInt();
            List<SlotEntry> entries = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                entries.add(new SlotEntry(buf.m_130277_(), buf.m_130277_(), buf.readBoolean(), buf.m_130277_()));
            }
            return new PoolCreatePacket(poolId, poolName, entries);
        }

        /**
         * All file work runs on the server thread. Any failure, including a rejected id, is logged
         * and also reported to the player in chat.
         */
        public static void handle(PoolCreatePacket msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                if (player == null) return;
                // Only a player with the pool adder's menu open, as its screen has, may create a pool.
                if (!(player.f_36096_ instanceof TKKCPoolAdderMenu)) return;
                try {
                    // createDirectories does nothing if the folder already exists, so repeated
                    // creations are fine.
                    Path gachaDir = FMLPaths.CONFIGDIR.get().resolve("three_kingdoms_kill_card/gacha");
                    Files.createDirectories(gachaDir);
                    // The id becomes the file name. After normalize, an id such as "../x" resolves
                    // outside the gacha folder and is rejected, while "a/../b" stays inside and is
                    // accepted.
                    Path poolFile = gachaDir.resolve(msg.poolId + ".json").normalize();
                    if (!poolFile.startsWith(gachaDir.normalize())) {
                        throw new IOException("Invalid pool id: " + msg.poolId);
                    }
                    // The JSON is built by hand. Only quotes and backslashes are escaped in the
                    // string values, and up is written as a bare true or false.
                    StringBuilder json = new StringBuilder();
                    json.append("{\n");
                    json.append("  \"name\": \"").append(escapeJson(msg.poolName)).append("\",\n");
                    json.append("  \"rewards\": [\n");
                    for (int i = 0; i < msg.entries.size(); i++) {
                        SlotEntry e = msg.entries.get(i);
                        json.append("    {\n");
                        json.append("      \"item\": \"").append(escapeJson(e.itemId)).append("\",\n");
                        json.append("      \"rarity\": \"").append(escapeJson(e.rarity)).append("\",\n");
                        json.append("      \"up\": ").append(e.up).append(",\n");
                        json.append("      \"nbt\": \"").append(escapeJson(e.nbt)).append("\"\n");
                        json.append("    }");
                        // A comma goes after every entry except the last. With three entries,
                        // commas follow indexes 0 and 1 only.
                        if (i < msg.entries.size() - 1) json.append(",");
                        json.append("\n");
                    }
                    json.append("  ]\n");
                    json.append("}\n");
                    // The file is written first, the id is then added to the rotation, and only
                    // then are the pools reloaded, so the reload reads the new file.
                    Files.writeString(poolFile, json.toString(), StandardCharsets.UTF_8);
                    TKKCGachaPool.appendToRotation(msg.poolId);
                    TKKCGachaPool.load();
                    // Sends the player a confirmation that includes the pool name.
                    player.m_213846_(Component.m_237113_("卡池 '" + msg.poolName + "' 已生成并加载"));
                } catch (Exception ex) {
                    player.m_213846_(Component.m_237113_("生成卡池失败: " + ex.getMessage()));
                    LOGGER.error("Failed to create pool", ex);
                }
            });
            ctx.get().setPacketHandled(true);
        }

        /**
         * Backslashes are doubled before quotes are escaped. Otherwise the backslash added in
         * front of each quote would be doubled as well. For example, a"b becomes a\"b, and a\b
         * becomes a\\b.
         */
        private static String escapeJson(String s) {
            if (s == null) return "";
            return s.replace("\\", "\\\\").replace("\"", "\\\"");
        }
    }

    /**
     * Implemented by client screens that want gacha messages. onPoolSync defaults to doing
     * nothing, so a screen that only needs pull results can implement just onGachaResult.
     */
    public interface GachaResultHandler {
        void onGachaResult(GachaResultPacket packet);
        default void onPoolSync(int pityCount) {}
    }
}
