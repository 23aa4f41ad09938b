/*
 * Adds the operator command /bfb gunconfig <tier>, which reads the chest the player stands in and
 * adds each gun found to that tier of BFGunTierConfig. execute gathers gun IDs through readChest,
 * which also reads the other half of a double chest. It then hands the deduplicated set to
 * addToTier, which writes it to disk, and recipes change only after a /reload.
 */
package org.zalnevo.bfb.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.tacz.guns.item.ModernKineticGunItem;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;

import org.zalnevo.bfb.config.BFGunTierConfig;

/**
 * /bfb gunconfig <tier> — 读取玩家所在位置的箱子，将其中枪械记录到一阶~五阶配置。
 */
public class GunConfigCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Permission level 2 limits the command to operators, and Brigadier rejects tiers outside
        // 1 to 5 before execute runs.
        dispatcher.register(Commands.literal("bfb")
                .then(Commands.literal("gunconfig")
                        .requires(src -> src.hasPermission(2))
                        .then(Commands.argument("tier", IntegerArgumentType.integer(1, 5))
                                .executes(GunConfigCommand::execute))));
    }

    private static int execute(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        int tier = IntegerArgumentType.getInteger(ctx, "tier");
        // Throws and fails the command when the source is not a player, such as the server
        // console.
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        Level level = player.level();
        // The chest must occupy the player's own block position, the block their feet are in, not
        // a block they are looking at.
        BlockPos pos = player.blockPosition();

        // The linked set drops guns repeated across slots or chest halves and keeps chest order
        // for the saved list.
        Set<String> found = new LinkedHashSet<>();

        if (!readChest(level, pos, found)) {
            ctx.getSource().sendFailure(Component.literal("No chest found at your position (" + pos.toShortString() + ")"));
            // Both failure paths return 0 and leave the tier config unchanged.
            return 0;
        }

        if (found.isEmpty()) {
            ctx.getSource().sendFailure(Component.literal("No guns found in the chest"));
            return 0;
        }

        BFGunTierConfig.addToTier(tier, found);
        ctx.getSource().sendSuccess(() -> Component.literal(
                "Added " + found.size() + " gun(s) to tier " + tier + ". Run /reload to apply recipe changes."
        ), true);
        return 1;
    }

    private static boolean readChest(Level level, BlockPos pos, Set<String> gunIds) {
        BlockEntity be = level.getBlockEntity(pos);
        // Returns false only when no chest block entity is present; an empty chest returns true
        // and is then reported as holding no guns.
        if (!(be instanceof ChestBlockEntity chest)) return false;

        readItemsFromChest(chest, gunIds);

        BlockState state = be.getBlockState();
        if (state.hasProperty(ChestBlock.TYPE)) {
            ChestType type = state.getValue(ChestBlock.TYPE);
            if (type != ChestType.SINGLE) {
                // For either half of a double chest this points at the partner half, so the slots
                // of both halves are read.
                Direction dir = ChestBlock.getConnectedDirection(state);
                BlockPos otherPos = pos.relative(dir);
                BlockEntity otherBe = level.getBlockEntity(otherPos);
                if (otherBe instanceof ChestBlockEntity otherChest) {
                    readItemsFromChest(otherChest, gunIds);
                }
            }
        }
        return true;
    }

    private static void readItemsFromChest(ChestBlockEntity chest, Set<String> gunIds) {
        for (int i = 0; i < chest.getContainerSize(); i++) {
            ItemStack stack = chest.getItem(i);
            if (!stack.isEmpty() && stack.getItem() instanceof ModernKineticGunItem gunItem) {
                ResourceLocation gunId = gunItem.getGunId(stack);
                if (gunId != null) {
                    // IDs are stored as namespace:path, the form toRecipeId expects; a gun with no
                    // ID is skipped.
                    gunIds.add(gunId.getNamespace() + ":" + gunId.getPath());
                }
            }
        }
    }
}
