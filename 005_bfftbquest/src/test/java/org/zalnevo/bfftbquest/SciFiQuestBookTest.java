/*
 * Checks the sci-fi restyle of the FTB Quests book by rendering frames through the shared game and
 * reading what GuiGraphics recorded: fills, texts and scissor rectangles. The static block builds
 * the quest file once for all tests. Before every test, open() resets the config, team data and
 * flags and opens a fresh QuestScreen on the first chapter, with the opening animation moved into
 * the past. Input goes through game.mouseClick, mouseRelease and renderFrame, which takes the
 * mouse position for that frame, so hover and drag follow the coordinates passed in.
 */
package org.zalnevo.bfftbquest;

import dev.ftb.mods.ftblibrary.icon.Color4I;
import dev.ftb.mods.ftblibrary.icon.Icon;
import dev.ftb.mods.ftblibrary.ui.Theme;
import dev.ftb.mods.ftbquests.client.ClientQuestFile;
import dev.ftb.mods.ftbquests.client.gui.quests.ChapterPanel;
import dev.ftb.mods.ftbquests.client.gui.quests.QuestPanel;
import dev.ftb.mods.ftbquests.client.gui.quests.QuestScreen;
import dev.ftb.mods.ftbquests.client.gui.quests.ViewQuestPanel;
import dev.ftb.mods.ftbquests.quest.Chapter;
import dev.ftb.mods.ftbquests.quest.ChapterGroup;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.TeamData;
import dev.ftb.mods.ftbquests.quest.reward.Reward;
import dev.ftb.mods.ftbquests.quest.reward.RewardType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.GuiGraphics.Fill;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.config.ModConfig;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.zalnevo.bfftbquest.theme.SciFiDrawHelper;
import standin.Game;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The quest book: chapter 0x10 (quests 0x1A at (260,140) and 0x1B at (340,140), 0x1B depending on 0x1A) and chapter
 * 0x2B in group 0x50; opened at chapter 0x10, the opening animation long over.
 */
class SciFiQuestBookTest {
    private static final Game game = Game.boot();
    private static final Minecraft mc = Minecraft.m_91087_();
    private static final ClientQuestFile file = ClientQuestFile.INSTANCE;
    /**
     * Position of quest A's node in the panel; B shares AY and sits at BX, 80 to the right.
     */
    private static final int AX = 260;
    private static final int AY = 140;
    private static final int BX = 340;
    private static final Quest A = new Quest(0x1A);
    private static final Quest B = new Quest(0x1B);
    private static final Chapter FIRST = new Chapter(0x10);
    private static final Chapter SECOND = new Chapter(0x2B);
    private static final ChapterGroup GROUP = new ChapterGroup(0x50);
    /**
     * The window size is read once when the class loads; full-screen fills and positions at the
     * right edge are computed from it.
     */
    private static final int SW = mc.m_91268_().m_85445_();
    private static final int SH = mc.m_91268_().m_85446_();
    private QuestScreen screen;

    static {
        A.rawTitle = "Alpha";
        A.x = AX;
        A.y = AY;
        B.x = BX;
        B.y = AY;
        // Makes A a dependency of B, which the locked-node and dependency-line tests rely on.
        B.getDependencies().add(A);
        FIRST.rawTitle = "First";
        FIRST.getQuests().addAll(List.of(A, B));
        SECOND.group = GROUP;
        // Both chapters are added only once; per-test state is reset in open() instead.
        file.addChapter(FIRST);
        file.addChapter(SECOND);
    }

    @BeforeEach
    void open() throws Exception {
        BFFTBConfig.ENABLE_SCIFI.set(true);
        BFFTBConfig.RED_ALERT_PAIR.set("");
        // Clears the red-alert pair and the chapter jumps so that a test that sets them does not
        // affect the next.
        BFFTBConfig.CHAPTER_JUMPS.set(List.of());
        file.selfTeamData = new TeamData(file);
        file.setEditingMode(false);
        A.hideDependentLines = false;
        // By default the group is expanded and its icon is empty; groupRowShowsWhetherItIsFolded
        // changes both.
        GROUP.setGuiCollapsed(false);
        GROUP.icon = Color4I.empty();
        // Closes any screen left open before opening the new one, so each test gets its own
        // QuestScreen.
        mc.setScreen(null);
        screen = new QuestScreen(file, FIRST);
        screen.openGui();
        // 10,000 ms before now is well past the animation, so frames are not drawn mid-opening.
        animationTime("screenOpenTime", System.currentTimeMillis() - 10_000);
    }

    /**
     * Writes a static long field of SciFiDrawHelper through a null receiver; throws
     * NoSuchFieldException if the name does not exist, and fails if the field is not a long.
     */
    private static void animationTime(String field, long value) throws Exception {
        Field f = SciFiDrawHelper.class.getDeclaredField(field);
        f.setAccessible(true);
        f.setLong(null, value);
    }

    private QuestPanel questPanel() {
        // The screen's widgets are read by position: quest panel at 0, chapter panel at 1, quest
        // view at 2. The casts fail if that order changes.
        return (QuestPanel) screen.getWidgets().get(0);
    }

    private ChapterPanel chapterPanel() {
        return (ChapterPanel) screen.getWidgets().get(1);
    }

    private ViewQuestPanel viewPanel() {
        return (ViewQuestPanel) screen.getWidgets().get(2);
    }

    private static boolean hasFill(GuiGraphics g, int x1, int y1, int x2, int y2, int color) {
        // An exact match against a Fill record: both corners and the full ARGB colour must agree.
        return g.fills.contains(new Fill(x1, y1, x2, y2, color));
    }

    private static boolean hasColor(GuiGraphics g, int color) {
        return g.fills.stream().anyMatch(f -> f.color() == color);
    }

    @Test
    void configIsRegisteredAndParsesPairs() {
        Game.LoadedMod mod = game.mods.stream().filter(m -> m.id().equals("bf_ftb_quest")).findFirst().orElseThrow();
        // The spec must be the one registered as the mod's COMMON config, and its file must exist
        // on disk.
        assertSame(BFFTBConfig.CONFIG_SPEC, mod.context().configs.get(ModConfig.Type.COMMON));
        assertTrue(Files.exists(BFFTBConfig.CONFIG_SPEC.getFile()));
        // Entries are hex ids: "1A=2B" and "3C:4D" both parse, so ':' works as well as '='. The
        // malformed entries "zz=1", "=5" and "6," sit alongside and leave the valid ones usable,
        // and an unlisted id gives null.
        BFFTBConfig.CHAPTER_JUMPS.set(List.of("1A=2B", "zz=1", "3C:4D", "=5", "6,"));
        assertEquals(0x2B, BFFTBConfig.getJumpTarget(0x1A));
        assertEquals(0x4D, BFFTBConfig.getJumpTarget(0x3C));
        assertNull(BFFTBConfig.getJumpTarget(0x99));
        BFFTBConfig.RED_ALERT_PAIR.set("1A-1B");
        // "1A-1B" parses with '-' as well, giving 0x1B as the second id; "-1B" lacks the first id
        // and gives null.
        assertEquals(0x1B, BFFTBConfig.getRedAlertCondition()[1]);
        BFFTBConfig.RED_ALERT_PAIR.set("-1B");
        assertNull(BFFTBConfig.getRedAlertCondition());
    }

    @Test
    void toggleButtonFlipsAndSavesTheTheme() throws Exception {
        int width = mc.f_91062_.m_92895_("关闭科幻FTB") + 10;
        // The toggle is the text width plus 10 wide and ends 26 from the right edge; this point is
        // 1 inside its left side, at y 6.
        assertTrue(game.mouseClick(SW - 26 - width + 1, 6, 0));
        assertFalse(BFFTBConfig.ENABLE_SCIFI.get());
        assertTrue(Files.readString(BFFTBConfig.CONFIG_SPEC.getFile()).contains("enableSciFi = false"));
        GuiGraphics g = game.renderFrame(0, 0);
        int offWidth = mc.f_91062_.m_92895_("开启科幻FTB") + 10;
        // After the switch, the button keeps its right edge at SW - 26, spans y 5 to 18, is drawn
        // in 0x88330000 and takes the width of the second label.
        assertTrue(hasFill(g, SW - 26 - offWidth, 5, SW - 26, 18, 0x88330000));
        assertTrue(g.strings().contains("开启科幻FTB"));
        game.mouseClick(AX + 5, AY + 5, 0);
        assertSame(A, screen.getViewedQuest(), "a click off the button is FTB's");
        BFFTBConfig.CONFIG_SPEC.save();
    }

    @Test
    void redAlertForcesTheThemeUntilTheSecondQuestIsDone() {
        BFFTBConfig.ENABLE_SCIFI.set(false);
        BFFTBConfig.RED_ALERT_PAIR.set("1A=1B");
        // With the theme off, the pair "1A=1B" and only 0x1A done, the first fill covers the
        // screen in 0xFF3B0504 and the normal background colour is absent, so the red alert
        // overrides the setting.
        file.selfTeamData.setCompleted(0x1A, new Date());
        GuiGraphics g = game.renderFrame(0, 0);
        assertEquals(new Fill(0, 0, SW, SH, 0xFF3B0504), g.fills.get(0));
        assertFalse(hasColor(g, QuestScreen.BACKGROUND));
        // Once 0x1B is done as well, the normal background returns and redAlert drops to false.
        file.selfTeamData.setCompleted(0x1B, new Date());
        g = game.renderFrame(0, 0);
        assertTrue(hasFill(g, 0, 0, SW, SH, QuestScreen.BACKGROUND));
        assertFalse(SciFiDrawHelper.redAlert);
    }

    @Test
    void backgroundIsReplacedAndTheOpeningReplays() {
        GuiGraphics g = game.renderFrame(0, 0);
        // With the theme on, the first fill covers the whole window in 0xFF192849 in place of
        // QuestScreen.BACKGROUND.
        assertEquals(new Fill(0, 0, SW, SH, 0xFF192849), g.fills.get(0));
        assertTrue(g.strings().containsAll(List.of("SYS", "NET")));
        mc.setScreen(null);
        // Closing the screen leaves the progress at 1.0.
        assertEquals(1.0f, SciFiDrawHelper.getOpenProgress());
        screen.openGui();
        game.renderFrame(0, 0);
        assertTrue(SciFiDrawHelper.getOpenProgress() < 1.0f, "a reopened book plays the opening again");
    }

    @Test
    void draggingScrollsTheQuestPanelWithinItsArea() {
        // A temporary quest at x 976 widens the chapter while selectChapter lays it out, which
        // gives room to scroll; it is removed right after, so later checks see only A and B.
        Quest far = new Quest(0x77);
        far.x = 976;
        FIRST.getQuests().add(far);
        screen.selectChapter(FIRST);
        FIRST.getQuests().remove(far);
        questPanel().setScrollX(50);
        assertTrue(game.mouseClick(100, 250, 0));
        game.renderFrame(110, 250);
        // Dragging 10 to the right, from x 100 to 110, moves the scroll from 50 to 40.
        assertEquals(40, questPanel().getScrollX());
        // Moving on to 800 would give 50 - 700 = -650.
        game.renderFrame(800, 250);
        assertEquals(0, questPanel().getScrollX(), "not scrolled below 0");
        game.mouseRelease(800, 250, 0);
        game.renderFrame(0, 250);
        assertEquals(0, questPanel().getScrollX(), "released: no drag");
    }

    @Test
    void chapterPanelIsRestyledAlwaysPinnedAndHovered() {
        GuiGraphics g = game.renderFrame(50, 150);
        // The chapter list is a full-height fill 160 wide in 0xA51E2D51, and the library's
        // context-menu colour is not used.
        assertTrue(hasFill(g, 0, 0, 160, SH, 0xA51E2D51));
        assertFalse(hasColor(g, Theme.CONTEXT_MENU_BACKGROUND));
        assertTrue(chapterPanel().isPinned());
        assertEquals(0, chapterPanel().getX());
        assertTrue(chapterPanel().isMouseOver());
        // The panel stays pinned at x 0; isMouseOver is true at x 50 and false at x 300, past its
        // width of 160.
        game.renderFrame(300, 150);
        assertFalse(chapterPanel().isMouseOver());
    }

    @Test
    void selectedChapterWithUnclaimedRewardsFlashes() {
        file.selfTeamData.setCompleted(0x1A, new Date());
        // An unclaimed reward on the completed quest A; getType returns null and claim does
        // nothing, since only the reward's presence matters.
        A.getRewards().add(new Reward(0x99, A) {
            @Override
            public RewardType getType() {
                return null;
            }

            @Override
            public void claim(ServerPlayer player, boolean notify) {
            }
        });
        GuiGraphics g = game.renderFrame(300, 150);
        // Cleared right after the frame, so later tests see A without rewards.
        A.getRewards().clear();
        assertTrue(g.texts.stream().anyMatch(t -> t.text().equals("First") && t.color() == Color4I.WHITE.rgba()));
        int bw = chapterPanel().width;
        // The flash is a fill over the first row, from 0 to the panel width and ROW_HEIGHT high,
        // in 0xCCEEFF with an alpha between 25 and 65, so any point of the pulse passes.
        assertTrue(g.fills.stream().anyMatch(f -> f.x1() == 0 && f.y1() == 0 && f.x2() == bw && f.y2() == ChapterPanel.ROW_HEIGHT
                && (f.color() & 0xFFFFFF) == 0xCCEEFF && (f.color() >>> 24) >= 25 && (f.color() >>> 24) <= 65));
        assertFalse(hasColor(g, Theme.BUTTON));
    }

    @Test
    void groupRowShowsWhetherItIsFolded() {
        GROUP.icon = Icon.getIcon("minecraft:book");
        GROUP.setGuiCollapsed(true);
        // refreshWidgets rebuilds the rows so that the collapsed state and the icon take effect
        // before drawing.
        chapterPanel().refreshWidgets();
        // The group row is the second row, one ROW_HEIGHT down, so its bottom line lies at y +
        // ROW_HEIGHT - 1.
        int y = ChapterPanel.ROW_HEIGHT;
        GuiGraphics g = game.renderFrame(300, 150);
        // Folded: a 16 × 16 fill in 0x40000000 at the origin, and a bottom line in 0x66CCBB.
        assertTrue(hasFill(g, 0, 0, 16, 16, 0x40000000));
        assertTrue(g.fills.stream().anyMatch(f -> f.y1() == y + ChapterPanel.ROW_HEIGHT - 1 && (f.color() & 0xFFFFFF) == 0x66CCBB));
        GROUP.setGuiCollapsed(false);
        chapterPanel().refreshWidgets();
        g = game.renderFrame(300, 150);
        assertFalse(hasFill(g, 0, 0, 16, 16, 0x40000000));
        // Unfolded: no 16 × 16 fill, the bottom line turns 0x448877, and a 3 × 3 mark in 0xAAFFFF
        // sits at x 0 from y + 2.
        assertTrue(g.fills.stream().anyMatch(f -> f.y1() == y + ChapterPanel.ROW_HEIGHT - 1 && (f.color() & 0xFFFFFF) == 0x448877));
        assertTrue(g.fills.stream().anyMatch(f -> f.equals(new Fill(0, y + 2, 3, y + 5, f.color())) && (f.color() & 0xFFFFFF) == 0xAAFFFF));
    }

    @Test
    void questNodesShowCompletedLockedAndHovered() {
        file.selfTeamData.setCompleted(0x1A, new Date());
        GuiGraphics g = game.renderFrame(BX + 5, AY + 5);
        // With A done, its node fill spans 260,140 to 284,164, 24 pixels square, in 0x843870B2.
        assertTrue(hasFill(g, 260, 140, 284, 164, 0x843870B2));
        assertFalse(hasFill(g, 341, 141, 363, 163, 0x70000000), "B can start: A is done");
        // Passing null un-completes 0x1A, so B, whose only dependency is A, gets the locked
        // overlay in 0x70000000, inset 1 pixel from its node.
        file.selfTeamData.setCompleted(0x1A, null);
        g = game.renderFrame(AX + 5, AY + 5);
        assertTrue(hasFill(g, 341, 141, 363, 163, 0x70000000));
        // Hovering A draws its title in 0xFFCCEEFF, and the library's button colour stays unused.
        assertTrue(g.texts.stream().anyMatch(t -> t.text().equals("Alpha") && t.color() == 0xFFCCEEFF));
        assertFalse(hasColor(g, Theme.BUTTON));
    }

    @Test
    void listedQuestJumpsToItsChapterUnlessEditing() {
        BFFTBConfig.CHAPTER_JUMPS.set(List.of("1A=2B"));
        // Each click follows a frame at the same point, so the hover state set by the render is on
        // A when the click lands.
        game.renderFrame(AX + 5, AY + 5);
        game.mouseClick(AX + 5, AY + 5, 0);
        // With "1A=2B" listed, a click on A switches to chapter 0x2B and opens no quest.
        assertEquals(0x2B, screen.getSelectedChapter().id);
        assertNull(screen.getViewedQuest());
        screen.selectChapter(FIRST);
        // In editing mode the same click ignores the jump and views A.
        file.setEditingMode(true);
        game.renderFrame(AX + 5, AY + 5);
        game.mouseClick(AX + 5, AY + 5, 0);
        assertSame(A, screen.getViewedQuest());
    }

    @Test
    void dependencyLinesFollowTheHideFlags() {
        // Only x1 and x2 of this Fill are used below. The line runs from A's centre at 272 to B's
        // centre at 352, from y 151 to 153 around the shared centre height of 152.
        Fill line = new Fill(272, 151, 352, 153, 0);
        GuiGraphics g = game.renderFrame(300, 250);
        // The line is drawn, in some colour, while the mouse is away from both nodes.
        assertTrue(g.fills.stream().anyMatch(f -> f.equals(new Fill(272, 151, 352, 153, f.color()))));
        A.hideDependentLines = true;
        g = game.renderFrame(300, 250);
        // With hideDependentLines set on A, the line is gone while nothing is hovered.
        assertFalse(g.fills.stream().anyMatch(f -> f.x1() == line.x1() && f.x2() == line.x2()));
        g = game.renderFrame(AX + 5, AY + 5);
        assertTrue(g.fills.stream().anyMatch(f -> f.x1() == 272 && f.x2() == 352), "drawn while A is hovered");
    }

    @Test
    void questPanelIsClippedRightOfTheChapterList() {
        GuiGraphics g = game.renderFrame(300, 250);
        // The first scissor starts at x 160, the right edge of the chapter list.
        assertEquals(160, g.scissorsPushed.get(0)[0]);
        assertEquals(Minecraft.m_91087_().m_91268_().m_85445_(), g.scissorsPushed.get(0)[2], "to the window's right edge");
        // The stack is empty after the frame, so every pushed scissor was popped.
        assertTrue(g.scissorStack.isEmpty());
    }

    @Test
    void hudShowsEyeReticleAndPlayer() {
        GuiGraphics g = game.renderFrame(300, 200);
        String name = mc.f_91074_.m_7755_().getString();
        // The player's name sits 111 from the right edge, centred vertically in a 30-pixel strip
        // that starts 48 from the bottom, in 0xFFBBDDFF.
        assertTrue(g.texts.stream().anyMatch(t -> t.text().equals(name) && t.x() == SW - 111 && t.y() == SH - 48 + (30 - mc.f_91062_.f_92710_) / 2
                && t.color() == 0xFFBBDDFF));
        // A 3 × 3 reticle fill centred on the mouse at (300, 200), spanning 299 to 302, in
        // 0xCCEEFF.
        assertTrue(g.fills.stream().anyMatch(f -> f.x1() == 299 && f.y1() == 199 && f.x2() == 302 && f.y2() == 202 && (f.color() & 0xFFFFFF) == 0xCCEEFF));
        // Some fill is drawn within 45 pixels of the horizontal centre and starts above y 30.
        assertTrue(g.fills.stream().anyMatch(f -> f.x1() >= SW / 2 - 45 && f.x2() <= SW / 2 + 45 && f.y1() < 30));
    }

    @Test
    void viewedQuestGetsItsBackgroundAndTypesOut() throws Exception {
        game.renderFrame(AX + 5, AY + 5);
        game.mouseClick(AX + 5, AY + 5, 0);
        // The view panel is placed at 50,20 with a size of 200 × 150 so that the header fill can
        // be checked exactly.
        viewPanel().setPosAndSize(50, 20, 200, 150);
        // Moving the view's open time 10 seconds back lets the typing finish before this frame.
        animationTime("viewQuestOpenTime", System.currentTimeMillis() - 10_000);
        GuiGraphics g = game.renderFrame(300, 250);
        // The header spans the panel's width, 50 to 250, is 22 high and is drawn in 0xBF335999.
        assertTrue(hasFill(g, 50, 20, 250, 42, 0xBF335999));
        assertTrue(g.strings().contains("Alpha"));
        screen.viewQuest(B);
        assertTrue(SciFiDrawHelper.needsViewQuestOpenTrigger(), "a new quest's first page replays the opening");
        // Switching back to A restarts the typing, so the next frame draws an empty title.
        screen.viewQuest(A);
        g = game.renderFrame(300, 250);
        assertFalse(g.strings().contains("Alpha"), "typing has not started");
        assertTrue(g.strings().contains(""));
        Field title = ViewQuestPanel.class.getDeclaredField("titleField");
        title.setAccessible(true);
        Field raw = dev.ftb.mods.ftblibrary.ui.TextField.class.getDeclaredField("rawText");
        raw.setAccessible(true);
        // Reads ViewQuestPanel.titleField and TextField.rawText by reflection; the full title is
        // back in rawText after the frame, so the partial text is in place only while drawing.
        assertEquals("Alpha", ((net.minecraft.network.chat.Component) raw.get(title.get(viewPanel()))).getString(), "restored after the draw");
    }
}
