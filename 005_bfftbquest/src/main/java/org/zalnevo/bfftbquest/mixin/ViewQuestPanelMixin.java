/*
 * Restyles the quest detail panel when it belongs to a QuestScreen and the sci-fi theme applies.
 * At the start of draw, the title and every nested TextField under panelText are cut down to the
 * character count SciFiDrawHelper gives, which makes a typewriter reveal. The full texts are kept
 * in two parallel lists, and the draw tail puts them back, so each cut lasts for one frame only.
 * Closing the panel or changing page resets the panel animation, and the next draw start triggers
 * it again when the helper asks for it. The background is replaced with a fading fill, plus a
 * header divider and scan line that appear as the animation progresses.
 */
package org.zalnevo.bfftbquest.mixin;

import dev.ftb.mods.ftblibrary.ui.BlankPanel;
import dev.ftb.mods.ftblibrary.ui.ModalPanel;
import dev.ftb.mods.ftblibrary.ui.Panel;
import dev.ftb.mods.ftblibrary.ui.TextField;
import dev.ftb.mods.ftblibrary.ui.Theme;
import dev.ftb.mods.ftblibrary.ui.Widget;
import dev.ftb.mods.ftbquests.client.gui.quests.QuestScreen;
import dev.ftb.mods.ftbquests.client.gui.quests.ViewQuestPanel;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.zalnevo.bfftbquest.BFFTBConfig;
import org.zalnevo.bfftbquest.theme.SciFiColorPalette;
import org.zalnevo.bfftbquest.theme.SciFiDrawHelper;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = ViewQuestPanel.class, remap = false)
public abstract class ViewQuestPanelMixin extends ModalPanel {

    /**
     * Only present so the mixin class compiles against ModalPanel's constructor;
     * it is never invoked at runtime.
     */
    public ViewQuestPanelMixin() {
        super(null);
    }

    @Inject(method = "onClosed", at = @At("HEAD"), remap = false)
    private void onClosed(CallbackInfo ci) {
        SciFiDrawHelper.resetViewQuestOpenAnimation();
    }

    /**
     * Resetting on each page change restarts the open animation for the new page.
     */
    @Inject(method = "setCurrentPage", at = @At("HEAD"), remap = false)
    private void onSetCurrentPage(int page, CallbackInfo ci) {
        SciFiDrawHelper.resetViewQuestOpenAnimation();
    }

    /** Reflection fields for TextField text manipulation */
    private static Field rawTextField;

    /**
     * Returns null when the field lookup failed or the read throws; callers skip null results.
     */
    private static Component getRawText(TextField tf) {
        try {
            return (Component) rawTextField.get(tf);
        } catch (Exception e) {
            return null;
        }
    }
    private static Field titleFieldField;
    private static Field panelTextField;

    static {
        try {
            titleFieldField = ViewQuestPanel.class.getDeclaredField("titleField");
            titleFieldField.setAccessible(true);
            panelTextField = ViewQuestPanel.class.getDeclaredField("panelText");
            panelTextField.setAccessible(true);
            rawTextField = TextField.class.getDeclaredField("rawText");
            rawTextField.setAccessible(true);
        } catch (Exception ignored) {}
    }

    // ── TextField typewriter ─────────────────────────────────
    private final List<TextField> twWidgets = new ArrayList<>();
    /**
     * Parallel to twWidgets: index i holds the untouched text of the widget at index i. Both lists
     * are filled together, only by applyTypewriterTruncate.
     */
    private final List<Component> twOriginals = new ArrayList<>();

    @Inject(method = "draw", at = @At("HEAD"), remap = false)
    private void onDrawHead(GuiGraphics graphics, Theme theme, int x, int y, int w, int h, CallbackInfo ci) {
        if (!(getGui() instanceof QuestScreen)) return;
        if (!BFFTBConfig.shouldApplySciFi()) return;

        if (SciFiDrawHelper.needsViewQuestOpenTrigger()) {
            SciFiDrawHelper.triggerViewQuestOpenAnimation();
        }

        // Clearing here makes sure the draw tail restores only the fields cut during this frame.
        twWidgets.clear();
        twOriginals.clear();

        try {
            TextField titleField = (TextField) titleFieldField.get(this);
            if (titleField != null) {
                Component raw = getRawText(titleField);
                if (raw != null && !raw.getString().isEmpty()) {
                    applyTypewriterTruncate(titleField, raw);
                }
            }
            BlankPanel panelText = (BlankPanel) panelTextField.get(this);
            if (panelText != null) {
                collectTextFields(panelText);
            }
        } catch (Exception ignored) {}
    }

    /**
     * For "Hello", 3 visible characters give "Hel", and 0 or fewer give an empty string. At 5 or
     * more the field is left alone and not recorded, so only changed fields are restored.
     */
    private void applyTypewriterTruncate(TextField tf, Component raw) {
        String full = raw.getString();
        int visible = SciFiDrawHelper.getTypewriterChars(full);
        if (visible >= full.length()) return; // fully revealed
        twWidgets.add(tf);
        twOriginals.add(raw);
        if (visible <= 0) {
            tf.setText("");
        } else {
            tf.setText(full.substring(0, visible));
        }
    }

    /**
     * Walks the tree depth-first. A child that is both a TextField and a Panel is cut and also
     * searched.
     */
    private void collectTextFields(Panel panel) {
        for (Widget child : panel.getWidgets()) {
            if (child instanceof TextField) {
                TextField tf = (TextField) child;
                Component raw = getRawText(tf);
                if (raw != null && !raw.getString().isEmpty()) {
                    applyTypewriterTruncate(tf, raw);
                }
            }
            if (child instanceof Panel) {
                collectTextFields((Panel) child);
            }
        }
    }

    /**
     * The config is not checked here. When the draw start returned early the lists are already
     * empty, since the last tail cleared them, so this loop does nothing.
     */
    @Inject(method = "draw", at = @At("TAIL"), remap = false)
    private void onDrawTail(GuiGraphics graphics, Theme theme, int x, int y, int w, int h, CallbackInfo ci) {
        if (!(getGui() instanceof QuestScreen)) return;
        // Restore TextField text after draw()
        for (int i = 0; i < twWidgets.size(); i++) {
            twWidgets.get(i).setText(twOriginals.get(i));
        }
        twWidgets.clear();
        twOriginals.clear();
    }

    @Inject(method = "drawBackground", at = @At("HEAD"), cancellable = true, remap = false)
    private void onDrawBackground(GuiGraphics graphics, Theme theme, int x, int y, int w, int h, CallbackInfo ci) {
        if (!(getGui() instanceof QuestScreen) || !BFFTBConfig.shouldApplySciFi()) return;
        ci.cancel();

        float animProgress = SciFiDrawHelper.getViewQuestOpenProgress();
        float pt = Minecraft.m_91087_().getPartialTick();

        int gx = this.getX();  // screen left position
        int gy = this.getY();  // screen top position
        int gw = this.getWidth();
        int gh = this.getHeight();

        // Semi-transparent panel fill
        float bgAlpha = Math.min(animProgress * 2.5f, 1f) * 0.65f;
        int bgColor = SciFiDrawHelper.argbPublic(new float[]{
                SciFiColorPalette.BG_PANEL[0], SciFiColorPalette.BG_PANEL[1],
                SciFiColorPalette.BG_PANEL[2], bgAlpha});
        graphics.m_280509_(gx, gy, gx + gw, gy + gh, bgColor);

        // Header divider (once the animation is past 20%)
        if (animProgress > 0.2f) {
            // The header band is 22 pixels high, and the scan line below starts at gy + 23 to
            // cover the rest of the panel.
            SciFiDrawHelper.drawHeaderDivider(graphics, gx, gy, gw, 22);
        }

        // Breathing border
        SciFiDrawHelper.drawBreathingBorder(graphics, gx, gy, gw, gh, pt);

        // Scan line (once the animation is past 30%)
        if (animProgress > 0.3f) {
            SciFiDrawHelper.drawScanLine(graphics, gx, gy + 23, gw, gh - 23);
        }

        // Opening animation overlay
        SciFiDrawHelper.drawPanelOpenEffect(graphics, gx, gy, gw, gh);
    }
}
