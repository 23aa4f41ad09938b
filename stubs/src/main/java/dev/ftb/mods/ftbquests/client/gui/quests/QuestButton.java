// Stand-in for FTB Quests' QuestButton: a quest in the quest panel (at the quest's position and size); a click views it.
package dev.ftb.mods.ftbquests.client.gui.quests;

import dev.ftb.mods.ftblibrary.icon.Color4I;
import dev.ftb.mods.ftblibrary.ui.Button;
import dev.ftb.mods.ftblibrary.ui.Theme;
import dev.ftb.mods.ftblibrary.ui.Widget;
import dev.ftb.mods.ftblibrary.ui.input.MouseButton;
import dev.ftb.mods.ftbquests.quest.Quest;
import net.minecraft.client.gui.GuiGraphics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class QuestButton extends Button {
    private final QuestScreen questScreen;
    private final Quest quest;

    public QuestButton(QuestPanel panel, Quest quest) {
        super(panel, quest.getTitle(), Color4I.empty());
        this.questScreen = (QuestScreen) panel.getGui();
        this.quest = quest;
        setPosAndSize((int) quest.x, (int) quest.y, (int) quest.size, (int) quest.size);
    }

    public String getShape() {
        return quest.getShape();
    }

    /** What a move or delete acts on: the quest. */
    public Quest moveAndDeleteFocus() {
        return quest;
    }

    /** The buttons of the quests this one depends on. */
    public Collection<QuestButton> getDependencies() {
        List<QuestButton> buttons = new ArrayList<>();
        for (Widget widget : parent.getWidgets()) {
            if (widget instanceof QuestButton button && quest.getDependencies().contains(button.quest)) {
                buttons.add(button);
            }
        }
        return buttons;
    }

    @Override
    public boolean shouldDraw() {
        return true;
    }

    @Override
    public void onClicked(MouseButton button) {
        if (button.isLeft()) {
            questScreen.viewQuest(quest);
        }
    }

    @Override
    public void draw(GuiGraphics graphics, Theme theme, int x, int y, int w, int h) {
        theme.drawButton(graphics, x, y, w, h);
    }
}
