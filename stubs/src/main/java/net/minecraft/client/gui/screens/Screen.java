// Stand-in for Minecraft's Screen: sized and initialised by Minecraft.setScreen; the host calls its render, click and key hooks.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import java.util.ArrayList;
import java.util.List;

public abstract class Screen implements Renderable, GuiEventListener {
    /** title */
    protected final Component f_96539_;
    protected final Component title;
    /** minecraft */
    protected Minecraft f_96541_;
    private GuiEventListener focused;

    /** Forge: the client the screen belongs to */
    public Minecraft getMinecraft() {
        return f_96541_;
    }
    /** font */
    protected Font f_96547_;
    protected Font font;
    /** width */
    public int f_96543_;
    public int width;
    /** height */
    public int f_96544_;
    public int height;

    protected Screen(Component title) {
        this.f_96539_ = title;
        this.title = title;
    }

    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<Renderable> renderables = new ArrayList<>();

    /** init(Minecraft, width, height): called by setScreen; clears the widgets, then init */
    public final void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.font;
        this.font = minecraft.font;
        this.f_96543_ = width;
        this.width = width;
        this.f_96544_ = height;
        this.height = height;
        children.clear();
        renderables.clear();
        // Posts no Forge events; with Forge, ScreenEvent.Init.Pre and Post are posted around init.
        m_7856_();
    }

    /** children */
    public List<? extends GuiEventListener> m_6702_() {
        return children;
    }

    /** addRenderableWidget */
    protected <T extends GuiEventListener & Renderable> T m_142416_(T widget) {
        children.add(widget);
        renderables.add(widget);
        return widget;
    }

    /** removeWidget */
    protected void m_169411_(GuiEventListener widget) {
        children.remove(widget);
        renderables.remove(widget);
    }

    /** removed: the screen is being replaced */
    public void m_7861_() {
    }

    protected void init() {
    }

    /** init */
    protected void m_7856_() {
        init();
    }

    /** render: the widgets */
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (Renderable r : List.copyOf(renderables)) {
            r.m_88315_(graphics, mouseX, mouseY, partialTick);
        }
    }

    /** render */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        render(graphics, mouseX, mouseY, partialTick);
    }

    /** mouseReleased */
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        return false;
    }

    /** mouseDragged */
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return false;
    }

    /** tick: once per client tick */
    public void m_86600_() {
    }

    /** charTyped: to the focused edit box */
    public boolean m_5534_(char codePoint, int modifiers) {
        // Only a focused EditBox gets characters; Minecraft's passes them to any focused child.
        return focused instanceof EditBox box && box.m_5534_(codePoint, modifiers);
    }

    /** setFocused: the edit box that takes typed keys */
    public void m_7522_(GuiEventListener listener) {
        if (focused instanceof EditBox old) {
            old.m_93692_(false);
        }
        focused = listener;
        if (listener instanceof EditBox box) {
            box.m_93692_(true);
        }
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double delta) {
        return false;
    }

    /** mouseScrolled */
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        return mouseScrolled(mouseX, mouseY, delta);
    }

    public void renderBackground(GuiGraphics graphics) {
    }

    /** renderBackground */
    public void m_280273_(GuiGraphics graphics) {
        renderBackground(graphics);
    }

    /** getTooltipFromItem: the stack's name */
    public static List<Component> m_280152_(Minecraft minecraft, ItemStack stack) {
        // Name only; Minecraft's gives the item's full tooltip lines.
        return List.of(stack.m_41786_());
    }

    /** mouseMoved */
    public void m_94757_(double mouseX, double mouseY) {
    }

    /** renderDirtBackground */
    public void m_280039_(GuiGraphics graphics) {
    }

    /** mouseClicked: the first widget that takes the click */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (GuiEventListener child : List.copyOf(children)) {
            // Does not focus the clicked child, unlike Minecraft, so an edit box needs setFocused
            // to get typing.
            if (child.m_6375_(mouseX, mouseY, button)) {
                return true;
            }
        }
        return false;
    }

    /** mouseClicked */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        return mouseClicked(mouseX, mouseY, button);
    }

    /** keyPressed: ESC closes where shouldCloseOnEsc allows; other keys go to the focused edit box */
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256 && m_6913_()) {
            m_7379_();
            return true;
        }
        return focused instanceof EditBox box && box.m_7933_(keyCode, scanCode, modifiers);
    }

    /** shouldCloseOnEsc */
    public boolean m_6913_() {
        return true;
    }

    public boolean isPauseScreen() {
        return true;
    }

    /** isPauseScreen */
    public boolean m_7043_() {
        return isPauseScreen();
    }

    public void onClose() {
        f_96541_.m_91152_(null);
    }

    /** onClose */
    public void m_7379_() {
        onClose();
    }
}
