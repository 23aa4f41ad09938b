/*
 * Draws a scrollable two-by-four grid of eight curse cards and lets a left click redeem one. One
 * card index picks both the translation key base and the bit mask that PenitentSkill.isRedeemed
 * tests against the local player; a redeemed card is greyed out and ignores hover and clicks.
 * mouseScrolled changes scrollOffset without bounds, and render both clamps and draws it, so
 * mouseClicked hit-tests against the offset left by the last frame. Clicking an unredeemed card
 * sends its index to the server in a RedeemCursePacket and closes the screen.
 */
package org.zalnevo.bfb.client.screen;

import java.util.List;
import java.util.Objects;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.zalnevo.bfb.epicfight.skill.identity.PenitentSkill;
import org.zalnevo.bfb.network.BFNetwork;
import org.zalnevo.bfb.network.RedeemCursePacket;

@OnlyIn(Dist.CLIENT)
public class PenitentRedemptionScreen extends Screen {
    private static final int COLS = 2;
    private static final int ROWS = 4;
    private static final int CARD_W = 210;
    private static final int CARD_H = 104; // 固定卡片高度
    private static final int GAP_X = 14;
    private static final int GAP_Y = 8;
    /**
     * Full grid width: 2 * 210 + 14 = 434 pixels, used to centre the grid horizontally.
     */
    private static final int GRID_W = COLS * CARD_W + GAP_X;
    /**
     * Full grid height: 4 * 104 + 3 * 8 = 440 pixels, compared with the visible area to get the
     * scroll range.
     */
    private static final int GRID_H = ROWS * CARD_H + (ROWS - 1) * GAP_Y;
    /**
     * The viewport starts 36 pixels down, below the screen title drawn at y = 12.
     */
    private static final int TOP_OFFSET = 36;
    private static final int BOTTOM_PAD = 8;
    private static final int SCROLL_SPEED = 22;

    private static final String[] CURSE_KEYS = {
        "curse.bfb.bullet", "curse.bfb.magic", "curse.bfb.stamina",
        "curse.bfb.food", "curse.bfb.thorns", "curse.bfb.loneliness",
        "curse.bfb.death", "curse.bfb.decay"
    };

    /**
     * Entry i is 1 << i, so the mask at an index is the redeemed bit for the curse key at the same
     * index.
     */
    private static final int[] BIT_MASKS = {1, 2, 4, 8, 16, 32, 64, 128};

    /**
     * Pixels the grid is shifted up; it can leave its range between frames until render pulls it
     * back into 0..maxScroll.
     */
    private double scrollOffset;

    public PenitentRedemptionScreen() {
        super(Component.translatable("screen.bfb.penitent_redemption"));
    }

    @Override
    protected void init() {
        super.init();
        // init also runs when the window is resized, so a resize returns the view to the top.
        scrollOffset = 0;
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        renderBackground(g);

        int viewTop = TOP_OFFSET;
        int viewBottom = this.height - BOTTOM_PAD;
        int viewHeight = viewBottom - viewTop;
        // Example: a 300-pixel-high screen gives viewHeight 292 - 36 = 256 and maxScroll 440 - 256
        // = 184; a screen tall enough to fit the whole grid gives 0 and no scrollbar.
        int maxScroll = Math.max(0, GRID_H - viewHeight);
        if (scrollOffset > maxScroll) scrollOffset = maxScroll;
        if (scrollOffset < 0) scrollOffset = 0;

        int gridLeft = (this.width - GRID_W) / 2;
        int gridTop = viewTop - (int) scrollOffset;

        var player = Minecraft.getInstance().player;
        if (player != null) {
            for (int idx = 0; idx < 8; idx++) {
                // Cards are laid out row by row: idx 3 is column 1, row 1.
                int col = idx % COLS;
                int row = idx / COLS;
                int x = gridLeft + col * (CARD_W + GAP_X);
                int y = gridTop + row * (CARD_H + GAP_Y);

                // A card is skipped only when it lies wholly above or below the viewport; a partly
                // visible card is drawn in full.
                if (y + CARD_H < viewTop || y > viewBottom) continue;

                boolean redeemed = PenitentSkill.isRedeemed(player, BIT_MASKS[idx]);
                // The vertical test covers only the visible part of the card, so its scrolled-off
                // edge does not highlight it; redeemed cards never count as hovered.
                boolean hovered = mouseX >= x && mouseX < x + CARD_W
                        && mouseY >= Math.max(y, viewTop) && mouseY < Math.min(y + CARD_H, viewBottom)
                        && !redeemed;

                int bgColor = redeemed ? 0xFF1A1A1A : hovered ? 0xFF3E3E3E : 0xFF2A2A2A;
                int borderColor = redeemed ? 0xFF444444 : hovered ? 0xFFFFD700 : 0xFF555555;

                g.fill(x, y, x + CARD_W, y + CARD_H, bgColor);
                g.fill(x, y, x + CARD_W, y + 1, borderColor);
                g.fill(x, y + CARD_H - 1, x + CARD_W, y + CARD_H, borderColor);
                g.fill(x, y, x + 1, y + CARD_H, borderColor);
                g.fill(x + CARD_W - 1, y, x + CARD_W, y + CARD_H, borderColor);

                int muted = redeemed ? 0xFF666666 : 0xFFBBBBBB;

                // 标题行
                Component title = redeemed
                        ? Component.translatable(CURSE_KEYS[idx] + ".redeemed")
                        : Component.translatable(CURSE_KEYS[idx]);
                int titleColor = redeemed ? 0xFF888888 : 0xFFFFFF;
                g.drawString(this.font, title, x + 4, y + 5, titleColor, false);

                // 分隔线 (y+16)
                int divY = y + 16;
                g.fill(x + 4, divY, x + CARD_W - 4, divY + 1, 0xFF444444);

                // 诅咒：标题与描述
                g.drawString(this.font, "§4◆ 诅咒", x + 4, y + 19, muted, false);
                Component curseDesc = Component.translatable(CURSE_KEYS[idx] + ".curse_desc");
                List<FormattedCharSequence> curseLines = this.font.split(curseDesc, CARD_W - 8);
                int cy = y + 30;
                for (FormattedCharSequence line : curseLines) {
                    // Curse text starts at y+30 and stops once a line would begin past y+46; with
                    // the vanilla 9-pixel line height, lines at 30 and 39 are drawn, so at most
                    // two lines fit above the divider at y+50.
                    if (cy - y > 46) break;
                    g.drawString(this.font, line, x + 4, cy, muted, false);
                    cy += this.font.lineHeight;
                }

                // 分隔线 (y+50)
                int midY = y + 50;
                g.fill(x + 4, midY, x + CARD_W - 4, midY + 1, 0xFF444444);

                // 反转：标题与描述
                g.drawString(this.font, "§2◆ 反转", x + 4, y + 53, muted, false);
                Component blessDesc = Component.translatable(CURSE_KEYS[idx] + ".desc");
                List<FormattedCharSequence> blessLines = this.font.split(blessDesc, CARD_W - 8);
                int by = y + 64;
                for (FormattedCharSequence line : blessLines) {
                    // Same cap for the reversal text: lines at 64, 73, 82 and 91 are drawn and the
                    // one at 100 is dropped, keeping at most four lines inside the 104-pixel card.
                    if (by - y > 98) break;
                    g.drawString(this.font, line, x + 4, by, muted, false);
                    by += this.font.lineHeight;
                }
            }
        }

        // The title is drawn after the cards, so it stays on top of any card scrolled up under it.
        g.drawCenteredString(this.font, this.title, this.width / 2, 12, 0xFFD700);

        // 滚动条
        if (maxScroll > 0) {
            int barX = this.width - 6;
            // The thumb height is the visible fraction of the grid times the track, at least 16
            // pixels; with viewHeight 256 that is 256 / 440 * 256, about 148.
            int barH = Math.max(16, (int) ((float) viewHeight / GRID_H * viewHeight));
            // The thumb travels the track minus its own height in proportion to scrollOffset /
            // maxScroll; maxScroll is above 0 here, so the division is defined.
            int barY = viewTop + (int) (((float) scrollOffset / maxScroll) * (viewHeight - barH));
            g.fill(barX, viewTop, barX + 4, viewBottom, 0xFF333333);
            g.fill(barX, barY, barX + 4, barY + barH, 0xFFAAAAAA);
        }
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double delta) {
        // A positive delta (wheel up) lowers the offset toward the top, 22 pixels per notch; the
        // event is always consumed, and clamping waits for the next render.
        scrollOffset -= delta * SCROLL_SPEED;
        return true;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only button 0 (left) selects a card; other buttons get the default handling.
        if (button != 0) return super.mouseClicked(mouseX, mouseY, button);

        int viewTop = TOP_OFFSET;
        int viewBottom = this.height - BOTTOM_PAD;
        int gridLeft = (this.width - GRID_W) / 2;
        int gridTop = viewTop - (int) scrollOffset;
        var player = Minecraft.getInstance().player;
        if (player == null) return super.mouseClicked(mouseX, mouseY, button);

        // Clicks above or below the viewport are passed on even over a scrolled card, matching
        // where render allows hover.
        if (mouseY < viewTop || mouseY > viewBottom) {
            return super.mouseClicked(mouseX, mouseY, button);
        }

        for (int idx = 0; idx < 8; idx++) {
            int col = idx % COLS;
            int row = idx / COLS;
            int x = gridLeft + col * (CARD_W + GAP_X);
            int y = gridTop + row * (CARD_H + GAP_Y);

            if (mouseX >= x && mouseX < x + CARD_W && mouseY >= y && mouseY < y + CARD_H) {
                boolean redeemed = PenitentSkill.isRedeemed(player, BIT_MASKS[idx]);
                if (!redeemed) {
                    BFNetwork.CHANNEL.sendToServer(new RedeemCursePacket(idx));
                    // Closing right after sending means one click redeems at most one curse; on
                    // reopening, the redeemed state shown comes from PenitentSkill.
                    onClose();
                }
                // A click on a redeemed card is consumed without sending anything.
                return true;
            }
        }

        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps a singleplayer world running while the screen is open.
        return false;
    }
}
