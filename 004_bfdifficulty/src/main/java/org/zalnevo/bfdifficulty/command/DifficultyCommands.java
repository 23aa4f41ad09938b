/*
 * Registers the bfdifficulty command tree and implements its handlers. Get, set and add read or
 * change the per-player difficulty held in the player capability, and set and add then call
 * NetworkHandler.sync for that player. Blacklist and whitelist send the current config list to the
 * calling player in an OpenScreenPacket. Whitelistfromchest looks for a chest at the player's
 * block position and adds the entity ids of its spawn eggs to the whitelist. Each handler returns
 * a value, count or 1 as the command result, or 0 when it fails.
 */
package org.zalnevo.bfdifficulty.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

import org.zalnevo.bfdifficulty.BFDifficultyMod;
import org.zalnevo.bfdifficulty.capability.CapabilityRegistry;
import org.zalnevo.bfdifficulty.capability.DifficultyCapability;
import org.zalnevo.bfdifficulty.config.BFDifficultyConfig;
import org.zalnevo.bfdifficulty.network.NetworkHandler;

@Mod.EventBusSubscriber(modid = BFDifficultyMod.MOD_ID)
public class DifficultyCommands {

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        // Plain get reports on the caller without any requires check. Get with a player argument
        // and every other subcommand pass only if s.m_6761_(2) holds.
        dispatcher.register(Commands.m_82127_("bfdifficulty")
                .then(Commands.m_82127_("get")
                        .executes(ctx -> getDifficulty(ctx.getSource(), ctx.getSource().m_81375_()))
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .requires(s -> s.m_6761_(2))
                                .executes(ctx -> getDifficulty(ctx.getSource(), EntityArgument.m_91474_(ctx, "player")))))
                .then(Commands.m_82127_("set")
                        .requires(s -> s.m_6761_(2))
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .then(Commands.m_82129_("value", IntegerArgumentType.integer())
                                        .executes(ctx -> setDifficulty(ctx.getSource(), EntityArgument.m_91474_(ctx, "player"), IntegerArgumentType.getInteger(ctx, "value"))))))
                .then(Commands.m_82127_("add")
                        .requires(s -> s.m_6761_(2))
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .then(Commands.m_82129_("amount", IntegerArgumentType.integer())
                                        .executes(ctx -> addDifficulty(ctx.getSource(), EntityArgument.m_91474_(ctx, "player"), IntegerArgumentType.getInteger(ctx, "amount"))))))
                .then(Commands.m_82127_("blacklist")
                        .requires(s -> s.m_6761_(2))
                        .executes(ctx -> openConfigScreen(ctx.getSource(), "blacklist")))
                .then(Commands.m_82127_("whitelist")
                        .requires(s -> s.m_6761_(2))
                        .executes(ctx -> openConfigScreen(ctx.getSource(), "whitelist")))
                .then(Commands.m_82127_("whitelistfromchest")
                        .requires(s -> s.m_6761_(2))
                        .executes(ctx -> whitelistFromChest(ctx.getSource())))
        );
    }

    /**
     * Returns the difficulty as the command result, so a stored 150 yields 150. A player without
     * the capability reads as 0.
     */
    private static int getDifficulty(CommandSourceStack source, ServerPlayer player) {
        int value = player.getCapability(CapabilityRegistry.PLAYER_DIFFICULTY)
                .map(DifficultyCapability.IDifficulty::getDifficulty)
                .orElse(0);

        // A reference comparison: the self wording is used only when the source's m_230896_ is
        // this same player object.
        if (source.m_230896_() == player) {
            source.m_288197_(() -> Component.m_237110_("bf_difficulty.command.get.self", value), false);
        } else {
            source.m_288197_(() -> Component.m_237110_("bf_difficulty.command.get", player.m_7755_().getString(), value), false);
        }
        return value;
    }

    /**
     * Stores the value exactly as given, with no lower bound, so set to -5 stores -5. Returns 1 on
     * success and 0 if the capability is missing.
     */
    private static int setDifficulty(CommandSourceStack source, ServerPlayer player, int value) {
        DifficultyCapability.IDifficulty cap = player.getCapability(CapabilityRegistry.PLAYER_DIFFICULTY).orElse(null);
        if (cap == null) {
            source.m_81352_(Component.m_237113_("Failed to access player difficulty capability"));
            return 0;
        }
        cap.setDifficulty(value);

        // sync runs only after the new value is stored.
        NetworkHandler.sync(player);

        source.m_288197_(() -> Component.m_237110_("bf_difficulty.command.set", player.m_7755_().getString(), value), true);
        return 1;
    }

    /**
     * Adds with plain int arithmetic, so a negative amount lowers the value, possibly below zero,
     * and a sum past Integer.MAX_VALUE wraps around. With current 40 and amount -10, it stores 30
     * and reports both -10 and 30.
     */
    private static int addDifficulty(CommandSourceStack source, ServerPlayer player, int amount) {
        DifficultyCapability.IDifficulty cap = player.getCapability(CapabilityRegistry.PLAYER_DIFFICULTY).orElse(null);
        if (cap == null) {
            source.m_81352_(Component.m_237113_("Failed to access player difficulty capability"));
            return 0;
        }
        int current = cap.getDifficulty();
        int newValue = current + amount;
        cap.setDifficulty(newValue);

        NetworkHandler.sync(player);

        source.m_288197_(() -> Component.m_237110_("bf_difficulty.command.add", player.m_7755_().getString(), amount, newValue), true);
        return 1;
    }

    /**
     * Only the m_81375_ lookup can throw the declared exception. Any listType other than
     * "blacklist" sends the whitelist.
     */
    private static int openConfigScreen(CommandSourceStack source, String listType) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();

        // Send config data to player
        NetworkHandler.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new NetworkHandler.OpenScreenPacket(listType,
                        "blacklist".equals(listType) ?
                                BFDifficultyConfig.getBlacklist() :
                                BFDifficultyConfig.getWhitelist())
        );

        return 1;
    }

    /**
     * Checks the block entity at pos first and then at pos.m_7495_(). The first one that is a
     * ChestBlockEntity is used.
     */
    private static int whitelistFromChest(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        Level level = player.m_9236_();
        BlockPos pos = player.m_20097_();

        ChestBlockEntity chest = null;
        if (level.m_7702_(pos) instanceof ChestBlockEntity c) {
            chest = c;
        } else if (level.m_7702_(pos.m_7495_()) instanceof ChestBlockEntity c) {
            chest = c;
        }

        if (chest == null) {
            source.m_81352_(Component.m_237115_("bf_difficulty.command.no_chest"));
            return 0;
        }

        // Build reverse lookup: Item -> EntityType ID
        Map<Item, String> eggToEntity = new HashMap<>();

        // The method is looked up once on SpawnEggItem and then invoked on each egg item. If any
        // step throws, the loop ends early and keeps the entries already added, so some eggs may
        // go unmatched.
        try {
            Method getDefaultType = SpawnEggItem.class.getDeclaredMethod("getDefaultType");
            getDefaultType.setAccessible(true);

            for (Item item : ForgeRegistries.ITEMS) {
                if (item instanceof SpawnEggItem) {
                    @SuppressWarnings("unchecked")
                    EntityType<?> type = (EntityType<?>) getDefaultType.invoke(item);
                    ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(type);
                    if (key != null) {
                        eggToEntity.put(item, key.toString());
                    }
                }
            }
        } catch (Exception e) {
            // Lookup unavailable; no spawn eggs will be matched
        }

        int count = 0;
        // count tallies matching slots, not distinct entities. Two slots holding the same egg give
        // 2 and pass the same id to addToWhitelist twice.
        for (int i = 0; i < chest.m_6643_(); i++) {
            ItemStack stack = chest.m_8020_(i);
            if (!stack.m_41619_()) {
                String entityId = eggToEntity.get(stack.m_41720_());
                if (entityId != null) {
                    BFDifficultyConfig.addToWhitelist(entityId);
                    count++;
                }
            }
        }

        // An effectively final copy of count, so the message lambda can capture it.
        int finalCount = count;
        if (finalCount > 0) {
            source.m_288197_(() -> Component.m_237110_("bf_difficulty.command.whitelist_from_chest", finalCount), true);
        } else {
            source.m_81352_(Component.m_237115_("bf_difficulty.command.no_spawn_eggs"));
        }

        // The result is the number of matching slots, which is 0 when nothing matched.
        return count;
    }
}
