// Stand-in for FTB Quests' ViewQuestPanel: the viewed quest's title and text, shown above the quest panel.
package dev.ftb.mods.ftbquests.client.gui.quests;

import dev.ftb.mods.ftblibrary.ui.BlankPanel;
import dev.ftb.mods.ftblibrary.ui.ModalPanel;
import dev.ftb.mods.ftblibrary.ui.TextField;
import dev.ftb.mods.ftblibrary.ui.Theme;
import dev.ftb.mods.ftbquests.quest.Quest;
import net.minecraft.client.gui.GuiGraphics;

public class ViewQuestPanel extends ModalPanel {
    private Quest quest;
    private TextField titleField;
    private BlankPanel panelText;
    private int currentPage;

    public ViewQuestPanel(QuestScreen screen) {
        super(screen);
    }

    /** Shows the quest from its first page; null closes the view. */
    public void setViewedQuest(Quest viewed) {
        Quest old = quest;
        quest = viewed;
        getWidgets().clear();
        if (viewed == null) {
            if (old != null) {
                onClosed();
            }
            return;
        }
        // Only the title and subtitle are built here; FTB Quests' view also shows the quest's
        // description, tasks and rewards.
        titleField = new TextField(this).setText(viewed.getTitle());
        titleField.setPosAndSize(4, 4, width - 8, 12);
        panelText = new BlankPanel(this);
        panelText.setPosAndSize(4, 24, width - 8, height - 28);
        TextField subtitle = new TextField(panelText).setText(viewed.getRawSubtitle());
        subtitle.setPosAndSize(0, 0, width - 8, 12);
        panelText.add(subtitle);
        add(titleField);
        add(panelText);
        setCurrentPage(0);
    }

    public Quest getViewedQuest() {
        return quest;
    }

    private void setCurrentPage(int page) {
        currentPage = page;
    }

    public void onClosed() {
    }

    @Override
    public boolean shouldDraw() {
        return quest != null;
    }

    @Override
    public void draw(GuiGraphics graphics, Theme theme, int x, int y, int w, int h) {
        super.draw(graphics, theme, x, y, w, h);
    }

    @Override
    public void drawBackground(GuiGraphics graphics, Theme theme, int x, int y, int w, int h) {
        theme.drawContextMenuBackground(graphics, x, y, w, h);
    }
}
