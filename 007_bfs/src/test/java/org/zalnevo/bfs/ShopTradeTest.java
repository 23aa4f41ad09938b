/*
 * Drives the shop end to end through one booted Game shared by every test. Each test sets coins
 * and inventory slots and sends a ShopPurchasePacket or ShopEditPacket as the client would. It
 * then checks coins, item counts and the last translatable message the client or server player
 * got. emptyInventory runs before each test to clear slots, zero coins and drop the creative and
 * operator flags, because all tests share the static player. The last test moves the shop files
 * aside and reloads ShopManager, then restores both in a finally block.
 */
package org.zalnevo.bfs;

import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.ServerQuestFile;
import dev.ftb.mods.ftbquests.quest.TeamData;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.zalnevo.bfs.cosmiccoin.CosmicCoinAPI;
import org.zalnevo.bfs.network.ModNetwork;
import org.zalnevo.bfs.network.ShopEditPacket;
import org.zalnevo.bfs.network.ShopPurchasePacket;
import org.zalnevo.bfs.shop.ShopConfig;
import org.zalnevo.bfs.shop.ShopManager;
import standin.Game;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Trades and shop files on the server, with the packets a client sends. */
class ShopTradeTest {
    private static final Game game = Game.boot();
    private static final Minecraft mc = game.minecraft;
    /**
     * ShopManager reads shop JSON from this directory; the edit test and the default-file test
     * look here for written files.
     */
    private static final Path SHOPS = FMLPaths.CONFIGDIR.get().resolve("bf_shop").resolve("shops");

    @BeforeAll
    static void us() {
        Locale.setDefault(Locale.US);
    }

    @BeforeEach
    void emptyInventory() {
        // Overwrites every slot up to the inventory's size with ItemStack.f_41583_, so no item
        // from an earlier test is left in any slot.
        Inventory inv = game.player.m_150109_();
        for (int i = 0; i < inv.m_6643_(); i++) {
            inv.m_6836_(i, ItemStack.f_41583_);
        }
        CosmicCoinAPI.setCoins(game.player, 0);
        // With both flags cleared, the edit-packet test runs as a player without creative or
        // operator rights; a test that needs them must set them after this.
        game.player.creative = false;
        game.player.gameMaster = false;
    }

    private static Item item(String id) {
        return ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
    }

    /**
     * Sums the stack sizes of all slots whose item matches id, so split stacks count together.
     */
    private static int count(String id) {
        Inventory inv = game.player.m_150109_();
        int n = 0;
        for (int i = 0; i < inv.m_6643_(); i++) {
            // For example, slots 3 and 4 holding 10 and 60 cobblestone give 70.
            n += inv.m_8020_(i).m_41720_() == item(id) ? inv.m_8020_(i).m_41613_() : 0;
        }
        return n;
    }

    private static void buy(String shop, int index) {
        // Assertions follow right after each call, so the tests rely on the server having handled
        // the purchase, and its reply having reached the client, by the time sendToServer returns.
        ModNetwork.CHANNEL.sendToServer(new ShopPurchasePacket(shop, index));
    }

    /** What the client showed last (no shop screen open: the message goes to chat). */
    private static List<String> shown() {
        // Reads the client player's last displayed component and casts its contents to
        // TranslatableContents, so this fails with a ClassCastException if the last message is not
        // translatable.
        Component c = mc.f_91074_.displayed.get(mc.f_91074_.displayed.size() - 1);
        TranslatableContents t = (TranslatableContents) c.m_214077_();
        // The translation key comes first, then each argument.
        List<String> parts = new ArrayList<>(List.of(t.m_237508_()));
        // Component arguments are added by their getString text and others by String.valueOf, so a
        // count argument of 64 becomes "64".
        Arrays.stream(t.m_237523_()).map(a -> a instanceof Component ac ? ac.getString() : String.valueOf(a)).forEach(parts::add);
        return parts;
    }

    @Test
    void buyingTakesCoinsAndGivesTheItem() {
        // Entry 6 of mineral_shop costs 500: 600 coins drop to 100.
        CosmicCoinAPI.setCoins(game.player, 600);
        buy("mineral_shop", 6);
        assertEquals(100, CosmicCoinAPI.getCoins(game.player));
        assertEquals(1, count("minecraft:diamond"));
        assertEquals(List.of("shop.bf_shop.purchase_success", "[item.minecraft.diamond]"), shown());

        // The second try, with only 100 coins left, is refused and the diamond count stays 1, so a
        // refused purchase gives nothing.
        buy("mineral_shop", 6);
        assertEquals(List.of("shop.bf_shop.error.insufficient_coins"), shown());
        assertEquals(1, count("minecraft:diamond"));
    }

    @Test
    void barterSwapsItemsOnlyWhenAllAreThere() {
        game.player.m_150109_().m_6836_(3, new ItemStack(item("minecraft:cobblestone"), 10));
        // Ten cobblestone fall short of the 64 the barter at index 14 asks for; the refusal names
        // the item and the amount, and all 10 stay.
        buy("mineral_shop", 14);
        assertEquals(List.of("shop.bf_shop.error.insufficient_items", "[item.minecraft.cobblestone]", "64"), shown());
        assertEquals(10, count("minecraft:cobblestone"));

        // With 60 more in another slot there are 70; the trade takes 64 across both slots, leaving
        // 6, and gives 8 iron ore.
        game.player.m_150109_().m_6836_(4, new ItemStack(item("minecraft:cobblestone"), 60));
        buy("mineral_shop", 14);
        assertEquals(6, count("minecraft:cobblestone"));
        assertEquals(8, count("minecraft:iron_ore"));
    }

    @Test
    void sellingTakesItemsAndPays() {
        game.player.m_150109_().m_6836_(0, new ItemStack(item("minecraft:dirt"), 64));
        // Selling entry 17 takes the whole stack of 64 dirt and pays 10 coins on top of the 0 set
        // before each test.
        buy("mineral_shop", 17);
        assertEquals(0, count("minecraft:dirt"));
        assertEquals(10, CosmicCoinAPI.getCoins(game.player));
        assertEquals(List.of("shop.bf_shop.sell_success", "[item.minecraft.dirt]", "10"), shown());
    }

    @Test
    void questLockedEntryIsRefusedUntilTheQuestIsDone() {
        Quest quest = ServerQuestFile.INSTANCE.add(new Quest(0x1A));
        ShopConfig.ShopEntry entry = new ShopConfig.ShopEntry();
        entry.type = "buy";
        entry.price = 5;
        entry.output = new ShopConfig.ItemStackJson();
        entry.output.item = "minecraft:apple";
        ShopConfig.Condition condition = new ShopConfig.Condition();
        condition.type = "ftb_quest";
        // The condition id is the hex spelling of the quest id, 0x1A as "1A"; the second condition
        // uses an id with the top bit set.
        condition.questId = "1A";
        Quest high = ServerQuestFile.INSTANCE.add(new Quest(0x800000000000001AL));
        ShopConfig.Condition highCondition = new ShopConfig.Condition();
        highCondition.type = "ftb_quest";
        highCondition.questId = "800000000000001A";
        entry.conditions = List.of(condition, highCondition);
        ShopManager.addEntry("food_shop", entry);
        // The index assumes addEntry appends the new entry at the end of food_shop's list.
        int index = ShopManager.getShop("food_shop").entries.size() - 1;
        // Coins equal the price exactly, so the first refusal can only come from the unmet
        // conditions.
        CosmicCoinAPI.setCoins(game.player, 5);

        buy("food_shop", index);
        assertEquals(List.of("shop.bf_shop.error.condition_not_met"), shown());
        // Both quests are completed before the retry, which then succeeds and spends the 5 coins.
        TeamData.get(game.player).setCompleted(quest.id, new Date());
        TeamData.get(game.player).setCompleted(high.id, new Date());
        buy("food_shop", index);
        assertEquals(1, count("minecraft:apple"));
    }

    @Test
    void editsNeedACreativeOperator() {
        // Sent after emptyInventory cleared creative and gameMaster, so the server refuses it; the
        // reply is read from the server-side player's received list, not from the client's
        // displayed one.
        ModNetwork.CHANNEL.sendToServer(new ShopEditPacket("hacked", "Hacked", "minecraft:apple"));
        Component sent = game.player.received.get(game.player.received.size() - 1);
        assertEquals("shop.bf_shop.error.no_permission", ((TranslatableContents) sent.m_214077_()).m_237508_());
        // The refused edit must leave no hacked.json behind.
        assertFalse(Files.exists(SHOPS.resolve("hacked.json")));
    }

    @Test
    void defaultShopsAreWrittenAtFirstLoad() throws Exception {
        List<String> files;
        try (var list = Files.list(SHOPS)) {
            files = list.map(p -> p.getFileName().toString()).sorted().toList();
        }
        assertTrue(files.containsAll(List.of("building_shop.json", "equipment_shop.json", "food_shop.json", "mineral_shop.json")));
        // These are the entry counts of the default files as loaded; the indexes used by the trade
        // tests point into mineral_shop's 28 entries.
        assertEquals(26, ShopManager.getShop("equipment_shop").entries.size());
        assertEquals(28, ShopManager.getShop("mineral_shop").entries.size());

        Path saved = Files.createTempDirectory("shops");
        for (String f : files) {
            // Moves every shop file out, so the directory holds only x.json when reload runs.
            Files.move(SHOPS.resolve(f), saved.resolve(f));
        }
        Files.writeString(SHOPS.resolve("x.json"), "{\"title\": \"X\", \"icon\": \"minecraft:apple\", \"entries\": []}");
        try {
            ShopManager.reload();
            // Only x is listed: with a file present, reload loads what is there and writes no
            // default shops back.
            assertEquals(List.of("x"), List.copyOf(ShopManager.getAllShopsJson().keySet()));
        } finally {
            // x.json is deleted before the defaults are moved back and reload runs again, so later
            // tests in the class see the usual shops.
            Files.delete(SHOPS.resolve("x.json"));
            for (String f : files) {
                Files.move(saved.resolve(f), SHOPS.resolve(f));
            }
            ShopManager.reload();
        }
    }
}
