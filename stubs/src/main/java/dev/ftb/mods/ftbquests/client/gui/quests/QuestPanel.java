// Stand-in for FTB Quests' QuestPanel: the selected chapter's quest buttons, and the one under the mouse.
package dev.ftb.mods.ftbquests.client.gui.quests;

import dev.ftb.mods.ftblibrary.ui.Panel;
import dev.ftb.mods.ftblibrary.ui.Theme;
import dev.ftb.mods.ftblibrary.ui.Widget;
import dev.ftb.mods.ftbquests.quest.Chapter;
import dev.ftb.mods.ftbquests.quest.Quest;
import net.minecraft.client.gui.GuiGraphics;

public class QuestPanel extends Panel {
    private QuestButton mouseOverQuest;

    public QuestPanel(QuestScreen screen) {
        super(screen);
    }

    /** One button for each quest of the chapter. */
    public void refreshWidgets(Chapter chapter) {
        getWidgets().clear();
        if (chapter != null) {
            for (Quest quest : chapter.getQuests()) {
                add(new QuestButton(this, quest));
            }
        }
    }

    @Override
    public void updateMouseOver(int mouseX, int mouseY) {
        super.updateMouseOver(mouseX, mouseY);
        mouseOverQuest = null;
        for (Widget widget : getWidgets()) {
            if (widget instanceof QuestButton button && button.isMouseOver()) {
                mouseOverQuest = button;
            }
        }
    }

    @Override
    public void draw(GuiGraphics graphics, Theme theme, int x, int y, int w, int h) {
        super.draw(graphics, theme, x, y, w, h);
    }

    /** FTB draws the dependency lines here (the stand-in draws none). */
    @Override
    public void drawOffsetBackground(GuiGraphics graphics, Theme theme, int x, int y, int w, int h) {
    }
}
