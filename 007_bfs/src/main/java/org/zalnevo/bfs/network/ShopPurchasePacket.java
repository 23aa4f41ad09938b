/*
 * A client request to use one entry of a named shop; only the shop name and entry index travel,
 * and the server looks up the price and items in ShopManager. handle checks the shop, the index
 * and the entry's conditions, then sends the entry to a coin purchase, a barter trade or a sale
 * for coins according to its type. Each outcome, success or error, goes back to the sender as a
 * PurchaseResultPacket through result.
 */
package org.zalnevo.bfs.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

import org.zalnevo.bfs.cosmiccoin.CosmicCoinAPI;
import org.zalnevo.bfs.cosmiccoin.CosmicCoinChangeEvent;
import org.zalnevo.bfs.shop.ConditionChecker;
import org.zalnevo.bfs.shop.ShopConfig;
import org.zalnevo.bfs.shop.ShopManager;

public class ShopPurchasePacket {

    private final String shopName;
    private final int entryIndex;

    public ShopPurchasePacket(String shopName, int entryIndex) {
        this.shopName = shopName;
        this.entryIndex = entryIndex;
    }

    public static void encode(ShopPurchasePacket msg, FriendlyByteBuf buf) {
        buf.m_130070_(msg.shopName);
        // Name then index; decode reads them back in this order.
        buf.m_130130_(msg.entryIndex);
    }

    public static ShopPurchasePacket decode(FriendlyByteBuf buf) {
        return new ShopPurchasePacket(buf.m_130277_(), buf.m_130242_());
    }

    public static void handle(ShopPurchasePacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            ShopConfig shop = ShopManager.getShop(msg.shopName);
            if (shop == null) {
                result(player, Component.m_237110_("shop.bf_shop.error.not_found", msg.shopName), false);
                return;
            }
            // Rejects a shop whose entries list is null and any index outside 0 to size-1; with 3
            // entries, both -1 and 3 get entry_not_found.
            if (shop.entries == null || msg.entryIndex < 0 || msg.entryIndex >= shop.entries.size()) {
                result(player, Component.m_237115_("shop.bf_shop.error.entry_not_found"), false);
                return;
            }

            ShopConfig.ShopEntry entry = shop.entries.get(msg.entryIndex);

            // Conditions are checked before the type-specific item checks, so an unmet condition
            // is reported even when the entry's items are invalid.
            if (!ConditionChecker.check(player, entry)) {
                result(player, Component.m_237115_("shop.bf_shop.error.condition_not_met"), false);
                return;
            }

            // Types are tried in the order buy, barter, sell, and an entry that matches none of
            // them is reported as entry_not_found.
            if (entry.isBuyType()) {
                ItemStack output = entry.getOutputStack();
                if (output.m_41619_()) {
                    result(player, Component.m_237115_("shop.bf_shop.error.invalid_item"), false);
                    return;
                }
                executeCoinPurchase(player, entry, output.m_41777_());
            } else if (entry.isBarterType()) {
                ItemStack output = entry.getOutputStack();
                if (output.m_41619_() || entry.getInputStack().m_41619_()) {
                    result(player, Component.m_237115_("shop.bf_shop.error.invalid_item"), false);
                    return;
                }
                executeBarterTrade(player, entry, output.m_41777_());
            } else if (entry.isSellType()) {
                if (entry.getInputStack().m_41619_()) {
                    result(player, Component.m_237115_("shop.bf_shop.error.invalid_item"), false);
                    return;
                }
                executeSellTrade(player, entry);
            } else {
                result(player, Component.m_237115_("shop.bf_shop.error.entry_not_found"), false);
            }
        });
        ctx.get().setPacketHandled(true);
    }

    private static void executeCoinPurchase(ServerPlayer player, ShopConfig.ShopEntry entry, ItemStack result) {
        // entry.price coins are removed with reason PURCHASE before anything is given; when
        // removeCoins returns false the player gets insufficient_coins and no item.
        if (!CosmicCoinAPI.removeCoins(player, entry.price, CosmicCoinChangeEvent.Reason.PURCHASE)) {
            result(player, Component.m_237115_("shop.bf_shop.error.insufficient_coins"), false);
            return;
        }
        Component displayName = result.m_41611_();
        giveItem(player, result);
        result(player, Component.m_237110_("shop.bf_shop.purchase_success", displayName), true);
    }

    /**
     * 以物换物: 检查并移除玩家背包中的输入物品, 给予输出物品.
     */
    private static void executeBarterTrade(ServerPlayer player, ShopConfig.ShopEntry entry, ItemStack result) {
        // The input is checked again here even though handle has already rejected an empty input
        // for barter entries.
        ItemStack required = entry.getInputStack();
        if (required.m_41619_()) {
            result(player, Component.m_237115_("shop.bf_shop.error.invalid_item"), false);
            return;
        }
        // Items are taken before the output is given. When consumeItems fails it has taken
        // nothing, and the error names the required item and its amount.
        if (!consumeItems(player, required, entry.exactNbt)) {
            result(player, Component.m_237110_("shop.bf_shop.error.insufficient_items",
                required.m_41611_(), required.m_41613_()), false);
            return;
        }
        Component displayName = result.m_41611_();
        giveItem(player, result);
        result(player, Component.m_237110_("shop.bf_shop.purchase_success", displayName), true);
    }

    private static void executeSellTrade(ServerPlayer player, ShopConfig.ShopEntry entry) {
        ItemStack required = entry.getInputStack();
        if (required.m_41619_()) {
            result(player, Component.m_237115_("shop.bf_shop.error.invalid_item"), false);
            return;
        }
        if (!consumeItems(player, required, entry.exactNbt)) {
            result(player, Component.m_237110_("shop.bf_shop.error.insufficient_items",
                required.m_41611_(), required.m_41613_()), false);
            return;
        }
        // The coins are added only after consumeItems has succeeded, with reason SELL.
        long coinsEarned = entry.price;
        CosmicCoinAPI.addCoins(player, coinsEarned, CosmicCoinChangeEvent.Reason.SELL);
        // The amount is formatted with grouping separators in the default locale, so 12345 becomes
        // "12,345" in an English locale.
        result(player, Component.m_237110_("shop.bf_shop.sell_success",
            required.m_41611_(), String.format("%,d", coinsEarned)), true);
    }

    /**
     * 从玩家背包中查找并精确消耗所需物品
     * @return true 如果成功找到并消耗所有所需物品
     */
    private static boolean consumeItems(ServerPlayer player, ItemStack requirement, boolean exactNbt) {
        // The first pass only counts: it sums m_41613_ over every slot with the same m_41720_ as
        // the requirement that, when exactNbt is set, also passes ItemStack.m_150942_. If the sum
        // falls short, the method returns before touching any slot.
        int available = 0;
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack slot = player.m_150109_().m_8020_(i);
            if (slot.m_41720_() == requirement.m_41720_()
                && (!exactNbt || ItemStack.m_150942_(slot, requirement))) {
                available += slot.m_41613_();
            }
        }
        if (available < requirement.m_41613_()) return false;

        // 二次遍历精确移除
        int needed = requirement.m_41613_();
        // The second pass applies the same match and takes from slots in index order until needed
        // reaches zero; needing 10 with matching slots of 4, 3 and 8, it takes 4, 3 and then 3,
        // leaving 5 in the last slot.
        for (int i = 0; i < player.m_150109_().m_6643_() && needed > 0; i++) {
            ItemStack slot = player.m_150109_().m_8020_(i);
            if (slot.m_41720_() == requirement.m_41720_()
                && (!exactNbt || ItemStack.m_150942_(slot, requirement))) {
                int toTake = Math.min(needed, slot.m_41613_());
                slot.m_41774_(toTake);
                needed -= toTake;
            }
        }
        return true;
    }

    /**
     * The stack goes into the slot m_36062_ returns when that index is zero or more; otherwise it
     * is spawned as an ItemEntity half a block above the player's position.
     */
    private static void giveItem(ServerPlayer player, ItemStack stack) {
        int emptySlot = player.m_150109_().m_36062_();
        if (emptySlot >= 0) {
            player.m_150109_().m_6836_(emptySlot, stack.m_41777_());
        } else {
            ItemEntity itemEntity = new ItemEntity(player.m_9236_(),
                player.m_20185_(), player.m_20186_() + 0.5, player.m_20189_(),
                stack.m_41777_());
            itemEntity.m_32010_(0);
            player.m_9236_().m_7967_(itemEntity);
        }
    }

    /**
     * Every reply to the sender goes through here, and the flag drives the client's choice of
     * sound in PurchaseResultPacket.
     */
    private static void result(ServerPlayer player, Component message, boolean success) {
        ModNetwork.sendToPlayer(new PurchaseResultPacket(message, success), player);
    }
}
