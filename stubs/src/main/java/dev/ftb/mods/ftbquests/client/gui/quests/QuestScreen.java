// Stand-in for FTB Quests' QuestScreen: the quest book: the chapter list, the selected chapter's quests (dragged to
// scroll), the viewed quest.
package dev.ftb.mods.ftbquests.client.gui.quests;

import dev.ftb.mods.ftblibrary.ui.BaseScreen;
import dev.ftb.mods.ftblibrary.ui.Theme;
import dev.ftb.mods.ftblibrary.ui.input.MouseButton;
import dev.ftb.mods.ftbquests.client.ClientQuestFile;
import dev.ftb.mods.ftbquests.quest.Chapter;
import dev.ftb.mods.ftbquests.quest.Quest;
import net.minecraft.client.gui.GuiGraphics;

import java.util.ArrayList;
import java.util.List;

public class QuestScreen extends BaseScreen {
    /** The colour of FTB's own background. */
    public static final int BACKGROUND = 0xFF101010;
    final ClientQuestFile file;
    final ChapterPanel chapterPanel;
    private final QuestPanel questPanel;
    private final ViewQuestPanel viewQuestPanel;
    private double scrollWidth;
    private double scrollHeight;
    private int prevMouseX;
    private int prevMouseY;
    private MouseButton grabbed;
    private Chapter selectedChapter;
    private final List<Quest> selectedObjects = new ArrayList<>();

    public QuestScreen(ClientQuestFile file, Chapter chapter) {
        this.file = file;
        questPanel = new QuestPanel(this);
        questPanel.setPosAndSize(0, 0, width, height);
        chapterPanel = new ChapterPanel(this);
        chapterPanel.setPosAndSize(0, 0, 160, height);
        viewQuestPanel = new ViewQuestPanel(this);
        viewQuestPanel.setPosAndSize(width / 4, height / 8, width / 2, height * 3 / 4);
        add(questPanel);
        add(chapterPanel);
        add(viewQuestPanel);
        chapterPanel.refreshWidgets();
        selectChapter(chapter);
    }

    /** Shows the chapter's quests (closing the viewed quest); the scroll area reaches the farthest quest. */
    public void selectChapter(Chapter chapter) {
        viewQuestPanel.setViewedQuest(null);
        selectedChapter = chapter;
        selectedObjects.clear();
        questPanel.refreshWidgets(chapter);
        scrollWidth = questPanel.getWidgets().stream().mapToInt(w -> w.posX + w.width).max().orElse(0);
        scrollHeight = questPanel.getWidgets().stream().mapToInt(w -> w.posY + w.height).max().orElse(0);
    }

    public Chapter getSelectedChapter() {
        return selectedChapter;
    }

    /** Adds a quest to the selection (FTB selects with a click while editing). */
    public void select(Quest quest) {
        selectedObjects.add(quest);
    }

    public void viewQuest(Quest quest) {
        viewQuestPanel.setViewedQuest(quest);
    }

    public Quest getViewedQuest() {
        return viewQuestPanel.getViewedQuest();
    }

    public boolean isViewingQuest() {
        return getViewedQuest() != null;
    }

    /** Quest sizes are in pixels at zoom 100. */
    public int getZoom() {
        // Fixed here, while FTB's quest screen lets the player zoom in and out.
        return 100;
    }

    /** A press on no widget grabs the quest panel to drag it. */
    @Override
    public boolean mousePressed(MouseButton button) {
        if (super.mousePressed(button)) {
            return true;
        }
        if (questPanel.isMouseOver() && !isViewingQuest()) {
            grabbed = button;
            prevMouseX = getMouseX();
            prevMouseY = getMouseY();
            return true;
        }
        return false;
    }

    @Override
    public void mouseReleased(MouseButton button) {
        grabbed = null;
    }

    @Override
    public void onClosed() {
    }

    /** FTB's background (its own drag-scroll is not stood in for). */
    @Override
    public void drawBackground(GuiGraphics graphics, Theme theme, int x, int y, int w, int h) {
        graphics.m_280509_(x, y, x + w, y + h, BACKGROUND);
    }

    @Override
    public void drawForeground(GuiGraphics graphics, Theme theme, int x, int y, int w, int h) {
    }
}
