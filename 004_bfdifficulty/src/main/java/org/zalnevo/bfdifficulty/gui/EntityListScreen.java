/*
 * A scrollable screen that lists every registered entity type except f_20532_, sorted by registry
 * id, with a button on each row that adds that id to the named list. The constructor takes a
 * snapshot of the registry and copies the current list. m_7856_ derives maxScrollY from the screen
 * height. The render, wheel, click and drag handlers all share scrollY, maxScrollY and dragging.
 * Clicking the button of an unmarked row sends AddToListPacket to the server and marks the row
 * locally, so it shows as done at once. Entries can only be added here, never removed.
 */
package org.zalnevo.bfdifficulty.gui;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.registries.ForgeRegistries;

import org.zalnevo.bfdifficulty.network.NetworkHandler;

public class EntityListScreen extends Screen {

    /**
     * This is the row height in pixels. Rendering, wheel scrolling and click hit-testing all
     * divide by it, so changing it keeps them consistent.
     */
    private static final int ENTRY_HEIGHT = 22;
    private static final int PANEL_TOP = 35;
    private static final int PANEL_BOTTOM_MARGIN = 5;
    private static final int PANEL_WIDTH = 300;
    private static final int SCROLLBAR_WIDTH = 4;
    private static final int BUTTON_WIDTH = 36;
    private static final int CARD_EVEN = 0x20FFFFFF;
    private static final int CARD_ODD = 0x18FFFFFF;
    private static final int BUTTON_NORMAL = 0xFF4A4A4A;
    private static final int BUTTON_HOVER = 0xFF6A6A6A;
    private static final int BUTTON_DONE = 0xFF2D5A2D;
    private static final int SCROLLBAR_TRACK = 0x30FFFFFF;
    private static final int SCROLLBAR_THUMB = 0x60FFFFFF;

    private final String listType;
    private final List<EntityType<?>> entityTypes;
    private final Set<String> inList;

    /**
     * This is the pixel offset of the list. Every writer clamps it to the range 0 to maxScrollY.
     */
    private int scrollY;
    private int maxScrollY;
    private boolean dragging;

    public EntityListScreen(String listType, Set<String> currentList) {
        super(Component.m_237115_("bf_difficulty.screen." + listType));
        this.listType = listType;
        // The set is copied so that marking rows after a click never modifies the caller's set.
        this.inList = new HashSet<>(currentList);
        this.entityTypes = new ArrayList<>();

        for (EntityType<?> type : ForgeRegistries.ENTITY_TYPES) {
            if (type != EntityType.f_20532_) {
                entityTypes.add(type);
            }
        }
        // Sorts by the full "namespace:path" string, so for example minecraft:bat comes before
        // minecraft:zombie. A type with a null key compares as equal to everything.
        entityTypes.sort((a, b) -> {
            ResourceLocation ka = ForgeRegistries.ENTITY_TYPES.getKey(a);
            ResourceLocation kb = ForgeRegistries.ENTITY_TYPES.getKey(b);
            if (ka != null && kb != null) {
                return ka.toString().compareTo(kb.toString());
            }
            return 0;
        });
    }

    @Override
    protected void m_7856_() {
        int panelHeight = this.f_96544_ - PANEL_TOP - PANEL_BOTTOM_MARGIN;
        // This is the content height minus the visible panel height, floored at 0. For example,
        // 100 types on a 240-high screen give panelHeight 200 and maxScrollY 2200 - 200 = 2000. It
        // is only recomputed here, so it reflects the height seen by m_7856_.
        maxScrollY = Math.max(0, entityTypes.size() * ENTRY_HEIGHT - panelHeight);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);

        int startX = (this.f_96543_ - PANEL_WIDTH) / 2;
        int endX = startX + PANEL_WIDTH;
        int panelHeight = this.f_96544_ - PANEL_TOP - PANEL_BOTTOM_MARGIN;

        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 12, 0xFFFFFF);

        Component totalText = Component.m_237110_("bf_difficulty.screen.total", entityTypes.size());
        graphics.m_280430_(this.f_96547_, totalText, startX, PANEL_TOP - 12, 0xA0A0A0);

        graphics.m_280588_(startX, PANEL_TOP, startX + PANEL_WIDTH, PANEL_TOP + panelHeight);

        // Only the visible rows are drawn. With scrollY 50, startIndex is 2 and baseY is 35 - 6 =
        // 29, so row 2 starts partly above the panel top. The +1 in visibleCount covers the partly
        // shown row at the bottom.
        int startIndex = scrollY / ENTRY_HEIGHT;
        int visibleCount = panelHeight / ENTRY_HEIGHT + 1;
        int endIndex = Math.min(entityTypes.size(), startIndex + visibleCount);
        int baseY = PANEL_TOP - (scrollY % ENTRY_HEIGHT);

        for (int i = startIndex; i < endIndex; i++) {
            int entryY = baseY + (i - startIndex) * ENTRY_HEIGHT;

            EntityType<?> type = entityTypes.get(i);
            ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(type);
            // A row without a key is skipped but keeps its slot, so positions stay aligned with
            // the indices used by the click handler.
            if (key == null) continue;

            String entityId = key.toString();
            String displayName = type.m_20676_().getString();
            int cardColor = (i % 2 == 0) ? CARD_EVEN : CARD_ODD;
            graphics.m_280509_(startX, entryY, startX + PANEL_WIDTH - SCROLLBAR_WIDTH, entryY + ENTRY_HEIGHT - 1, cardColor);

            String line = entityId + " - " + displayName;
            // The width left for text after the scrollbar, the button and padding is 300 - 4 - 36
            // - 12 = 248 pixels.
            int maxWidth = PANEL_WIDTH - SCROLLBAR_WIDTH - BUTTON_WIDTH - 12;
            if (this.f_96547_.m_92895_(line) > maxWidth) {
                // The line is cut to leave room for the width of "...", so the line with the dots
                // still fits within maxWidth.
                line = this.f_96547_.m_92834_(line, maxWidth - this.f_96547_.m_92895_("...")) + "...";
            }
            graphics.m_280488_(this.f_96547_, line, startX + 4, entryY + (ENTRY_HEIGHT - 9) / 2 + 1, 0xCCCCCC);

            // 按钮右侧与滚动条之间留 4 像素间距
            int btnX = endX - SCROLLBAR_WIDTH - 4 - BUTTON_WIDTH;
            int btnY = entryY + 2;
            int btnH = ENTRY_HEIGHT - 5;
            // Hover is tested over the full row height, not just the button rectangle, and uses
            // the same horizontal range that m_6375_ uses for clicks.
            boolean hovered = mouseX >= btnX && mouseX <= btnX + BUTTON_WIDTH &&
                    mouseY >= entryY && mouseY <= entryY + ENTRY_HEIGHT - 1;
            boolean done = inList.contains(entityId);
            // Rows already in the list always use the done colour, whatever the hover state.
            int btnColor = done ? BUTTON_DONE : (hovered ? BUTTON_HOVER : BUTTON_NORMAL);
            graphics.m_280509_(btnX, btnY, btnX + BUTTON_WIDTH, btnY + btnH, btnColor);

            String btnText = done ? "✓" : "+";
            int btnTextX = btnX + BUTTON_WIDTH / 2;
            graphics.m_280137_(this.f_96547_, btnText, btnTextX, entryY + (ENTRY_HEIGHT - 9) / 2 + 1, done ? 0x88FF88 : 0xFFFFFF);
        }

        graphics.m_280618_();

        if (maxScrollY > 0) {
            int scrollbarX = startX + PANEL_WIDTH - SCROLLBAR_WIDTH;
            int trackH = panelHeight;
            // The thumb size is proportional to the visible fraction of the content, with a
            // minimum of 16. For example, 200 * 200 / 2200 gives 18.
            int thumbH = Math.max(16, trackH * panelHeight / (entityTypes.size() * ENTRY_HEIGHT));
            // Maps scrollY/maxScrollY onto the track length minus the thumb height. This line is
            // reached only when maxScrollY > 0, so the division is never by zero.
            int thumbY = PANEL_TOP + (int)((float) scrollY / maxScrollY * (trackH - thumbH));
            graphics.m_280509_(scrollbarX, PANEL_TOP, scrollbarX + SCROLLBAR_WIDTH, PANEL_TOP + trackH, SCROLLBAR_TRACK);
            graphics.m_280509_(scrollbarX, thumbY, scrollbarX + SCROLLBAR_WIDTH, thumbY + thumbH, SCROLLBAR_THUMB);
        }

        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Each wheel step of delta 1 moves one row, and a negative delta scrolls down. For
        // example, scrollY 0 with delta -1 becomes 22, clamped to maxScrollY.
        scrollY = (int) Math.max(0, Math.min(maxScrollY, scrollY - delta * ENTRY_HEIGHT));
        return true;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button != 0) return super.m_6375_(mouseX, mouseY, button);

        int startX = (this.f_96543_ - PANEL_WIDTH) / 2;
        int endX = startX + PANEL_WIDTH;
        int panelHeight = this.f_96544_ - PANEL_TOP - PANEL_BOTTOM_MARGIN;

        if (mouseX < startX || mouseX > endX || mouseY < PANEL_TOP || mouseY > PANEL_TOP + panelHeight) {
            return super.m_6375_(mouseX, mouseY, button);
        }

        // Converts the mouse position to content coordinates. For example, mouseY 100 with scrollY
        // 50 gives 100 - 35 + 50 = 115, which is row 5.
        int relativeY = (int) mouseY - PANEL_TOP + scrollY;
        int index = relativeY / ENTRY_HEIGHT;

        if (index >= 0 && index < entityTypes.size()) {
            EntityType<?> type = entityTypes.get(index);
            ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(type);
            if (key == null) return super.m_6375_(mouseX, mouseY, button);

            String entityId = key.toString();
            int btnX = endX - SCROLLBAR_WIDTH - 4 - BUTTON_WIDTH;

            // Only x is checked, so any y within the row hits the button. A click on an id that is
            // already present is still consumed but sends nothing, so no duplicate packet goes
            // out.
            if (mouseX >= btnX && mouseX <= btnX + BUTTON_WIDTH) {
                if (!inList.contains(entityId)) {
                    NetworkHandler.CHANNEL.sendToServer(new NetworkHandler.AddToListPacket(listType, entityId));
                    inList.add(entityId);
                }
                return true;
            }
        }

        // A click in the rightmost SCROLLBAR_WIDTH pixels of the panel jumps the list to the same
        // fraction of maxScrollY as the click's position in the panel, and starts a drag. The
        // button range ends 4 pixels earlier, so the two areas never overlap.
        if (maxScrollY > 0 && mouseX >= endX - SCROLLBAR_WIDTH) {
            float ratio = ((float)(mouseY - PANEL_TOP)) / panelHeight;
            scrollY = (int) Math.max(0, Math.min(maxScrollY, ratio * maxScrollY));
            dragging = true;
            return true;
        }

        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // Releasing any mouse button ends the drag, even if it started outside the scrollbar.
        dragging = false;
        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Dragging uses the absolute mouseY, the same mapping as the initial click, rather than
        // accumulating dragY.
        if (dragging && maxScrollY > 0) {
            int panelHeight = this.f_96544_ - PANEL_TOP - PANEL_BOTTOM_MARGIN;
            float ratio = ((float)(mouseY - PANEL_TOP)) / panelHeight;
            scrollY = (int) Math.max(0, Math.min(maxScrollY, ratio * maxScrollY));
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_7043_() { return false; }
}
