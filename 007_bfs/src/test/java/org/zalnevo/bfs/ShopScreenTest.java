/*
 * Drives the client-side coin HUD, the coin panel on container screens and the shop screens with
 * Game's frames, mouse clicks and typed characters. It checks both what is drawn and the JSON
 * files the shops are saved to. Each test starts with the shops directory emptied and ShopManager
 * reloaded, no screen open, the HUD visible, the coin panel back at its start and both players
 * neither creative nor game master. Clicks use fixed layout coordinates, and click renders a frame
 * at the mouse position first so hover state matches the click.
 */
package org.zalnevo.bfs;

import com.google.gson.Gson;
import dev.ftb.mods.ftbquests.client.ClientQuestFile;
import dev.ftb.mods.ftbquests.quest.Quest;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.zalnevo.bfs.cosmiccoin.CosmicCoinAPI;
import org.zalnevo.bfs.cosmiccoin.CosmicCoinInventoryDisplay;
import org.zalnevo.bfs.shop.ConditionEditScreen;
import org.zalnevo.bfs.shop.EntryEditScreen;
import org.zalnevo.bfs.shop.ShopConfig;
import org.zalnevo.bfs.shop.ShopEditScreen;
import org.zalnevo.bfs.shop.ShopManager;
import org.zalnevo.bfs.shop.ShopScreen;
import standin.Game;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The coin display and the shop screens on the client (window 480x270), as the host drives them. */
class ShopScreenTest {
    private static final Game game = Game.boot();
    private static final Minecraft mc = game.minecraft;
    /**
     * One JSON file per shop, named after the shop, for example My Shop.json.
     */
    private static final Path SHOPS = FMLPaths.CONFIGDIR.get().resolve("bf_shop").resolve("shops");

    @BeforeAll
    static void us() {
        Locale.setDefault(Locale.US);
    }

    @BeforeEach
    void reset() throws Exception {
        // Every saved shop file is deleted before reload; afterwards the tests still expect four
        // tabs, among them food_shop, building_shop and equipment_shop.
        try (var files = Files.list(SHOPS)) {
            for (Path f : files.toList()) {
                Files.delete(f);
            }
        }
        ShopManager.reload();
        // The HUD test sets this flag to hide the counter, so it is cleared here.
        mc.f_91066_.f_92062_ = false;
        mc.setScreen(null);
        for (Player p : List.<Player>of(game.player, mc.f_91074_)) {
            p.creative = false;
            p.gameMaster = false;
        }
        // coinPanelOnContainerScreensDragsAndResets moves the panel, so it is put back before each
        // test.
        CosmicCoinInventoryDisplay.resetPosition();
    }

    private static void creativeOp() {
        // Sets both flags on the server player and on the client player object.
        for (Player p : List.<Player>of(game.player, mc.f_91074_)) {
            p.creative = true;
            p.gameMaster = true;
        }
    }

    private static GuiGraphics.DrawnText text(GuiGraphics g, String text) {
        // A miss fails with every drawn string listed, which shows what was on screen.
        return g.texts.stream().filter(t -> t.text().equals(text)).findFirst().orElseThrow(() -> new AssertionError(text + " not in " + g.strings()));
    }

    /** Moves the mouse there (a frame), then clicks. */
    private static boolean click(int x, int y) {
        game.renderFrame(x, y);
        return game.mouseClick(x, y, 0);
    }

    /** Clicks on the middle of a drawn text. */
    private static void clickText(String text) {
        // Renders with the mouse at (-1,-1), off screen, to find the text, then clicks half its
        // width in and 4 px down.
        GuiGraphics.DrawnText t = text(game.renderFrame(-1, -1), text);
        click(t.x() + mc.font.width(text) / 2, t.y() + 4);
    }

    /** Clicks the sidebar tab of a shop (tabs follow the client's shop order). */
    private static void selectTab(String shop) {
        // The index comes from getShopNames' order; for example the third shop's tab centre is y =
        // 34 + 2*22 + 10 = 88, and a missing name gives index -1 and y = 22.
        click(11, 34 + List.copyOf(ShopManager.getShopNames()).indexOf(shop) * 22 + 10);
    }

    private static ShopScreen openShop() {
        mc.setScreen(new ShopScreen());
        // One frame is rendered before checking that the screen is still a ShopScreen.
        game.renderFrame(-1, -1);
        return assertInstanceOf(ShopScreen.class, mc.f_91080_);
    }

    /** Centre of grid card i (4 columns of 112 px from x 26, rows of 48 px from y 34). */
    private static int[] card(int i) {
        // Card 5 is column 1, row 1, centred at (26 + 112 + 56, 34 + 48 + 24) = (194, 106); the
        // card right after the last entry serves as the add slot.
        return new int[]{26 + (i % 4) * 112 + 56, 34 + (i / 4) * 48 + 24};
    }

    private static void type(String text) {
        for (char c : text.toCharArray()) {
            // Feeds each character to the open screen's m_5534_ with 0 as the second argument.
            mc.f_91080_.m_5534_(c, 0);
        }
    }

    @Test
    void hudCounterEasesToTheSyncedBalance() throws InterruptedException {
        CosmicCoinAPI.setCoins(game.player, 1000);
        // The counter eases towards a new balance, so the test waits 1250 ms of real time; a frame
        // drawn right after the change to 2000 must not show the final value yet.
        Thread.sleep(1250);
        assertTrue(game.renderFrame(-1, -1).strings().contains("宇宙币：1,000"));
        CosmicCoinAPI.setCoins(game.player, 2000);
        List<String> midway = game.renderFrame(-1, -1).strings();
        assertFalse(midway.contains("宇宙币：2,000"));
        Thread.sleep(1250);
        assertTrue(game.renderFrame(-1, -1).strings().contains("宇宙币：2,000"));
        // With f_92062_ true, no counter text may be drawn.
        mc.f_91066_.f_92062_ = true;
        assertTrue(game.renderFrame(-1, -1).strings().stream().noneMatch(s -> s.startsWith("宇宙币")));
    }

    @Test
    void coinPanelOnContainerScreensDragsAndResets() {
        CosmicCoinAPI.setCoins(game.player, 5);
        mc.setScreen(new InventoryScreen(mc.f_91074_));
        GuiGraphics.DrawnText start = text(game.renderFrame(-1, -1), "5");
        // The panel starts right of x 336 (152 + 184); pressing it, rendering with the mouse 20 px
        // right and releasing moves it by exactly 20.
        assertTrue(start.x() > 152 + 184);
        assertTrue(game.mouseClick(start.x(), start.y(), 0));
        text(game.renderFrame(start.x() + 20, start.y()), "5");
        game.mouseRelease(start.x() + 20, start.y(), 0);
        assertEquals(start.x() + 20, text(game.renderFrame(-1, -1), "5").x());

        // A click at (26, 21) puts the panel back at its starting x.
        assertTrue(click(26, 21));
        assertEquals(start.x(), text(game.renderFrame(-1, -1), "5").x());
    }

    @Test
    void sidebarShopButtonOpensTheShopWithFreshData() {
        mc.setScreen(new InventoryScreen(mc.f_91074_));
        int version = ShopManager.getVersion();
        // The sidebar button at (5, 21) on the inventory screen must open the shop and raise
        // ShopManager's version above its value before the click.
        assertTrue(click(5, 21));
        assertInstanceOf(ShopScreen.class, mc.f_91080_);
        assertTrue(ShopManager.getVersion() > version);
    }

    @Test
    void shopScreenShowsEveryShopAsATab() {
        openShop();
        GuiGraphics g = game.renderFrame(-1, -1);
        // Tabs are counted as drawn items at x 3: four shops after reset.
        assertEquals(4, g.items.stream().filter(i -> i.x() == 3).count());
        assertTrue(g.strings().contains("Mineral Shop"));
    }

    @Test
    void lockedEntryExplainsItselfAndOpensItsQuestOnDoubleClick() throws Exception {
        // Quest 0x1A gates an apple entry, and the condition refers to it by the text 1A.
        Quest quest = ClientQuestFile.INSTANCE.add(new Quest(0x1A));
        quest.rawTitle = "Gate";
        ShopConfig.ShopEntry entry = new ShopConfig.ShopEntry();
        entry.type = "buy";
        entry.price = 5;
        entry.output = new ShopConfig.ItemStackJson();
        entry.output.item = "minecraft:apple";
        ShopConfig.Condition condition = new ShopConfig.Condition();
        condition.type = "ftb_quest";
        condition.questId = "1A";
        entry.conditions = List.of(condition);
        ShopManager.addEntry("building_shop", entry);
        openShop();
        selectTab("building_shop");
        // The new entry is appended, so it is the last card.
        int index = ShopManager.getShop("building_shop").entries.size() - 1;

        int[] at = card(index);
        // Hovering must show the locked tooltip and the quest title indented by two spaces; the
        // first click opens nothing and the second opens the quest, which ClientQuestFile.OPENED
        // records.
        GuiGraphics hover = game.renderFrame(at[0], at[1]);
        assertTrue(hover.tooltips.stream().anyMatch(c -> c.m_214077_() instanceof TranslatableContents t
                && t.m_237508_().equals("shop.bf_shop.tooltip.condition_locked")));
        assertTrue(hover.tooltips.stream().anyMatch(c -> c.getString().equals("  Gate")));
        game.mouseClick(at[0], at[1], 0);
        assertTrue(ClientQuestFile.OPENED.isEmpty());
        game.mouseClick(at[0], at[1], 0);
        assertEquals(List.of(quest), ClientQuestFile.OPENED);
    }

    @Test
    void creativeOpCreatesAShop() throws Exception {
        creativeOp();
        mc.f_91074_.m_150109_().m_6836_(0, new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("apple"))));
        openShop();
        // The create-shop button sits below the four tabs with 2 px more gap: y = 34 + 4*22 + 2 +
        // 10 = 134.
        click(11, 34 + 4 * 22 + 2 + 10);
        assertInstanceOf(ShopEditScreen.class, mc.f_91080_);
        type("My Shop");
        // Clicking (160, 105) is expected to pick the apple from inventory slot 0 as the icon, as
        // the saved file then shows.
        click(160, 105);
        clickText("screen.bf_shop.edit_shop.create");
        assertInstanceOf(ShopScreen.class, mc.f_91080_);
        String saved = Files.readString(SHOPS.resolve("My Shop.json"));
        assertTrue(saved.contains("\"icon\": \"minecraft:apple\""));
        assertTrue(saved.contains("\"entries\": []"));
        GuiGraphics g = game.renderFrame(-1, -1);
        // A fifth tab now follows the four default ones.
        assertEquals(5, g.items.stream().filter(i -> i.x() == 3).count());
    }

    @Test
    void creativeOpAddsAnEntryWithACondition() throws Exception {
        creativeOp();
        mc.f_91074_.m_150109_().m_6836_(0, new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("bread")), 3));
        openShop();
        selectTab("food_shop");
        int size = ShopManager.getShop("food_shop").entries.size();
        int[] add = card(size);
        assertTrue(click(add[0], add[1]));
        assertInstanceOf(EntryEditScreen.class, mc.f_91080_);
        type("25");
        GuiGraphics g = game.renderFrame(-1, -1);
        // The bread stack is found by its count of 3 and clicked 8 px in from its corner to use it
        // as the output.
        GuiGraphics.DrawnItem bread = g.items.stream().filter(i -> i.stack().m_41613_() == 3).findFirst().orElseThrow();
        click(bread.x() + 8, bread.y() + 8);
        clickText("+ Condition");
        assertInstanceOf(ConditionEditScreen.class, mc.f_91080_);
        type("1A");
        // The condition screen's add button returns to the entry screen, and that screen's own add
        // button saves the entry.
        clickText("screen.bf_shop.edit_entry.add");
        assertInstanceOf(EntryEditScreen.class, mc.f_91080_);
        clickText("screen.bf_shop.edit_entry.add");

        String saved = Files.readString(SHOPS.resolve("food_shop.json"));
        assertTrue(saved.contains("\"price\": 25"));
        assertTrue(saved.contains("\"questId\": \"1A\""));
        ShopConfig.ShopEntry added = ShopManager.getShop("food_shop").entries.get(size);
        // The added entry gets type buy, the price typed first and the bread with its count of 3.
        assertEquals(List.of("buy", 25L, "minecraft:bread", 3), List.of(added.type, added.price, added.output.item, added.output.count));
    }

    @Test
    void deletingAnEntryNeedsTwoQuickClicks() throws Exception {
        creativeOp();
        openShop();
        selectTab("food_shop");
        int before = ShopManager.getShop("food_shop").entries.size();
        // The delete button sits near the first card's top right: x = 26 + 2 + 108 - 7 = 129, y =
        // 34 + 2 + 6 = 42; the first click only arms it and the second removes the entry in memory
        // and in food_shop.json.
        int x = 26 + 2 + 108 - 7;
        int y = 34 + 2 + 6;
        click(x, y);
        assertEquals(before, ShopManager.getShop("food_shop").entries.size());
        click(x, y);
        assertEquals(before - 1, ShopManager.getShop("food_shop").entries.size());
        assertEquals(before - 1, new Gson().fromJson(Files.readString(SHOPS.resolve("food_shop.json")), ShopConfig.class).entries.size());
    }

    @Test
    void deletingAShopNeedsTwoQuickClicks() {
        creativeOp();
        openShop();
        selectTab("equipment_shop");
        String title = ShopManager.getShop("equipment_shop").title;
        // The shop's delete button follows the title in the header at y 15, x = 22 + 8 + title
        // width + 8 + 7; here too only the second click deletes the file and the tab.
        int x = 22 + 8 + mc.font.width(title) + 8 + 7;
        click(x, 15);
        assertTrue(Files.exists(SHOPS.resolve("equipment_shop.json")));
        click(x, 15);
        assertFalse(Files.exists(SHOPS.resolve("equipment_shop.json")));
        assertFalse(game.renderFrame(-1, -1).strings().contains(title));
    }
}
