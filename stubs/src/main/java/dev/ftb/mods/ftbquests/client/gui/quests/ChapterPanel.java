// Stand-in for FTB Quests' ChapterPanel: the chapter list at the left, shown while pinned and no quest is viewed; a
// group's chapters are listed under it unless it is folded.
package dev.ftb.mods.ftbquests.client.gui.quests;

import dev.ftb.mods.ftblibrary.icon.Color4I;
import dev.ftb.mods.ftblibrary.icon.Icon;
import dev.ftb.mods.ftblibrary.ui.Button;
import dev.ftb.mods.ftblibrary.ui.Panel;
import dev.ftb.mods.ftblibrary.ui.Theme;
import dev.ftb.mods.ftblibrary.ui.input.MouseButton;
import dev.ftb.mods.ftbquests.quest.Chapter;
import dev.ftb.mods.ftbquests.quest.ChapterGroup;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import java.util.ArrayList;
import java.util.List;

public class ChapterPanel extends Panel {
    public static final int ROW_HEIGHT = 18;
    private final QuestScreen questScreen;
    private boolean pinned;

    public ChapterPanel(QuestScreen screen) {
        super(screen);
        questScreen = screen;
    }

    /** A row per chapter without a group; a row per group, then its chapters unless folded. */
    public void refreshWidgets() {
        getWidgets().clear();
        List<ChapterGroup> groups = new ArrayList<>();
        for (Chapter chapter : questScreen.file.getAllChapters()) {
            if (chapter.group == null) {
                row(new ChapterButton(this, chapter));
            } else if (!groups.contains(chapter.group)) {
                groups.add(chapter.group);
            }
        }
        for (ChapterGroup group : groups) {
            row(new ChapterGroupButton(this, group));
            if (!group.isGuiCollapsed()) {
                questScreen.file.getAllChapters().stream().filter(c -> c.group == group).forEach(c -> row(new ChapterButton(this, c)));
            }
        }
    }

    private void row(ListButton button) {
        button.setPosAndSize(0, getWidgets().size() * ROW_HEIGHT, width, ROW_HEIGHT);
        add(button);
    }

    public boolean isPinned() {
        return pinned;
    }

    @Override
    public int getX() {
        // Nothing sets pinned in this stub, so the list always sits at -width, off screen to the
        // left; FTB Quests also slides the panel out while it is expanded.
        return isPinned() && !questScreen.isViewingQuest() ? 0 : -width;
    }

    @Override
    public void updateMouseOver(int mouseX, int mouseY) {
        super.updateMouseOver(mouseX, mouseY);
    }

    @Override
    public void drawBackground(GuiGraphics graphics, Theme theme, int x, int y, int w, int h) {
        theme.drawContextMenuBackground(graphics, x, y, w, h);
    }

    public abstract static class ListButton extends Button {
        public final ChapterPanel chapterPanel;

        protected ListButton(ChapterPanel panel, Component title, Icon icon) {
            super(panel, title, icon);
            chapterPanel = panel;
        }
    }

    /** A chapter; a click shows it. */
    public static class ChapterButton extends ListButton {
        private final Chapter chapter;

        public ChapterButton(ChapterPanel panel, Chapter chapter) {
            super(panel, chapter.getTitle(), Color4I.empty());
            this.chapter = chapter;
        }

        @Override
        public void onClicked(MouseButton button) {
            // Any mouse button selects the chapter here; in FTB Quests a right click while editing
            // opens a context menu instead.
            chapterPanel.questScreen.selectChapter(chapter);
        }

        @Override
        public void draw(GuiGraphics graphics, Theme theme, int x, int y, int w, int h) {
            theme.drawButton(graphics, x, y, w, h);
            theme.drawString(graphics, title, x + 2, y + 2, Color4I.WHITE, 0);
        }
    }

    /** A group; a click folds or unfolds it. */
    public static class ChapterGroupButton extends ListButton {
        public final ChapterGroup group;

        public ChapterGroupButton(ChapterPanel panel, ChapterGroup group) {
            super(panel, group.getTitle(), group.icon);
            this.group = group;
        }

        @Override
        public void onClicked(MouseButton button) {
            group.setGuiCollapsed(!group.isGuiCollapsed());
            chapterPanel.refreshWidgets();
        }

        @Override
        public void draw(GuiGraphics graphics, Theme theme, int x, int y, int w, int h) {
            theme.drawButton(graphics, x, y, w, h);
            theme.drawString(graphics, title, x + 2, y + 2, Color4I.WHITE, 0);
        }
    }
}
