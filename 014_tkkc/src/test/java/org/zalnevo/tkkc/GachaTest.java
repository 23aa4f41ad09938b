/*
 * Drives the gacha screen, the pool editor item and its menu, and the pool files on disk. A single
 * Game held in static fields serves every test, so the pity counter, pool files and world entities
 * carry over between tests. Tests that change shared state either restore it or only count what
 * they add. reset empties the inventory, closes the screen and zeroes coins before each test.
 * Helpers count items, find drawn text, render before each click so hover state matches the
 * pointer, and open either screen. Click points are derived from the panel origins in the class
 * comment; for example, 70 + 22 + 21 is 21 px right of the editor's first slot.
 */
package org.zalnevo.tkkc;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.zalnevo.bfs.cosmiccoin.CosmicCoinAPI;
import org.zalnevo.tkkc.gacha.TKKCGachaPool;
import org.zalnevo.tkkc.gacha.TKKCSharedPityManager;
import org.zalnevo.tkkc.item.TKKCItems;
import org.zalnevo.tkkc.item.TKKCPoolAdderItem;
import org.zalnevo.tkkc.network.TKKCNetworking;
import org.zalnevo.tkkc.screen.TKKCGachaScreen;
import org.zalnevo.tkkc.screen.TKKCMenuTypes;
import org.zalnevo.tkkc.screen.TKKCPoolAdderMenu;
import org.zalnevo.tkkc.screen.TKKCPoolAdderScreen;
import standin.Game;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The gacha and its pool editor; the window is 480x270, so the gacha panel is at (60, 15) and the editor at (70, -50). */
class GachaTest {
    /**
     * Booted once for the whole class; anything a test leaves in the world or config stays for
     * later tests.
     */
    private static final Game game = Game.boot();
    private static final Minecraft mc = game.minecraft;
    /**
     * Folder the pool files and rotation.json are read from and written to.
     */
    private static final Path GACHA = FMLPaths.CONFIGDIR.get().resolve("three_kingdoms_kill_card").resolve("gacha");

    /**
     * Also called directly inside singleAndTenPullsChargeAndGiveItems to clear state between its
     * two scenarios.
     */
    @BeforeEach
    void reset() {
        mc.setScreen(null);
        Inventory inv = game.player.m_150109_();
        for (int i = 0; i < inv.m_6643_(); i++) {
            inv.m_6836_(i, ItemStack.f_41583_);
        }
        CosmicCoinAPI.setCoins(game.player, 0);
    }

    /**
     * Sums stack counts over all slots, so a stack of 5 counts as 5.
     */
    private static int items() {
        Inventory inv = game.player.m_150109_();
        int n = 0;
        for (int i = 0; i < inv.m_6643_(); i++) {
            n += inv.m_8020_(i).m_41613_();
        }
        return n;
    }

    /**
     * Returns the first drawn text equal to s. If none matches, it fails with every drawn string
     * in the message.
     */
    private static GuiGraphics.DrawnText text(GuiGraphics g, String s) {
        return g.texts.stream().filter(t -> t.text().equals(s)).findFirst().orElseThrow(() -> new AssertionError(s + " not in " + g.strings()));
    }

    /**
     * Renders a frame at the click point first, so the screen sees the pointer there, then returns
     * whether the click was handled.
     */
    private static boolean click(int x, int y) {
        game.renderFrame(x, y);
        return game.mouseClick(x, y, 0);
    }

    /**
     * Keeps whatever is already in the main hand, such as an adder placed by the test, and gives a
     * fresh pool adder only when the hand is empty.
     */
    private static TKKCPoolAdderScreen openEditor() {
        game.hold(InteractionHand.MAIN_HAND, game.player.m_21120_(InteractionHand.MAIN_HAND).m_41619_()
                ? new ItemStack(TKKCItems.POOL_ADDER.get()) : game.player.m_21120_(InteractionHand.MAIN_HAND));
        game.useItem(InteractionHand.MAIN_HAND);
        return assertInstanceOf(TKKCPoolAdderScreen.class, mc.f_91080_);
    }

    /**
     * Coins are set before the screen is created, so its first frame shows the new balance.
     */
    private static TKKCGachaScreen openGacha(long coins) {
        CosmicCoinAPI.setCoins(game.player, coins);
        mc.setScreen(new TKKCGachaScreen());
        return assertInstanceOf(TKKCGachaScreen.class, mc.f_91080_);
    }

    @Test
    void modRegistersItsItemMenuAndMessages() {
        // The mod channel three_kingdoms_kill_card:main carries five message types, and the
        // adder's m_41459_ is 1.
        assertEquals(5, NetworkRegistry.CHANNELS.get(new ResourceLocation("three_kingdoms_kill_card", "main")).messageCount());
        assertInstanceOf(TKKCPoolAdderItem.class, TKKCItems.POOL_ADDER.get());
        assertEquals(1, TKKCItems.POOL_ADDER.get().m_41459_());
    }

    @Test
    void poolsLoadInRotationOrderWithDefaultsWhenEmpty() throws Exception {
        // Sorted file names: five default pools plus rotation.json. The rotation order lists the
        // pools without the .json suffix.
        try (Stream<Path> files = Files.list(GACHA)) {
            assertEquals(List.of("01_shu_han.json", "02_cao_wei.json", "03_dong_wu.json", "04_qun_xiong.json", "05_xi_jin.json", "rotation.json"),
                    files.map(p -> p.getFileName().toString()).sorted().toList());
        }
        assertEquals(List.of("01_shu_han", "02_cao_wei", "03_dong_wu", "04_qun_xiong", "05_xi_jin"), TKKCGachaPool.getRotationOrder());
        assertEquals("蜀汉卡池", TKKCGachaPool.getPoolName("01_shu_han"));

        // All pool files move to a temp folder so load() sees a folder that holds only the files
        // the test writes. The finally block moves them back.
        Path saved = Files.createTempDirectory("gacha");
        List<Path> all;
        try (Stream<Path> files = Files.list(GACHA)) {
            all = files.toList();
        }
        for (Path f : all) {
            Files.move(f, saved.resolve(f.getFileName()));
        }
        try {
            Files.writeString(GACHA.resolve("zz.json"), "{\"name\": \"ZZ\", \"rewards\": [{\"item\": \"minecraft:stick\", \"rarity\": \"N\", \"up\": false, \"nbt\": \"\"}]}");
            // "x" has no pool file, so load() drops it from the order and rewrites rotation.json
            // without it.
            Files.writeString(GACHA.resolve("rotation.json"), "{\"order\": [\"x\", \"zz\"]}");
            TKKCGachaPool.load();
            assertEquals(List.of("zz"), TKKCGachaPool.getRotationOrder());
            assertFalse(Files.readString(GACHA.resolve("rotation.json")).contains("\"x\""));

            String mine = "{\"name\": \"Mine\", \"rewards\": [{\"item\": \"minecraft:apple\", \"rarity\": \"N\", \"up\": false, \"nbt\": \"\"}]}";
            Files.writeString(GACHA.resolve("01_shu_han.json"), mine);
            // zy.json is truncated JSON; load() must leave the user's 01_shu_han.json untouched
            // instead of writing defaults over it.
            Files.writeString(GACHA.resolve("zy.json"), "{\"name\": ");
            TKKCGachaPool.load();
            assertEquals(mine, Files.readString(GACHA.resolve("01_shu_han.json")), "a broken pool file writes no defaults over the others");
        } finally {
            // The temp files are deleted, the originals are moved back, and the pools are reloaded
            // so later tests see the default pools.
            try (Stream<Path> files = Files.list(GACHA)) {
                for (Path f : files.toList()) {
                    Files.delete(f);
                }
            }
            for (Path f : all) {
                Files.move(saved.resolve(f.getFileName()), f);
            }
            TKKCGachaPool.load();
        }
    }

    @Test
    void tabListsThePoolAdder() {
        // The mod's tab is looked up by its key string; it must list exactly one item, the pool
        // adder.
        var tab = game.tabContents.entrySet().stream().filter(e -> e.getKey().m_135782_().toString().equals("three_kingdoms_kill_card:tab"))
                .findFirst().orElseThrow().getValue();
        assertEquals(List.of(TKKCItems.POOL_ADDER.get()), tab.stream().map(ItemStack::m_41720_).toList());
    }

    @Test
    void poolAdderOpensTheEditorMenuAndScreen() {
        openEditor();
        // game.player.f_36096_ holds the server-side menu: 76 slots, with slot 0 at (22, 30) and
        // slot 40 at (90, 288). The adder stays in the hand after use.
        TKKCPoolAdderMenu menu = (TKKCPoolAdderMenu) game.player.f_36096_;
        assertEquals(76, menu.f_38839_.size());
        assertEquals(List.of(22, 30, 90, 288), List.of(menu.m_38853_(0).f_40220_, menu.m_38853_(0).f_40221_, menu.m_38853_(40).f_40220_, menu.m_38853_(40).f_40221_));
        assertEquals(TKKCItems.POOL_ADDER.get(), game.player.m_21120_(InteractionHand.MAIN_HAND).m_41720_());
    }

    @Test
    void editorMovesOneItemAtATimeAndKeepsItsLayoutAndUpMarks() {
        // Inventory index 9 shows up as menu slot 40. quickMove(40) moves a single stone into slot
        // 0, leaving 1 there and 4 behind.
        game.player.m_150109_().m_6836_(9, new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("stone")), 5));
        openEditor();
        game.quickMove(40);
        TKKCPoolAdderMenu server = (TKKCPoolAdderMenu) game.player.f_36096_;
        assertEquals(1, server.m_38853_(0).m_7993_().m_41613_());
        assertEquals(4, server.m_38853_(40).m_7993_().m_41613_());
        // Clicking just right of slot 0 sets its up flag on the server menu and on the client
        // player's menu alike.
        assertTrue(click(70 + 22 + 21, -50 + 30 + 4));
        assertTrue(server.upFlags[0]);
        assertTrue(((TKKCPoolAdderMenu) mc.f_91074_.f_36096_).upFlags[0]);
        mc.f_91080_.m_7379_();

        // Reopening after m_7379_ must show the stone and its up flag again, so the editor's
        // contents persist between opens.
        openEditor();
        TKKCPoolAdderMenu reopened = (TKKCPoolAdderMenu) game.player.f_36096_;
        assertEquals("minecraft:stone", ForgeRegistries.ITEMS.getKey(reopened.m_38853_(0).m_7993_().m_41720_()).toString());
        assertTrue(((TKKCPoolAdderMenu) mc.f_91074_.f_36096_).upFlags[0]);
        mc.f_91080_.m_7379_();
    }

    @Test
    void editorGeneratesAPoolFile() throws Exception {
        // The diamond (index 9) and stick (index 10) move to pool slots 0 and 1, and slot 0 is
        // marked up. The name is typed after a click at (215, 190), and the click at (240, 215)
        // saves and closes.
        game.player.m_150109_().m_6836_(9, new ItemStack(Items.f_42415_));
        game.player.m_150109_().m_6836_(10, new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("stick"))));
        game.hold(InteractionHand.MAIN_HAND, new ItemStack(TKKCItems.POOL_ADDER.get()));
        openEditor();
        game.quickMove(40);
        game.quickMove(41);
        click(70 + 22 + 21, -50 + 30 + 4);
        click(215, 190);
        for (char c : "My Pool!".toCharArray()) {
            mc.f_91080_.m_5534_(c, 0);
        }
        click(240, 215);
        assertNull(mc.f_91080_);
        // "My Pool!" becomes the file name my_pool_: lower-cased, with the space and the "!" each
        // turned into "_". The new pool joins the end of the rotation, and the player gets a chat
        // line naming it.
        String file = Files.readString(GACHA.resolve("my_pool_.json"));
        assertTrue(file.contains("minecraft:diamond") && file.contains("minecraft:stick"), file);
        assertEquals("my_pool_", TKKCGachaPool.getRotationOrder().get(TKKCGachaPool.getRotationOrder().size() - 1));
        assertTrue(game.player.received.stream().anyMatch(c -> c.getString().contains("My Pool!")));
    }

    @Test
    void inventoryButtonOpensTheGacha() {
        mc.setScreen(new InventoryScreen(mc.f_91074_));
        // The inventory screen draws a 20x20 block at (0, 61); a click at (5, 66) falls inside it
        // and opens the gacha.
        assertTrue(game.renderFrame(-1, -1).fills.contains(new GuiGraphics.Fill(0, 61, 20, 81, 0xFF1A2A44)));
        assertTrue(click(5, 66));
        assertInstanceOf(TKKCGachaScreen.class, mc.f_91080_);
    }

    @Test
    void gachaShowsCoinsPoolsAndAffordableButtons() {
        openGacha(1000);
        GuiGraphics g = game.renderFrame(-1, -1);
        // The coin balance follows the ☩ sign, and the selected pool is marked "▶ ". With 1000
        // coins the single pull (600) is affordable but the ten pull (6000) is not, so the two
        // button fills have different colours.
        assertTrue(g.strings().contains("☩ 1000"));
        assertTrue(g.strings().contains("▶ " + TKKCGachaPool.getPoolName("01_shu_han")));
        assertTrue(g.fills.contains(new GuiGraphics.Fill(74, 229, 150, 249, 0xFF4477CC)));
        assertTrue(g.fills.contains(new GuiGraphics.Fill(156, 229, 232, 249, 0xFFAABBCC)));
        // Unselected pools are drawn with two leading spaces; clicking inside the second name
        // selects it.
        GuiGraphics.DrawnText second = text(g, "  " + TKKCGachaPool.getPoolName("02_cao_wei"));
        click(second.x() + 4, second.y() + 2);
        assertTrue(game.renderFrame(-1, -1).strings().contains("▶ " + TKKCGachaPool.getPoolName("02_cao_wei")));
    }

    @Test
    void singleAndTenPullsChargeAndGiveItems() throws Exception {
        openGacha(1000);
        // A single pull costs 600, so 1000 leaves 400 and adds one item. After 700 ms exactly one
        // rarity label is drawn.
        click(80, 235);
        assertEquals(400, CosmicCoinAPI.getCoins(game.player));
        assertEquals(1, items());
        Thread.sleep(700);
        List<String> cards = game.renderFrame(-1, -1).strings().stream().filter(s -> List.of("SSR", "SR", "R", "N").contains(s)).toList();
        assertEquals(1, cards.size());

        reset();
        openGacha(6000);
        // A ten pull costs exactly 6000. Items that did not land in the inventory are counted as
        // item entities in the world, so the total is 10.
        click(160, 235);
        assertEquals(0, CosmicCoinAPI.getCoins(game.player));
        long dropped = game.serverLevel.entities().stream().filter(e -> e instanceof net.minecraft.world.entity.item.ItemEntity).count();
        assertEquals(10, items() + dropped);
    }

    @Test
    void fiveHundredthPullIsAPitySSRWithBannerAndFireworks() throws Exception {
        TKKCSharedPityManager pity = TKKCSharedPityManager.get(game.serverLevel);
        // 499 increments followed by one real pull make the 500th pull. It yields an SSR and
        // resets the pity count to 0.
        for (int i = 0; i < 499; i++) {
            pity.incrementAndCheck();
        }
        // Rockets already in the shared world are counted first, so only the 6 to 10 rockets this
        // pull spawns are measured.
        long rockets = game.serverLevel.entities().stream().filter(e -> e instanceof FireworkRocketEntity).count();
        openGacha(600);
        click(80, 235);
        assertEquals(0, TKKCGachaPool.getPityCount(game.serverLevel));
        Thread.sleep(700);
        assertTrue(game.renderFrame(-1, -1).strings().contains("SSR"));

        List<FireworkRocketEntity> fireworks = game.serverLevel.entities().stream().filter(e -> e instanceof FireworkRocketEntity)
                .map(e -> (FireworkRocketEntity) e).toList();
        assertTrue(fireworks.size() - rockets >= 6 && fireworks.size() - rockets <= 10);
        assertTrue(fireworks.stream().allMatch(f -> !f.m_7846_().m_41783_().m_128469_("Fireworks").m_128437_("Explosions", 10).isEmpty()));

        // With the screen closed, the SSR banner overlay is drawn as a fill across (17, 7) to
        // (463, 49) after 600 ms.
        mc.setScreen(null);
        game.renderFrame(-1, -1);
        Thread.sleep(600);
        GuiGraphics banner = game.renderFrame(-1, -1);
        assertTrue(banner.fills.contains(new GuiGraphics.Fill(17, 7, 463, 49, 0x50D4A017)), banner.fills.toString());
    }

    @Test
    void notEnoughCoinsIsRefused() {
        CosmicCoinAPI.setCoins(game.player, 100);
        // A single-pull packet sent directly with 100 coins is refused with the not_enough_yuanbao
        // key, and the balance stays at 100. Hovering the single button shows the shortage
        // tooltip.
        TKKCNetworking.CHANNEL.sendToServer(new TKKCNetworking.GachaPullPacket(0, "01_shu_han"));
        Component last = game.player.received.get(game.player.received.size() - 1);
        assertEquals("msg.three_kingdoms_kill_card.not_enough_yuanbao", ((TranslatableContents) last.m_214077_()).m_237508_());
        assertEquals(100, CosmicCoinAPI.getCoins(game.player));
        openGacha(100);
        assertTrue(game.renderFrame(80, 235).tooltips.stream().anyMatch(c -> c.getString().equals("宇宙币不足，需要600☩")));
    }

    @Test
    void detailsListEachRewardsChance() {
        openGacha(0);
        // The details view opened at (245, 235) lists the chance of each rarity for the selected
        // pool.
        click(245, 235);
        List<String> shown = game.renderFrame(-1, -1).strings();
        assertTrue(shown.containsAll(List.of("★ SSR  (0.50%)", "★ SR  (15.40%)")), shown.toString());
    }

    @Test
    void showcaseTooltipNamesTheRarity() {
        openGacha(0);
        GuiGraphics g = game.renderFrame(-1, -1);
        // The first drawn item is the showcase. Hovering 4 px inside it gives a tooltip line with
        // the rarity and [UP] mark, coloured 0xFFD700.
        GuiGraphics.DrawnItem showcase = g.items.get(0);
        List<Component> lines = game.renderFrame(showcase.x() + 4, showcase.y() + 4).tooltips;
        assertTrue(lines.stream().anyMatch(c -> c.getString().equals("★ SSR  [UP]")
                && ((MutableComponent) c).m_7383_().m_131135_().m_131265_() == 0xFFD700), lines.toString());
    }

    @Test
    void escapeAndClicksNavigateBetweenViews() {
        // The first escape leaves the details view for the main view, where the coin line is drawn
        // again; the second escape closes the screen.
        openGacha(0);
        click(245, 235);
        mc.f_91080_.m_7933_(256, 0, 0);
        assertTrue(game.renderFrame(-1, -1).strings().contains("☩ 0"));
        mc.f_91080_.m_7933_(256, 0, 0);
        assertNull(mc.f_91080_);
    }

    @Test
    void clientBindsTheEditorScreenAndTheBanner() {
        // The editor menu type is built with window id 99 and a buffer holding an empty byte
        // array. The client must map it to the editor screen and register the ssr_banner overlay.
        assertInstanceOf(TKKCPoolAdderScreen.class, MenuScreens.create(
                TKKCMenuTypes.POOL_ADDER.get().create(99, mc.f_91074_.m_150109_(), new FriendlyByteBuf(Unpooled.buffer()).m_130087_(new byte[0])),
                mc.f_91074_.m_150109_(), Component.literal("x")));
        assertTrue(game.overlays.containsKey(new ResourceLocation("three_kingdoms_kill_card", "ssr_banner")));
    }
}
