/*
 * Handles the coin capability across a player's lifecycle, and the admin command. Registration and
 * attachment give every Player an ICosmicCoinHolder. The clone and login handlers keep the balance
 * stable through the persistent-data key "bf_shop:coins", which CosmicCoinAPI also writes on every
 * applied change. The clone, respawn, dimension-change and login handlers each end by sending a
 * SyncCoinPacket, so the client display matches the server. The /cosmiccoins subcommands route
 * through CosmicCoinAPI with Reason.COMMAND, so change listeners see command edits and can cancel
 * them too.
 */
package org.zalnevo.bfs.cosmiccoin;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.LongArgumentType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.zalnevo.bfs.BFShopMod;
import org.zalnevo.bfs.network.ModNetwork;
import org.zalnevo.bfs.network.SyncCoinPacket;

/**
 * Handles capability registration, attachment, player lifecycle events, and commands.
 */
@Mod.EventBusSubscriber(modid = BFShopMod.MOD_ID)
public class CosmicCoinEvents {

    @SubscribeEvent
    public static void onRegisterCapabilities(RegisterCapabilitiesEvent event) {
        // Without this registration, ICosmicCoinHolder.CAPABILITY finds nothing and
        // CosmicCoinAPI.getCoins falls back to 0 for everyone.
        event.register(ICosmicCoinHolder.class);
    }

    @SubscribeEvent
    public static void onAttachCapabilities(AttachCapabilitiesEvent<Entity> event) {
        // Only players carry a balance. Other entities get no provider, so capability lookups on
        // them come back empty.
        if (event.getObject() instanceof Player) {
            // A new provider instance per player, so no two players share a holder.
            event.addCapability(
                    new ResourceLocation(BFShopMod.MOD_ID, "cosmic_coin"),
                    new CosmicCoinProvider()
            );
        }
    }

    /**
     * When a player is cloned (death, end portal, etc.), copy the coins from the
     * old player's capability and store them in the new player's persistent data.
     */
    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        // Revive capabilities on the original to read coins
        event.getOriginal().reviveCaps();
        // The copy runs only when both the old and the new entity expose the capability; otherwise
        // the new player keeps whatever its own holder already had.
        event.getOriginal().getCapability(ICosmicCoinHolder.CAPABILITY).ifPresent(oldHolder -> {
            event.getEntity().getCapability(ICosmicCoinHolder.CAPABILITY).ifPresent(newHolder -> {
                newHolder.setCoins(oldHolder.getCoins());
            });
        });
        // Closes the capabilities reopened by reviveCaps, after the read, so the discarded entity
        // is left as it was found.
        event.getOriginal().invalidateCaps();

        // Also persist to the new player's persistent data
        event.getEntity().getCapability(ICosmicCoinHolder.CAPABILITY).ifPresent(holder -> {
            // The same key is read back in onPlayerLogin, so the copied balance also survives a
            // later relog.
            event.getEntity().getPersistentData().m_128356_("bf_shop:coins", holder.getCoins());
        });

        // Sync the copied balance to the client
        if (event.getEntity() instanceof ServerPlayer sp) {
            // Clone runs for both death and returning from the End, so the client gets the copied
            // value right away instead of waiting for the next API change.
            sp.getCapability(ICosmicCoinHolder.CAPABILITY).ifPresent(holder -> {
                ModNetwork.sendToPlayer(new SyncCoinPacket(holder.getCoins()), sp);
            });
        }
    }

    /**
     * On respawn, make sure capabilities are synced to client.
     */
    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        // Resent after respawn because the client-side player is a new object whose displayed
        // balance would otherwise be stale.
        if (event.getEntity() instanceof ServerPlayer sp) {
            sp.getCapability(ICosmicCoinHolder.CAPABILITY).ifPresent(holder -> {
                ModNetwork.sendToPlayer(new SyncCoinPacket(holder.getCoins()), sp);
            });
        }
    }

    /**
     * On dimension change, sync capability to client.
     */
    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        // Same resend after a dimension change, for the same reason as on respawn.
        if (event.getEntity() instanceof ServerPlayer sp) {
            sp.getCapability(ICosmicCoinHolder.CAPABILITY).ifPresent(holder -> {
                ModNetwork.sendToPlayer(new SyncCoinPacket(holder.getCoins()), sp);
            });
        }
    }

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Only server players are restored and synced; any other player type skips the handler
        // entirely.
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            serverPlayer.getCapability(ICosmicCoinHolder.CAPABILITY).ifPresent(holder -> {
                // Restore from persistent data if a saved balance exists
                CompoundTag pd = serverPlayer.getPersistentData();
                // When the key exists it overrides the holder's value. For example, 500 stored
                // under the key and 0 in the holder gives 500 after login. Without the key, as for
                // a player whose coins never changed through the API or a clone, the holder keeps
                // its loaded value. The restore runs before the sync, so the client receives the
                // restored amount.
                if (pd.m_128441_("bf_shop:coins")) {
                    holder.setCoins(pd.m_128454_("bf_shop:coins"));
                }
                // Sync to client
                ModNetwork.sendToPlayer(new SyncCoinPacket(holder.getCoins()), serverPlayer);
            });
        }
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        // Tree: get [player], set <player> <amount>, add <player> <amount>, remove <player>
        // <amount>. longArg(0) rejects negative amounts at parse time. Zero is allowed: add 0
        // changes nothing in the API, and remove 0 counts as success.
        dispatcher.register(
            Commands.m_82127_("cosmiccoins")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("get")
                    .executes(ctx -> getCoins(ctx.getSource(), ctx.getSource().m_81375_()))
                    .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                        .executes(ctx -> getCoins(ctx.getSource(), EntityArgument.m_91474_(ctx, "player")))))
                .then(Commands.m_82127_("set")
                    .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                        .then(Commands.m_82129_("amount", LongArgumentType.longArg(0))
                            .executes(ctx -> {
                                // This target is a single player selector; plain get without a
                                // player targets the command source's own player.
                                ServerPlayer player = EntityArgument.m_91474_(ctx, "player");
                                long amount = LongArgumentType.getLong(ctx, "amount");
                                return setCoins(ctx.getSource(), player, amount);
                            }))))
                .then(Commands.m_82127_("add")
                    .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                        .then(Commands.m_82129_("amount", LongArgumentType.longArg(0))
                            .executes(ctx -> {
                                ServerPlayer player = EntityArgument.m_91474_(ctx, "player");
                                long amount = LongArgumentType.getLong(ctx, "amount");
                                return addCoins(ctx.getSource(), player, amount);
                            }))))
                .then(Commands.m_82127_("remove")
                    .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                        .then(Commands.m_82129_("amount", LongArgumentType.longArg(0))
                            .executes(ctx -> {
                                ServerPlayer player = EntityArgument.m_91474_(ctx, "player");
                                long amount = LongArgumentType.getLong(ctx, "amount");
                                return removeCoins(ctx.getSource(), player, amount);
                            }))))
        );
    }

    /**
     * Reads through the API, so a player without the capability shows 0. %,d groups digits with
     * the default locale, e.g. 1234567 as "1,234,567". Always returns 1.
     */
    private static int getCoins(CommandSourceStack source, Player player) {
        long balance = CosmicCoinAPI.getCoins(player);
        source.m_288197_(() -> Component.m_237110_(
                "command.bf_shop.coins.get",
                player.m_5446_(),
                String.format("%,d", balance)
        ), false);
        return 1;
    }

    /**
     * CosmicCoinAPI.setCoins returns nothing. The message therefore echoes the requested amount,
     * whether or not a listener cancelled the change or the balance was already equal.
     */
    private static int setCoins(CommandSourceStack source, Player player, long amount) {
        CosmicCoinAPI.setCoins(player, amount, CosmicCoinChangeEvent.Reason.COMMAND);
        source.m_288197_(() -> Component.m_237110_(
                "command.bf_shop.coins.set",
                player.m_5446_(),
                String.format("%,d", amount)
        ), true);
        return 1;
    }

    private static int addCoins(CommandSourceStack source, Player player, long amount) {
        CosmicCoinAPI.addCoins(player, amount, CosmicCoinChangeEvent.Reason.COMMAND);
        // The balance is read back after the call, so the message reports the real result:
        // unchanged at 100 if a listener cancelled an add of 50, or 150 if it went through.
        long newBalance = CosmicCoinAPI.getCoins(player);
        source.m_288197_(() -> Component.m_237110_(
                "command.bf_shop.coins.add",
                String.format("%,d", amount),
                player.m_5446_(),
                String.format("%,d", newBalance)
        ), true);
        return 1;
    }

    private static int removeCoins(CommandSourceStack source, Player player, long amount) {
        boolean ok = CosmicCoinAPI.removeCoins(player, amount, CosmicCoinChangeEvent.Reason.COMMAND);
        // The API returns false both when the balance is short (e.g. 30 held, 50 requested) and
        // when a listener cancels the change. Both cases produce this error.
        if (!ok) {
            source.m_81352_(Component.m_237110_(
                    "command.bf_shop.coins.insufficient",
                    player.m_5446_(),
                    String.format("%,d", amount)
            ));
            // A result of 0 marks the command as failed for the dispatcher.
            return 0;
        }
        long newBalance = CosmicCoinAPI.getCoins(player);
        source.m_288197_(() -> Component.m_237110_(
                "command.bf_shop.coins.remove",
                String.format("%,d", amount),
                player.m_5446_(),
                String.format("%,d", newBalance)
        ), true);
        return 1;
    }

    // ---- Utility for saving to persistent data ----

    @Deprecated
    public static void saveToPersistentData(Player player, long coins) {
        // Save in player's persistent NBT data
        player.getPersistentData().m_128356_("bf_shop:coins", coins);
    }

    /**
     * Resends the holder's current value without touching persistent data; a no-op for players
     * that are not ServerPlayer.
     */
    public static void syncToPlayer(Player player) {
        if (player instanceof ServerPlayer serverPlayer) {
            serverPlayer.getCapability(ICosmicCoinHolder.CAPABILITY).ifPresent(holder -> {
                ModNetwork.sendToPlayer(new SyncCoinPacket(holder.getCoins()), serverPlayer);
            });
        }
    }
}
