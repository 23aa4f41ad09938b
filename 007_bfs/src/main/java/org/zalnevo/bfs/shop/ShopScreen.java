/*
 * Draws a client-side shop screen and turns mouse input into network requests. At the start of
 * each frame the render pass pulls fresh shop data from ShopManager when its version has changed.
 * It then lays out a left tab column, a top bar and a scrolled grid of entry cards, and records
 * which tab, card or button lies under the cursor. The click and scroll handlers act on those
 * recorded hover fields, so they reflect the last drawn frame. Purchases, edits and deletions go
 * to the server as packets, toasts live in one static list shared by every instance, and a double
 * click on a locked entry opens its first unmet quest in the FTB Quests book.
 */
package org.zalnevo.bfs.shop;

import com.mojang.blaze3d.systems.RenderSystem;

import dev.ftb.mods.ftbquests.client.ClientQuestFile;
import dev.ftb.mods.ftbquests.quest.Quest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.zalnevo.bfs.cosmiccoin.CosmicCoinHUD;
import org.zalnevo.bfs.cosmiccoin.ICosmicCoinHolder;
import org.zalnevo.bfs.network.ModNetwork;
import org.zalnevo.bfs.network.RequestShopsPacket;
import org.zalnevo.bfs.network.ShopEditPacket;
import org.zalnevo.bfs.network.ShopPurchasePacket;
import org.zalnevo.bfs.network.SyncCoinPacket;

/**
 * Shop UI with a vertical tab sidebar on the left edge, a top bar and a
 * scrollable, animated entry grid that adapts to the screen resolution.
 */
@OnlyIn(Dist.CLIENT)
public class ShopScreen extends Screen {

    /** Add a toast message to the stack. */
    public static void addToast(Component message) {
        // The shared list is aged, pruned and trimmed before the add, so the newest message always
        // ends up last. With MAX_TOASTS at 1 the while loop empties the list completely, so a new
        // toast replaces any toast still showing instead of stacking under it.
        long now = System.currentTimeMillis();
        // Age existing toasts so they fade out sooner
        for (ToastMessage t : TOASTS) {
            // Pulling each older toast's creation time back by 800 ms makes it look older to the
            // expiry check just below and to the fade curve in renderToasts. For example, a toast
            // 1,800 ms old is treated as 2,600 ms old here and is dropped, because that exceeds
            // the 2,500 ms lifetime.
            t.createdAt -= 800; // Slightly aged
        }
        // Remove old expired toasts
        TOASTS.removeIf(t -> now - t.createdAt > TOAST_DURATION);
        // Enforce max toasts
        while (TOASTS.size() >= MAX_TOASTS) {
            // Removing index 0 drops the oldest toast first, and the >= test leaves room for the
            // toast about to be added.
            TOASTS.remove(0);
        }
        // The new toast gets the unaged current time, so it plays the full slide-in, hold and fade
        // cycle of TOAST_DURATION.
        ToastMessage t = new ToastMessage();
        t.message = message;
        t.createdAt = now;
        TOASTS.add(t);
    }

    // ---- Layout ----
    private static final int SIDEBAR_WIDTH = 22;

    /**
     * Side length of each square shop tab. Inside the 22 px sidebar this places every tab at x =
     * (22 - 20) / 2 = 1.
     */
    private static final int TAB_SIZE = 20;
    /**
     * Vertical space between tabs, so each tab starts 22 px below the one before it.
     */
    private static final int TAB_GAP = 2;
    /**
     * The grid top, the first tab and the vertical centring of the toast row are all derived from
     * this height.
     */
    private static final int TOP_BAR_HEIGHT = 30;
    private static final int PADDING = 4;
    /**
     * Smallest slot width used to pick the column count. Actual slots are usually wider, because
     * the grid width is split evenly among the columns.
     */
    private static final int MIN_ENTRY_WIDTH = 100;
    /**
     * Row pitch of the grid. It drives visibleRows, the row positions and the scroll math, while
     * each card is drawn CARD_HEIGHT tall inside its row.
     */
    private static final int ENTRY_HEIGHT = 48;
    private static final int CARD_HEIGHT = 44; // ENTRY_HEIGHT minus 2px margin

    // ---- Colours ----
    private static final int OVERLAY_COLOR = 0xCC7788BB;
    /**
     * All colours are packed ARGB with alpha in the top byte. modulateAlpha scales that byte, and
     * alphaColor replaces it.
     */
    private static final int CARD_BG_COLOR = 0xF0EAF2FF;
    private static final int SIDEBAR_BG_COLOR = 0xCC7788BB;
    private static final int BORDER_COLOR = 0xFF4477BB;
    private static final int ACCENT_COLOR = 0xFF4477CC;
    private static final int ACCENT_HOVER = 0xFF5588EE;
    private static final int ACCENT_DIM = 0x664477CC;
    private static final int TEXT_COLOR = 0xFF335577;
    private static final int TITLE_COLOR = 0xFF1A3366;
    private static final int DIM_COLOR = 0xFF8899AA;
    private static final int DIV_COLOR = 0xFFCCDDFF;
    private static final int GLOW_COLOR = 0x44AACCFF;
    private static final int DIAMOND_COLOR = 0xFFCCDDFF;
    private static final int DIAMOND_GLOW = 0x66CCDDFF;

    /**
     * Toast lifetime in milliseconds, measured from createdAt. Both addToast and renderToasts drop
     * toasts older than this.
     */
    private static final long TOAST_DURATION = 2500;
    /**
     * At 1, addToast clears the whole list before each add, so at most one toast exists at a time.
     */
    private static final int MAX_TOASTS = 1;
    /** Age offset applied to existing toasts when a new one is added. */
    private static final long TOAST_ACCELERATION = 800;

    /**
     * Static, so it is shared by every ShopScreen instance and can be filled through addToast
     * while no screen is open. A queued toast still shows when a screen opens, provided it has not
     * expired. Only addToast and renderToasts change the list.
     */
    private static final List<ToastMessage> TOASTS = new ArrayList<>();

    // ---- Sparkle particles ----
    private long animTime;
    /**
     * Length of the three sparkle arrays below.
     */
    private static final int SPARKLE_COUNT = 24;

    // ---- Data ----
    private final List<String> shopNames;
    /**
     * Name key of the current shop. It is null when no shops exist, and it is what purchase, edit
     * and delete packets carry.
     */
    private String selectedShopName;
    /**
     * Resolved from selectedShopName and may be null. Every reader checks it, and its entries
     * list, before use.
     */
    private ShopConfig selectedShop;

    // ---- State ----
    private int scrollOffset;
    /**
     * Largest allowed scrollOffset, counted in rows like scrollOffset itself. It is recomputed
     * every frame in render, so a scroll before the first frame clamps to 0.
     */
    private int maxScroll;
    /**
     * Number of whole rows that fit in the grid height, never less than 1.
     */
    private int visibleRows;
    /**
     * Hover fields use -1 or false for "nothing". render clears them each frame and the
     * sub-renderers set them, so the click handler sees the state of the last drawn frame.
     */
    private int hoveredTab = -1;
    private int hoveredEntryIdx = -1;

    // ---- Click animation ----
    private int clickedEntryIdx = -1;
    /**
     * Time, in animTime units, at which a purchase click started the 600 ms ripple on
     * clickedEntryIdx.
     */
    private long clickAnimStart;
    /**
     * Column count and slot width, recomputed every frame from the current grid width before
     * renderGrid and renderEntry read them.
     */
    private int cols;
    private int entryWidth;
    /**
     * Last locked entry clicked. Together with lastLockedClickTime it detects a second click
     * within 500 ms; -1 means none.
     */
    private int lastLockedClickIdx = -1;

    // ---- Hover sound ----
    /** Entry hovered in the previous frame. */
    private int prevHoveredEntryIdx = -1;

    // ---- Locked entry double-click tracking ----
    private long lastLockedClickTime;

    // ---- "+" add entry button ----
    private boolean hoveredAddEntry;
    /**
     * Set while rendering when the cursor is over the sidebar "+" button that opens the new-shop
     * editor.
     */
    private boolean hoveredAddShop;
    /**
     * Card whose small delete button is under the cursor this frame. While it is set, the entry
     * tooltip is suppressed and that card shows a prompt instead of its content.
     */
    private int hoveredDeleteIdx = -1;
    /**
     * Card armed by a first click on its delete button. A second click on the same button within
     * 600 ms of pendingDeleteTime sends the delete; -1 means nothing is armed.
     */
    private int pendingDeleteIdx = -1;
    private long pendingDeleteTime;

    // ---- Delete shop button ----
    private boolean hoveredDeleteShop;
    /**
     * Armed state for deleting the whole selected shop, using the same 600 ms window. Any primary
     * click that gets past the shop-delete branch clears it.
     */
    private boolean pendingDeleteShop;
    private long pendingDeleteShopTime;

    // ---- Dynamic refresh ----
    private int lastShopVersion = -1;

    // ---- Sparkle particle data ----
    private final float[] sparkleX = new float[SPARKLE_COUNT];
    /**
     * Sparkle positions in screen coordinates plus a 0..1 phase each, filled by initSparkles from
     * a fixed seed.
     */
    private final float[] sparkleY = new float[SPARKLE_COUNT];
    private final float[] sparklePhase = new float[SPARKLE_COUNT];
    /**
     * Cleared whenever the selected shop is re-resolved, so the next grid draw reseeds the
     * sparkles inside the grid bounds of that moment.
     */
    private boolean sparklesInit;

    // ---- Ambient stream particles ----
    private static final int STREAM_COUNT = 5;

    /**
     * Per-stream phase offsets in 0..1, reseeded together with the flag just below.
     */
    private final float[] streamPhase = new float[STREAM_COUNT];
    private boolean streamsInit;

    // ================================================================
    // Init
    // ================================================================

    public ShopScreen() {
        // The name list is a copy, so later changes in ShopManager reach this screen only through
        // refreshShopData.
        super(Component.m_237115_("screen.bf_shop.shop"));
        this.shopNames = new ArrayList<>(ShopManager.getShopNames());
    }

    /**
     * Selects the first shop only when none is chosen yet, so running this setup again keeps the
     * current tab. It then plays an opening sound if a player exists, and asks the server for the
     * shop list when mc.m_91403_() is not null.
     */
    @Override
    protected void m_7856_() {
        if (this.selectedShopName == null && !this.shopNames.isEmpty()) {
            this.selectedShopName = this.shopNames.get(0);
            updateSelectedShop();
        }
        // Play a sound on open
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null) {
            mc.f_91074_.m_6330_(SoundEvents.f_11889_, SoundSource.MASTER, 0.4f, 1.4f);
        }
        if (mc.m_91403_() != null) {
            // Nothing waits for a reply here. The screen notices new data only when
            // ShopManager.getVersion changes, which is checked on every render.
            ModNetwork.CHANNEL.sendToServer(new RequestShopsPacket());
        }
    }

    /**
     * Re-resolves the config for the current name and resets per-shop view state. Scrolling
     * returns to the top, and both particle layers reseed on the next grid draw.
     */
    private void updateSelectedShop() {
        this.selectedShop = ShopManager.getShop(this.selectedShopName);
        this.scrollOffset = 0;
        this.sparklesInit = false;
        this.streamsInit = false;
    }

    /**
     * Called at the start of every render and after a shop deletion, and does nothing unless the
     * manager's version differs from the last one seen. lastShopVersion starts at -1, so the first
     * call proceeds unless the version itself is -1.
     */
    private void refreshShopData() {
        int currentVersion = ShopManager.getVersion();
        if (currentVersion == this.lastShopVersion) return;
        this.lastShopVersion = currentVersion;

        // The list is cleared and refilled in place because shopNames is final and the tab hover
        // index is a position in it.
        List<String> currentNames = new ArrayList<>(ShopManager.getShopNames());
        this.shopNames.clear();
        this.shopNames.addAll(currentNames);

        // The current name is kept while it still exists; otherwise selection falls back to the
        // first shop, or to null when the list is empty. For example, names [a, b] with b selected
        // become [a] with a selected once b is gone.
        if (this.selectedShopName == null && !this.shopNames.isEmpty()) {
            this.selectedShopName = this.shopNames.get(0);
        } else if (this.selectedShopName != null && !this.shopNames.contains(this.selectedShopName)) {
            this.selectedShopName = this.shopNames.isEmpty() ? null : this.shopNames.get(0);
        }

        // Runs on every version change, even when the selection is unchanged, so any data refresh
        // scrolls the grid back to the top.
        updateSelectedShop();
        // Disarms any entry delete, because an armed index may point at a different entry after
        // the refresh.
        this.pendingDeleteIdx = -1;
    }

    // ================================================================
    // Sparkle init and helpers
    // ================================================================

    private void initSparkles(int gridX, int gridY, int gridW, int gridH) {
        // The fixed seed 42 gives the same pattern every time, spread uniformly over the rectangle
        // passed in. The positions stay fixed in screen space until the next reseed.
        Random rng = new Random(42);
        for (int i = 0; i < SPARKLE_COUNT; i++) {
            this.sparkleX[i] = gridX + rng.nextFloat() * gridW;
            this.sparkleY[i] = gridY + rng.nextFloat() * gridH;
            this.sparklePhase[i] = rng.nextFloat();
        }
        this.sparklesInit = true;
    }

    /**
     * Only phases are seeded, with fixed seed 77. The stream positions are derived each frame from
     * the grid bounds in renderGrid.
     */
    private void initStreams(int gridY, int gridH) {
        Random rng = new Random(77);
        for (int i = 0; i < STREAM_COUNT; i++) {
            this.streamPhase[i] = rng.nextFloat();
        }
        this.streamsInit = true;
    }

    // ================================================================
    // Render
    // ================================================================

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // The order of steps matters. The background comes first, then the data refresh, then
        // layout, then the sidebar, top bar and grid, which set the hover fields read by the hover
        // sound, the tooltips and the next click.
        this.m_280273_(g);
        // One wall-clock snapshot in milliseconds drives every animation this frame, and it also
        // becomes the start time of click ripples.
        this.animTime = System.currentTimeMillis();
        refreshShopData();

        int screenW = this.f_96543_;
        int screenH = this.f_96544_;

        // Semi-transparent overall background
        g.m_280509_(0, 0, screenW, screenH, OVERLAY_COLOR);

        // Grid area bounds (between sidebar and right margin)
        int gridX = SIDEBAR_WIDTH + PADDING;
        // The grid starts at x = 22 + 4 = 26 and y = 30 + 4 = 34, and extends to 4 px from the
        // right edge and down to the bottom of the screen.
        int gridY = TOP_BAR_HEIGHT + PADDING;
        int gridW = screenW - gridX - PADDING;
        int gridH = screenH - gridY;

        // Dynamic column count and entry width
        this.cols = Math.max(2, gridW / MIN_ENTRY_WIDTH);
        // Example: a 427 x 240 screen gives gridW = 397, cols = max(2, 3) = 3, entryWidth = 132
        // and visibleRows = 206 / 48 = 4. At least two columns are always used, so narrow screens
        // get slots below MIN_ENTRY_WIDTH.
        this.entryWidth = gridW / this.cols;
        this.visibleRows = Math.max(1, gridH / ENTRY_HEIGHT);

        // Scroll
        List<ShopConfig.ShopEntry> entries = this.selectedShop != null && this.selectedShop.entries != null
                ? this.selectedShop.entries : List.of();
        // Row count rounds up. For example, 14 entries in 3 columns give 16 / 3 = 5 rows, and with
        // 4 visible rows maxScroll becomes 1. An empty list gives maxScroll 0.
        int totalRows = (entries.size() + this.cols - 1) / this.cols;
        this.maxScroll = Math.max(0, totalRows - this.visibleRows);

        // Hover reset
        this.hoveredTab = -1;
        // Cleared before the renderers run, so anything not under the cursor this frame reads as
        // not hovered.
        this.hoveredEntryIdx = -1;
        this.hoveredDeleteIdx = -1;
        this.hoveredAddEntry = false;
        this.hoveredAddShop = false;
        this.hoveredDeleteShop = false;

        renderSidebar(g, mouseX, mouseY);
        renderTopBar(g, mouseX, mouseY);

        renderGrid(g, gridX, gridY, gridW, gridH, mouseX, mouseY);

        // Hover sound
        if (this.hoveredEntryIdx != this.prevHoveredEntryIdx && this.hoveredEntryIdx >= 0) {
            // Plays only on the frame when the hover moves onto a different card, not while it
            // stays on one card or leaves for empty space.
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91074_ != null) {
                mc.f_91074_.m_6330_(SoundEvents.f_12490_.m_203334_(), SoundSource.MASTER, 0.15f, 2.0f);
            }
        }
        this.prevHoveredEntryIdx = this.hoveredEntryIdx;

        // Drawn after the grid, so toasts sit above the cards and the top bar.
        renderToasts(g, screenW);

        // Tab tooltip
        if (this.hoveredTab >= 0 && this.hoveredTab < this.shopNames.size()) {
            // The tooltip shows the shop's title, looked up again by name. Nothing is shown if the
            // manager has no shop under that name.
            String name = this.shopNames.get(this.hoveredTab);
            ShopConfig cfg = ShopManager.getShop(name);
            if (cfg != null) {
                g.m_280557_(this.f_96547_, Component.m_237113_(cfg.title), mouseX, mouseY);
            }
        }

        // Entry tooltip
        if (this.hoveredEntryIdx >= 0 && this.hoveredDeleteIdx < 0
                && this.selectedShop != null && this.selectedShop.entries != null
                && this.hoveredEntryIdx < this.selectedShop.entries.size()) {
            // The entry tooltip starts from the item's own tooltip lines and adds a price line. It
            // is skipped while a delete button is hovered, and a buy or barter entry with an empty
            // output stack gets no tooltip at all.
            ShopConfig.ShopEntry entry = this.selectedShop.entries.get(this.hoveredEntryIdx);
            List<Component> tooltip = null;

            if (entry.isSellType()) {
                ItemStack input = entry.getInputStack();
                if (!input.m_41619_()) {
                    tooltip = new ArrayList<>(Screen.m_280152_(Minecraft.m_91087_(), input));
                } else {
                    tooltip = new ArrayList<>();
                }
                // The price is grouped by the default locale, so 12345 becomes "12,345" in an
                // English locale.
                tooltip.add(Component.m_237110_("shop.bf_shop.tooltip.sell",
                        String.format("%,d", entry.price)));
            } else {
                ItemStack output = entry.getOutputStack();
                if (!output.m_41619_()) {
                    tooltip = new ArrayList<>(Screen.m_280152_(Minecraft.m_91087_(), output));
                    if (entry.isBuyType()) {
                        tooltip.add(Component.m_237110_("shop.bf_shop.tooltip.price_coins",
                                String.format("%,d", entry.price)));
                    } else if (entry.isBarterType()) {
                        // Barter tooltips show the input count and the input's name. An empty
                        // input adds no price line.
                        ItemStack input = entry.getInputStack();
                        if (!input.m_41619_()) {
                            tooltip.add(Component.m_237110_("shop.bf_shop.tooltip.price_barter",
                                    input.m_41613_(), input.m_41611_()));
                        }
                    }
                }
            }

            // Lock lines are added only when a player exists and ConditionChecker rejects the
            // entry. The quest line appears only when a name is found for the first unmet quest
            // id.
            if (tooltip != null) {
                // If entry requires quests and they are not met, show lock info
                if (Minecraft.m_91087_().f_91074_ != null
                        && !ConditionChecker.check(Minecraft.m_91087_().f_91074_, entry)) {
                    // The empty text line separates the lock section from the price lines above
                    // it.
                    tooltip.add(Component.m_237113_(""));
                    tooltip.add(Component.m_237115_("shop.bf_shop.tooltip.condition_locked"));
                    String questName = ConditionChecker.getQuestName(
                            Minecraft.m_91087_().f_91074_,
                            ConditionChecker.getFirstUnmetQuestId(Minecraft.m_91087_().f_91074_, entry));
                    if (questName != null) {
                        tooltip.add(Component.m_237113_("  " + questName).m_130940_(
                                ChatFormatting.GRAY));
                    }
                    tooltip.add(Component.m_237115_("shop.bf_shop.tooltip.double_click_nav").m_130940_(
                            ChatFormatting.DARK_GRAY));
                }
                g.m_280666_(this.f_96547_, tooltip, mouseX, mouseY);
            }
        }
    }

    // ================================================================
    // Toast rendering
    // ================================================================

    private void renderToasts(GuiGraphics g, int screenW) {
        // Remove expired toasts
        TOASTS.removeIf(t -> System.currentTimeMillis() - t.createdAt > TOAST_DURATION);
        // Expired toasts are removed before the early return, so the shared list shrinks even on
        // frames that draw nothing.
        if (TOASTS.isEmpty()) return;

        long now = System.currentTimeMillis();
        // The toast box is the font line height plus 10 px, centred vertically in the top bar, and
        // clamped to 0 if it is taller than the bar.
        int toastH = this.f_96547_.f_92710_ + 10;
        int toastY = Math.max(0, (TOP_BAR_HEIGHT - toastH) / 2);

        Iterator<ToastMessage> it = TOASTS.iterator();
        while (it.hasNext()) {
            ToastMessage toast = it.next();
            long elapsed = now - toast.createdAt;
            // Progress runs from 0 to 1 over TOAST_DURATION. The first 15 % (375 ms) fades in
            // while sliding down from 18 px above, and the last 15 % fades out. Example: 187.5 ms
            // elapsed gives progress 0.075, t = 0.5, alpha 0.5 and a slide offset of -9 px.
            float progress = Mth.m_14036_((float) elapsed / TOAST_DURATION, 0f, 1f);

            float alpha;
            float slideOffset = 0;
            if (progress < 0.15f) {
                float t = progress / 0.15f;
                alpha = Math.max(0.06f, t); // Never fully zero to avoid pop-in
                slideOffset = (1f - t) * -18f;
            } else if (progress > 0.85f) {
                float t = (progress - 0.85f) / 0.15f;
                alpha = 1f - t;
            } else {
                alpha = 1f;
            }
            // Drop toasts that have faded out
            if (elapsed > 100 && alpha < 0.02f) { it.remove(); continue; }

            // The box is 20 px wider than the text and centred horizontally on the screen.
            String text = toast.message.getString();
            int textW = this.f_96547_.m_92895_(text);
            int toastW = textW + 20;
            int tx = screenW / 2 - toastW / 2;
            int ty = toastY + (int) slideOffset;

            // Background
            int bgAlpha = (int) (224 * alpha);
            // Each layer scales its own peak alpha by the fade: 224 for the background and 255 for
            // the border, stripe and text. At alpha 0.5 the background alpha byte is 112.
            int bgColor = (bgAlpha << 24) | 0xEAF2FF;
            g.m_280509_(tx, ty, tx + toastW, ty + toastH, bgColor);

            // Solid border
            int borderAlpha = (int) (255 * alpha);
            int borderColor = (borderAlpha << 24) | 0x4477BB;
            g.m_280509_(tx, ty, tx + toastW, ty + 1, borderColor);
            g.m_280509_(tx, ty + toastH - 1, tx + toastW, ty + toastH, borderColor);
            g.m_280509_(tx, ty, tx + 1, ty + toastH, borderColor);
            g.m_280509_(tx + toastW - 1, ty, tx + toastW, ty + toastH, borderColor);

            // Colored left stripe accent
            int stripeW = 3;
            int stripeAlpha = (int) (255 * alpha);
            g.m_280509_(tx, ty + 1, tx + stripeW, ty + toastH - 1, (stripeAlpha << 24) | 0x4477CC);

            // Text
            int textAlpha = (int) (255 * alpha);
            g.drawString(this.f_96547_, text, tx + 12, ty + (toastH - this.f_96547_.f_92710_) / 2,
                    (textAlpha << 24) | 0x1A3366, false);

            // Each further toast would sit below the previous box plus 4 px, though with
            // MAX_TOASTS at 1 the list holds at most one toast.
            toastY += toastH + 4;
        }
    }

    // ================================================================
    // Sidebar
    // ================================================================

    private void renderSidebar(GuiGraphics g, int mouseX, int mouseY) {
        // The sidebar spans the full screen height, with a 1 px border in its rightmost column.
        g.m_280509_(0, 0, SIDEBAR_WIDTH, this.f_96544_, SIDEBAR_BG_COLOR);
        g.m_280509_(SIDEBAR_WIDTH - 1, 0, SIDEBAR_WIDTH, this.f_96544_, BORDER_COLOR);

        // Vertical sweep shimmer line
        float shimmerT = (animTime % 4500) / 4500f;
        // The shimmer line crosses the sidebar top to bottom every 4,500 ms. Its alpha wavers
        // between 0.14 and 0.30, with a fainter band above it and another below.
        int shimmerY = (int) (shimmerT * this.f_96544_);
        float shimmerAlpha = 0.22f + 0.08f * (float) Math.sin(animTime * 0.005);
        int shimmerColor = alphaColor(ACCENT_COLOR, shimmerAlpha);
        g.m_280509_(0, shimmerY, SIDEBAR_WIDTH, shimmerY + 2, shimmerColor);
        g.m_280509_(0, shimmerY - 3, SIDEBAR_WIDTH, shimmerY - 1, alphaColor(ACCENT_COLOR, shimmerAlpha * 0.35f));
        g.m_280509_(0, shimmerY + 2, SIDEBAR_WIDTH, shimmerY + 5, alphaColor(ACCENT_COLOR, shimmerAlpha * 0.2f));

        // The first tab lines up with the grid top at y = 34, and tab i starts at 34 + 22 * i.
        int tabY = TOP_BAR_HEIGHT + PADDING;

        for (int i = 0; i < this.shopNames.size(); i++) {
            String name = this.shopNames.get(i);
            ShopConfig config = ShopManager.getShop(name);
            int tabX = (SIDEBAR_WIDTH - TAB_SIZE) / 2;
            boolean active = name.equals(this.selectedShopName);
            // The hit test is inclusive on both edges, covering 21 px in each direction. The
            // stored hover value is the list index, which the click handler maps back through
            // shopNames.
            boolean hovered = mouseX >= tabX && mouseX <= tabX + TAB_SIZE
                    && mouseY >= tabY && mouseY <= tabY + TAB_SIZE;
            if (hovered) this.hoveredTab = i;

            // Outer glow on hover
            if (hovered) {
                float pulse = 0.7f + 0.3f * (float) Math.sin(animTime * 0.01);
                int glowA = modulateAlpha(GLOW_COLOR, pulse);
                g.m_280509_(tabX - 1, tabY - 1, tabX + TAB_SIZE + 1, tabY + TAB_SIZE + 1, glowA);
            }

            // Active and inactive tabs use different fills. Only the active tab also gets the
            // accent strip and the dotted ring.
            int tabBg = active ? 0xCC8899CC : 0xAA6677AA;
            g.m_280509_(tabX, tabY, tabX + TAB_SIZE, tabY + TAB_SIZE, tabBg);

            if (active) {
                // Pulsing left accent strip
                float barPulse = 0.85f + 0.15f * (float) Math.sin(animTime * 0.006);
                int barColor = modulateAlpha(ACCENT_COLOR, barPulse);
                g.m_280509_(tabX - 1, tabY, tabX + 1, tabY + TAB_SIZE, barColor);
                // Subtle inner glow
                g.m_280509_(tabX + 1, tabY, tabX + 3, tabY + TAB_SIZE, ACCENT_DIM);

                // Tech circle around active tab
                int arcCx = tabX + TAB_SIZE / 2;
                int arcCy = tabY + TAB_SIZE / 2;
                int arcR = TAB_SIZE / 2 + 3;
                // Twelve dots, 30 degrees apart, sit on a 13 px radius around the tab centre. The
                // ring turns once per cycle of (animTime * 0.003) % 1, which is about every 333
                // ms.
                for (int a = 0; a < 360; a += 30) {
                    float rad = (float) Math.toRadians(a + (animTime * 0.003f % 1f) * 360f);
                    int dotX = arcCx + (int) (arcR * Math.cos(rad));
                    int dotY = arcCy + (int) (arcR * Math.sin(rad));
                    float dotAlpha = 0.30f + 0.20f * (float) Math.sin(animTime * 0.008 + a);
                    g.m_280509_(dotX, dotY, dotX + 1, dotY + 1,
                            alphaColor(ACCENT_HOVER, dotAlpha));
                }
            }

            int bdr = hovered ? ACCENT_HOVER : BORDER_COLOR;
            g.m_280509_(tabX, tabY, tabX + TAB_SIZE, tabY + 1, bdr);
            g.m_280509_(tabX, tabY + TAB_SIZE - 1, tabX + TAB_SIZE, tabY + TAB_SIZE, bdr);
            g.m_280509_(tabX, tabY, tabX + 1, tabY + TAB_SIZE, bdr);
            g.m_280509_(tabX + TAB_SIZE - 1, tabY, tabX + TAB_SIZE, tabY + TAB_SIZE, bdr);

            if (config != null) {
                // The icon comes from the item id in the config. An unknown or empty id draws no
                // icon, but the tab stays clickable.
                ItemStack icon = makeIconStack(config.icon);
                if (!icon.m_41619_()) {
                    g.m_280480_(icon, tabX + 2, tabY + 2);
                }
            }

            tabY += TAB_SIZE + TAB_GAP;
        }

        // "＋" button — add new shop (only for OPs)
        this.hoveredAddShop = false;
        // The add-shop button appears only for editors, 2 px below the last tab, so it moves as
        // shops are added or removed.
        if (canEdit()) {
            int addTabX = (SIDEBAR_WIDTH - TAB_SIZE) / 2;
            int addTabY = tabY + 2; // slight gap after last shop
            boolean hoverAdd = mouseX >= addTabX && mouseX <= addTabX + TAB_SIZE
                    && mouseY >= addTabY && mouseY <= addTabY + TAB_SIZE;
            if (hoverAdd) this.hoveredAddShop = true;

            int addBg = hoverAdd ? 0xCC556688 : 0x88445566;
            g.m_280509_(addTabX, addTabY, addTabX + TAB_SIZE, addTabY + TAB_SIZE, addBg);
            g.m_280509_(addTabX, addTabY, addTabX + TAB_SIZE, addTabY + 1, hoverAdd ? ACCENT_HOVER : 0xFF556688);
            g.m_280509_(addTabX, addTabY + TAB_SIZE - 1, addTabX + TAB_SIZE, addTabY + TAB_SIZE, hoverAdd ? ACCENT_HOVER : 0xFF556688);
            g.m_280509_(addTabX, addTabY, addTabX + 1, addTabY + TAB_SIZE, hoverAdd ? ACCENT_HOVER : 0xFF556688);
            g.m_280509_(addTabX + TAB_SIZE - 1, addTabY, addTabX + TAB_SIZE, addTabY + TAB_SIZE, hoverAdd ? ACCENT_HOVER : 0xFF556688);

            g.m_280137_(this.f_96547_, "+", addTabX + TAB_SIZE / 2, addTabY + 4,
                    hoverAdd ? 0xFFFFFFFF : DIM_COLOR);

            if (hoverAdd) {
                g.m_280557_(this.f_96547_, Component.m_237115_("screen.bf_shop.new_shop"),
                        mouseX, mouseY);
            }
        }
    }

    // ================================================================
    // Top bar
    // ================================================================

    private void renderTopBar(GuiGraphics g, int mouseX, int mouseY) {
        g.m_280509_(SIDEBAR_WIDTH, 0, this.f_96543_, TOP_BAR_HEIGHT, SIDEBAR_BG_COLOR);

        // Horizontal sweep shimmer
        float sweepT = (animTime % 4000) / 4000f;
        // An 80 px highlight band crosses the bar every 4,000 ms and is clipped so it never covers
        // the sidebar. Alpha falls linearly from 16 at the band's centre; for example, 20 px from
        // the centre gives 16 * 0.5 = 8.
        int sweepX = (int) (sweepT * this.f_96543_);
        int sweepW = 80;
        int sLeft = Math.max(SIDEBAR_WIDTH, sweepX - sweepW / 2);
        int sRight = Math.min(this.f_96543_, sweepX + sweepW / 2);
        if (sLeft < sRight) {
            for (int sx = sLeft; sx < sRight; sx++) {
                float dist = 1f - (float) Math.abs(sx - sweepX) / (sweepW / 2);
                if (dist > 0) {
                    int a = (int) (16 * dist);
                    g.m_280509_(sx, 0, sx + 1, TOP_BAR_HEIGHT, (a << 24) | 0xFFFFFF);
                }
            }
        }

        // Bottom accent line with pulse
        float shimmer = 0.7f + 0.3f * (float) Math.sin(animTime * 0.005);
        // The bottom line's alpha pulses between 0.4 and 1.0 of the border colour's alpha.
        int borderColor = modulateAlpha(BORDER_COLOR, shimmer);
        g.m_280509_(SIDEBAR_WIDTH, TOP_BAR_HEIGHT - 1, this.f_96543_, TOP_BAR_HEIGHT, borderColor);

        if (this.selectedShop != null) {
            g.drawString(this.f_96547_, this.selectedShop.title,
                    SIDEBAR_WIDTH + 8, 8, TITLE_COLOR, false);

            // Subtle underline glow under title
            int titleWidth = this.f_96547_.m_92895_(this.selectedShop.title);
            // The underline alpha swings between 32 and 160 as the pulse moves between 0.2 and
            // 1.0.
            float ulPulse = 0.6f + 0.4f * (float) Math.sin(animTime * 0.007);
            int ulAlpha = (int) (160 * ulPulse);
            g.m_280509_(SIDEBAR_WIDTH + 8, TOP_BAR_HEIGHT - 4,
                    SIDEBAR_WIDTH + 8 + titleWidth, TOP_BAR_HEIGHT - 3,
                    (ulAlpha << 24) | 0x5588EE);

            // × Delete shop button after title (OP only)
            if (canEdit()) {
                // The delete-shop button sits 8 px after the title, so its position follows the
                // title width.
                int delSize = 14;
                int dx = SIDEBAR_WIDTH + 8 + titleWidth + 8;
                int dy = 8;
                boolean hoverDel = mouseX >= dx && mouseX <= dx + delSize
                        && mouseY >= dy && mouseY <= dy + delSize;
                if (hoverDel) this.hoveredDeleteShop = true;

                // The "?" glyph and red colour follow the armed flag alone. They stay after the
                // 600 ms window passes, until another click resolves or clears it.
                boolean pendingDel = this.pendingDeleteShop;
                int delColor = pendingDel ? 0xFFFF4444 : (hoverDel ? 0xFFFF6666 : 0x88CC6666);
                int delBg = hoverDel ? 0x66444444 : 0x00000000;
                g.m_280509_(dx, dy, dx + delSize, dy + delSize, delBg);
                g.m_280509_(dx, dy, dx + delSize, dy + 1, delColor);
                g.m_280509_(dx, dy + delSize - 1, dx + delSize, dy + delSize, delColor);
                g.m_280509_(dx, dy, dx + 1, dy + delSize, delColor);
                g.m_280509_(dx + delSize - 1, dy, dx + delSize, dy + delSize, delColor);
                g.m_280488_(this.f_96547_, pendingDel ? "?" : "x", dx + 4, dy + 3, delColor);
                if (hoverDel) {
                    String tooltipKey = pendingDel
                            ? "screen.bf_shop.delete_shop.confirm"
                            : "screen.bf_shop.delete_shop";
                    g.m_280557_(this.f_96547_, Component.m_237115_(tooltipKey), mouseX, mouseY);
                }
            }
        }

        // Coin display (top right)
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null) {
            // Coins come from the player's capability. A reading of zero is replaced by the last
            // value received through SyncCoinPacket when that value is positive, and the panel is
            // right-aligned 4 px from the screen edge.
            mc.f_91074_.getCapability(ICosmicCoinHolder.CAPABILITY).ifPresent(holder -> {
                long coins = holder.getCoins();
                if (coins == 0 && SyncCoinPacket.lastKnownCoins > 0)
                    coins = SyncCoinPacket.lastKnownCoins;
                String text = CosmicCoinHUD.formatFull(coins);
                int panelW = CosmicCoinHUD.measureWidth(this.f_96547_, text);
                int panelX = this.f_96543_ - panelW - 4;
                CosmicCoinHUD.renderCoinPanel(g, this.f_96547_, panelX, 4, text);
            });
        }
    }

    // ================================================================
    // Grid
    // ================================================================

    private void renderGrid(GuiGraphics g, int gridX, int gridY, int gridW, int gridH,
                              int mouseX, int mouseY) {
        // Uses the same empty-list fallback as render, so a missing shop or missing entries list
        // takes the empty branch.
        List<ShopConfig.ShopEntry> entries = this.selectedShop != null && this.selectedShop.entries != null
                ? this.selectedShop.entries : List.of();

        if (entries.isEmpty()) {
            // "+" add new entry card when empty
            this.hoveredAddEntry = false;
            // With no entries, editors see one add card centred in the grid and other players see
            // a centred empty-shop message. The early return skips the scissor, the particles and
            // the scrollbar.
            if (canEdit()) {
                int iw = this.entryWidth - PADDING;
                int ih = CARD_HEIGHT;
                int ax = gridX + gridW / 2 - iw / 2;
                int ay = gridY + gridH / 2 - ih / 2;
                int ix = ax - 2;
                int iy = ay - 2;
                // Hover is tested on the same shifted rectangle that is drawn, so the hit area
                // matches the visible card.
                boolean hoverAddCard = mouseX >= ix && mouseX <= ix + iw
                        && mouseY >= iy && mouseY <= iy + ih;
                if (hoverAddCard) this.hoveredAddEntry = true;

                int cardBg = hoverAddCard ? 0xCC8899CC : 0x88667788;
                g.m_280509_(ix, iy, ix + iw, iy + ih, cardBg);
                int bdr = hoverAddCard ? ACCENT_HOVER : 0xFF556688;
                g.m_280509_(ix, iy, ix + iw, iy + 1, bdr);
                g.m_280509_(ix, iy + ih - 1, ix + iw, iy + ih, bdr);
                g.m_280509_(ix, iy, ix + 1, iy + ih, bdr);
                g.m_280509_(ix + iw - 1, iy, ix + iw, iy + ih, bdr);

                g.m_280137_(this.f_96547_, "+",
                        ix + iw / 2, iy + ih / 2 - this.f_96547_.f_92710_ / 2,
                        hoverAddCard ? 0xFFFFFFFF : DIM_COLOR);

                if (hoverAddCard) {
                    g.m_280557_(this.f_96547_, Component.m_237115_("screen.bf_shop.new_entry"),
                            mouseX, mouseY);
                }
            } else {
                g.m_280653_(this.f_96547_, Component.m_237115_("shop.bf_shop.empty"),
                        gridX + gridW / 2, gridY + gridH / 2 - this.f_96547_.f_92710_ / 2, DIM_COLOR);
            }
            return;
        }

        // ---- Scissor grid region ----
        RenderSystem.enableScissor(
                (int) (gridX * Minecraft.m_91087_().m_91268_().m_85449_()),
                (int) ((this.f_96544_ - gridY - gridH) * Minecraft.m_91087_().m_91268_().m_85449_()),
                (int) (gridW * Minecraft.m_91087_().m_91268_().m_85449_()),
                (int) (gridH * Minecraft.m_91087_().m_91268_().m_85449_()));

        // ---- Sparkle particles ----
        if (!this.sparklesInit) initSparkles(gridX, gridY, gridW, gridH);
        // Sparkles are created here because the grid bounds are only known while rendering. Each
        // one fades in over the first 30 % of a 5,000 ms cycle and out over the rest, peaking at
        // 0.35 alpha while bobbing up to 6 px vertically. For example, life 0.15 gives 0.5 * 0.35
        // = 0.175.
        for (int i = 0; i < SPARKLE_COUNT; i++) {
            float life = ((this.animTime * 0.0006f + this.sparklePhase[i] * 3.0f) % 3.0f) / 3.0f;
            float alpha = life < 0.3f ? life / 0.3f : (1f - life) / 0.7f;
            alpha *= 0.35f;
            int sx = (int) this.sparkleX[i];
            int sy = (int) (this.sparkleY[i] + Math.sin(this.animTime * 0.0004f + this.sparklePhase[i] * 6.28f) * 6);
            if (alpha > 0.02f) {
                g.m_280509_(sx, sy, sx + 1, sy + 1, alphaColor(0xFFFFFF, alpha));
            }
        }

        // ---- Animated sci-fi grid dots (gently breathing) ----
        int gridStep = 40;
        // A 40 px lattice drifts right at 0.02 px/ms and down at 0.015 px/ms, wrapping every 40
        // px, with alpha breathing between 0.025 and 0.055.
        float gridAlpha = 0.04f + 0.015f * (float) Math.sin(this.animTime * 0.002);
        for (int gx = gridX + (int) ((this.animTime * 0.02f) % gridStep); gx < gridX + gridW; gx += gridStep) {
            for (int gy = gridY + (int) ((this.animTime * 0.015f) % gridStep); gy < gridY + gridH; gy += gridStep) {
                g.m_280509_(gx - 2, gy, gx + 1, gy + 1, alphaColor(ACCENT_COLOR, gridAlpha));
                g.m_280509_(gx + 1, gy, gx + 2, gy + 1, alphaColor(ACCENT_COLOR, gridAlpha * 0.5f));
                g.m_280509_(gx - 1, gy - 2, gx, gy - 1, alphaColor(ACCENT_COLOR, gridAlpha * 0.3f));
                g.m_280509_(gx - 1, gy + 1, gx, gy + 2, alphaColor(ACCENT_COLOR, gridAlpha * 0.3f));
            }
        }

        // ---- Sci-fi hex grid layer (drifting, very subtle) ----
        float hexDrift = (this.animTime * 0.01f) % 1.0f;
        // Rows are 36 * 0.866 = 31.18 px apart, stepped as 31, and every other row is shifted 18
        // px. The loops start one step outside the grid, and the continue drops points that fall
        // outside it.
        int hexStep = 36;
        float hexRowH = hexStep * 0.866f; // ~31px
        float hexAlpha = 0.025f + 0.008f * (float) Math.sin(this.animTime * 0.0015);
        for (int hy = gridY - hexStep + (int) (hexDrift * hexRowH); hy < gridY + gridH + hexStep; hy += (int) hexRowH) {
            int rowIdx = Math.round(hy / hexRowH);
            int offsetX = (rowIdx % 2 == 0) ? 0 : hexStep / 2;
            for (int hx = gridX - hexStep + offsetX + (int) (hexDrift * hexStep * 0.3f); hx < gridX + gridW + hexStep; hx += hexStep) {
                if (hx < gridX || hx >= gridX + gridW || hy < gridY || hy >= gridY + gridH) continue;
                g.m_280509_(hx, hy, hx + 1, hy + 1, alphaColor(ACCENT_COLOR, hexAlpha));
                g.m_280509_(hx - 1, hy - 1, hx, hy, alphaColor(ACCENT_COLOR, hexAlpha * 0.4f));
                g.m_280509_(hx + 1, hy - 1, hx + 2, hy, alphaColor(ACCENT_COLOR, hexAlpha * 0.4f));
                g.m_280509_(hx, hy - 1, hx + 1, hy, alphaColor(ACCENT_COLOR, hexAlpha * 0.2f));
                g.m_280509_(hx - 1, hy + 1, hx, hy + 2, alphaColor(ACCENT_COLOR, hexAlpha * 0.2f));
            }
        }

        // ---- Ambient data-stream particles flowing downward ----
        if (!this.streamsInit) initStreams(gridY, gridH);
        // Each stream is a dotted horizontal line falling at 0.012 to 0.0264 px/ms depending on
        // its index, wrapping at the grid height. Dot spacing grows by 3 px per stream, and
        // even-numbered streams get side dots.
        for (int i = 0; i < STREAM_COUNT; i++) {
            float streamSpeed = 0.012f + 0.018f * (i / (float) STREAM_COUNT);
            float sy = gridY + ((this.animTime * streamSpeed + this.streamPhase[i] * gridH) % gridH);
            float streamAlpha = 0.06f + 0.04f * (float) Math.sin(this.animTime * 0.003 + i * 1.7f);
            int dotSpacing = 14 + i * 3;
            for (int sx = gridX + (int) ((this.animTime * 0.03f * (i + 1)) % dotSpacing); sx < gridX + gridW; sx += dotSpacing) {
                g.m_280509_(sx, (int) sy, sx + 1, (int) sy + 1, alphaColor(ACCENT_HOVER, streamAlpha));
                if (i % 2 == 0) {
                    g.m_280509_(sx - 2, (int) sy, sx - 1, (int) sy + 1, alphaColor(ACCENT_COLOR, streamAlpha * 0.35f));
                    g.m_280509_(sx + 2, (int) sy, sx + 3, (int) sy + 1, alphaColor(ACCENT_COLOR, streamAlpha * 0.25f));
                }
            }
        }

        // ---- Floating energy orbs (very subtle background atmosphere) ----
        for (int pi = 0; pi < 3; pi++) {
            // Three faint rectangles drift right and wrap over gridW + 200, shifted 100 px left so
            // they enter and leave beyond the grid edges. Vertically they swing up to gridH / 3
            // around the upper quarter line.
            float pa = 0.012f + 0.006f * (float) Math.sin(this.animTime * 0.0009 + pi * 2.1f);
            int ppx = gridX + (int) ((this.animTime * 0.003 * (pi + 1) + pi * gridW / 3.0f) % (gridW + 200)) - 100;
            int ppy = gridY + gridH / 4 + (int) (Math.sin(this.animTime * 0.0007 + pi * 2.5f) * gridH / 3.0);
            int pw = 70 + pi * 25;
            int ph = 35 + pi * 12;
            g.m_280509_(ppx - pw / 2, ppy - ph / 2, ppx + pw / 2, ppy + ph / 2,
                    alphaColor(ACCENT_COLOR, pa));
            g.m_280509_(ppx - pw / 4, ppy - ph / 4, ppx + pw / 4, ppy + ph / 4,
                    alphaColor(0xFFFFFF, pa * 0.6f));
        }

        // ---- Primary sci-fi scanning line (3s cycle) ----
        float scanT1 = (this.animTime % 3000) / 3000f;
        // The primary line falls top to bottom every 3,000 ms. The secondary line rises bottom to
        // top, completing about every 4,512 ms because animTime is scaled by 0.82 before the 3,700
        // modulus.
        int scanY1 = gridY + (int) (scanT1 * gridH);
        float scanAlpha1 = 0.14f + 0.05f * (float) Math.sin(this.animTime * 0.004);
        g.m_280509_(gridX, scanY1, gridX + gridW, scanY1 + 1, alphaColor(ACCENT_COLOR, scanAlpha1));
        g.m_280509_(gridX, scanY1 - 3, gridX + gridW, scanY1 - 1, alphaColor(ACCENT_COLOR, scanAlpha1 * 0.4f));
        g.m_280509_(gridX, scanY1 - 6, gridX + gridW, scanY1 - 4, alphaColor(ACCENT_COLOR, scanAlpha1 * 0.15f));
        g.m_280509_(gridX, scanY1 + 1, gridX + gridW, scanY1 + 4, alphaColor(ACCENT_COLOR, scanAlpha1 * 0.25f));

        // ---- Secondary reverse scanning line (bottom-to-top) ----
        float scanT2 = ((this.animTime * 0.82f) % 3700) / 3700f;
        int scanY2 = gridY + gridH - (int) (scanT2 * gridH);
        float scanAlpha2 = 0.10f + 0.04f * (float) Math.sin(this.animTime * 0.005 + 2.1f);
        g.m_280509_(gridX, scanY2, gridX + gridW, scanY2 + 1, alphaColor(ACCENT_COLOR, scanAlpha2));
        g.m_280509_(gridX, scanY2 - 4, gridX + gridW, scanY2 - 1, alphaColor(ACCENT_COLOR, scanAlpha2 * 0.3f));
        g.m_280509_(gridX, scanY2 + 1, gridX + gridW, scanY2 + 3, alphaColor(ACCENT_COLOR, scanAlpha2 * 0.35f));

        // ---- Entries ----
        for (int row = 0; row < this.visibleRows + 1; row++) {
            // One extra row is drawn so a partly visible bottom row appears, cut off by the
            // scissor. The index is (row + scrollOffset) * cols + col; for example, offset 1, row
            // 0 and col 2 with 3 columns give index 5.
            int entryRow = row + this.scrollOffset;
            for (int col = 0; col < this.cols; col++) {
                int index = entryRow * this.cols + col;
                if (index >= entries.size()) break;

                int ex = gridX + col * this.entryWidth;
                int ey = gridY + row * ENTRY_HEIGHT;

                renderEntry(g, ex, ey, index, entries.get(index), mouseX, mouseY);
            }
        }

        // ---- "+" add new entry card after all entries (OP only) ----
        this.hoveredAddEntry = false;
        // The add card takes the slot right after the last entry; for example, 14 entries in 3
        // columns put it at row 4, column 2. It is drawn and hoverable only when that slot's top
        // edge is inside the grid after scrolling.
        if (canEdit()) {
            int addIdx = entries.size();
            int addRow = addIdx / this.cols;
            int addCol = addIdx % this.cols;
            int ax = gridX + addCol * this.entryWidth;
            int ay = gridY + (addRow - this.scrollOffset) * ENTRY_HEIGHT;
            if (ay >= gridY && ay < gridY + gridH) {
                int iw = this.entryWidth - PADDING;
                int ih = CARD_HEIGHT;
                int ix = ax + 2;
                int iy = ay + 2;
                boolean hoverAddCard = mouseX >= ix && mouseX <= ix + iw
                        && mouseY >= iy && mouseY <= iy + ih;
                if (hoverAddCard) this.hoveredAddEntry = true;

                int cardBg = hoverAddCard ? 0xCC8899CC : 0x88667788;
                g.m_280509_(ix, iy, ix + iw, iy + ih, cardBg);
                int bdr = hoverAddCard ? ACCENT_HOVER : 0xFF556688;
                g.m_280509_(ix, iy, ix + iw, iy + 1, bdr);
                g.m_280509_(ix, iy + ih - 1, ix + iw, iy + ih, bdr);
                g.m_280509_(ix, iy, ix + 1, iy + ih, bdr);
                g.m_280509_(ix + iw - 1, iy, ix + iw, iy + ih, bdr);

                g.m_280137_(this.f_96547_, "+",
                        ix + iw / 2, iy + ih / 2 - this.f_96547_.f_92710_ / 2,
                        hoverAddCard ? 0xFFFFFFFF : DIM_COLOR);

                if (hoverAddCard) {
                    g.m_280557_(this.f_96547_, Component.m_237115_("screen.bf_shop.new_entry"),
                            mouseX, mouseY);
                }
            }
        }

        // Everything since the scissor call is clipped to the grid. That call converts GUI units
        // to framebuffer pixels by the window scale and counts y from the bottom, which is zero
        // here because the grid reaches the screen bottom. The scrollbar below is drawn outside
        // that clip.
        RenderSystem.disableScissor();

        // ---- Scrollbar ----
        if (this.maxScroll > 0) {
            // Thumb height is the visible share of all rows, never under 16 px. For example, gridH
            // 206 gives a 202 px track, 4 visible rows and maxScroll 1 give 202 * 4 / 5 = 161, and
            // offset 1 moves the thumb down 41 px. The branch only runs when maxScroll is above 0,
            // so the division is never by zero.
            int scrollBarH = gridH - PADDING;
            int thumbH = Math.max(16, scrollBarH * this.visibleRows / (this.visibleRows + this.maxScroll));
            int thumbY = gridY + 2 + (scrollBarH - thumbH) * this.scrollOffset / this.maxScroll;
            int sx = this.f_96543_ - PADDING;
            g.m_280509_(sx, gridY, sx + 2, gridY + gridH, 0x44112233);
            g.m_280509_(sx, thumbY, sx + 2, thumbY + thumbH, 0xAA7788AA);
        }
    }

    // ================================================================
    // Entry rendering
    // ================================================================

    private void renderEntry(GuiGraphics g, int x, int y, int index,
                              ShopConfig.ShopEntry entry, int mouseX, int mouseY) {
        // The card fills its slot minus 4 px of width and starts 2 px inside the slot's top-left
        // corner.
        int iw = this.entryWidth - PADDING;
        int ih = CARD_HEIGHT;
        int ix = x + 2;
        int iy = y + 2;

        // The hit test uses the unlifted position, and a hovered card is then drawn 1 px higher.
        boolean hovered = mouseX >= ix && mouseX <= ix + iw
                && mouseY >= iy && mouseY <= iy + ih;

        float enterLift = hovered ? 1.0f : 0f;
        int ry = iy - (int) enterLift;

        if (hovered) {
            // When rows overlap, the card drawn last under the cursor wins the hover.
            this.hoveredEntryIdx = index;
            // Outer glow (pulsing, expanding)
            float glowPulse = 0.7f + 0.3f * (float) Math.sin(this.animTime * 0.008);
            int glow = modulateAlpha(GLOW_COLOR, glowPulse);
            // The glow grows 1 px on each side only while the pulse is above 0.85.
            int expand = (glowPulse > 0.85f) ? 1 : 0;
            g.m_280509_(ix - 1 - expand, ry - 1 - expand,
                    ix + iw + 1 + expand, ry + ih + 1 + expand, glow);
        }

        // Card background
        g.m_280509_(ix, ry, ix + iw, ry + ih, CARD_BG_COLOR);

        // ---- Per-card horizontal shine sweep ----
        float shinePhase = ((this.animTime * 0.00035f + index * 0.19f) % 1.0f);
        // Each card's shine travels from 20 px left of the card to 20 px right of it about every
        // 2,857 ms, and index * 0.19 staggers the cards. Brightness falls with the square of the
        // distance from the centre of a 20 px band; for example, 5 px away gives 12 * 0.25 = 3.
        int shineCx = ix + (int) (shinePhase * (iw + 40)) - 20;
        int shineHalf = 10;
        int sLeft = Math.max(ix, shineCx - shineHalf);
        int sRight = Math.min(ix + iw, shineCx + shineHalf);
        if (sLeft < sRight) {
            for (int sx = sLeft; sx < sRight; sx++) {
                float dist = 1f - (float) Math.abs(sx - shineCx) / shineHalf;
                int a = (int) (12 * dist * dist);
                if (a > 0) g.m_280509_(sx, ry, sx + 1, ry + ih, (a << 24) | 0xFFFFFF);
            }
        }

        // ---- Click ripple animation ----
        if (index == this.clickedEntryIdx) {
            // The ripple lasts 600 ms from the purchase click, its radius growing to iw / 2 + 20
            // while alpha falls from 0.5. Each frame draws three rings, each as four arms running
            // from half the radius out to the radius. clickedEntryIdx is cleared only while that
            // card is being drawn.
            long elapsed = this.animTime - this.clickAnimStart;
            float rippleProgress = Mth.m_14036_((float) elapsed / 600f, 0f, 1f);
            if (rippleProgress < 1.0f) {
                int rippleRadius = (int) (rippleProgress * (iw / 2 + 20));
                float rippleAlpha = (1f - rippleProgress) * 0.5f;
                int rippleCx = ix + iw / 2;
                int rippleCy = ry + ih / 2;
                for (int r = rippleRadius - 2; r <= rippleRadius; r++) {
                    if (r <= 0) continue;
                    // The inner rings are dimmer: radius - 1 gets 2/3 of the alpha and radius - 2
                    // gets 1/3.
                    float ringAlpha = rippleAlpha * (1f - Math.abs(r - rippleRadius) / 3f);
                    if (ringAlpha < 0.02f) continue;
                    int rr = Math.max(0, r);
                    g.m_280509_(rippleCx - rr, rippleCy, rippleCx - rr / 2, rippleCy + 1,
                            alphaColor(ACCENT_HOVER, ringAlpha));
                    g.m_280509_(rippleCx + rr / 2, rippleCy, rippleCx + rr, rippleCy + 1,
                            alphaColor(ACCENT_HOVER, ringAlpha));
                    g.m_280509_(rippleCx, rippleCy - rr, rippleCx + 1, rippleCy - rr / 2,
                            alphaColor(ACCENT_HOVER, ringAlpha));
                    g.m_280509_(rippleCx, rippleCy + rr / 2, rippleCx + 1, rippleCy + rr,
                            alphaColor(ACCENT_HOVER, ringAlpha));
                }
            } else {
                this.clickedEntryIdx = -1;
            }
        }

        // ---- Card border with animated border flow ----
        int bdr;
        if (hovered) {
            bdr = ACCENT_HOVER;
        } else {
            // Idle border: subtle pulsing brightness
            float idlePulse = 0.88f + 0.12f * (float) Math.sin(this.animTime * 0.003 + index * 0.7f);
            bdr = modulateAlpha(BORDER_COLOR, idlePulse);
        }
        g.m_280509_(ix, ry, ix + iw, ry + 1, bdr);
        g.m_280509_(ix, ry + ih - 1, ix + iw, ry + ih, bdr);
        g.m_280509_(ix, ry, ix + 1, ry + ih, bdr);
        g.m_280509_(ix + iw - 1, ry, ix + iw, ry + ih, bdr);

        if (hovered) {
            // ---- Flowing neon trail dot along border ----
            int peri = 2 * (iw + ih);
            // The trail dot circles the border clockwise every 400 ms: top, right, bottom, then
            // left. Example: iw 128 and ih 44 give a 344 px perimeter, and pos 150 lands on the
            // right edge at dotY = ry + 22.
            float flowT = ((this.animTime * 0.0025f) % 1.0f);
            int pos = (int) (flowT * peri);
            int dotX, dotY;
            if (pos < iw) {
                dotX = ix + pos; dotY = ry;
            } else if (pos < iw + ih) {
                dotX = ix + iw - 1; dotY = ry + (pos - iw);
            } else if (pos < 2 * iw + ih) {
                dotX = ix + iw - (pos - iw - ih) - 1; dotY = ry + ih - 1;
            } else {
                dotX = ix; dotY = ry + ih - (pos - 2 * iw - ih) - 1;
            }
            // Glow surrounding the trail dot
            g.m_280509_(dotX - 2, dotY - 2, dotX + 2, dotY + 2, 0x664477CC);
            g.m_280509_(dotX - 1, dotY - 1, dotX + 1, dotY + 1, ACCENT_HOVER);

            // Animated corner brackets (pulsing brightness)
            float cornerPulse = 0.80f + 0.20f * (float) Math.sin(this.animTime * 0.010 + index * 0.4f);
            int cornerColor = modulateAlpha(ACCENT_HOVER, cornerPulse);
            int cs = 2;
            g.m_280509_(ix, ry, ix + cs, ry + 1, cornerColor);
            g.m_280509_(ix, ry, ix + 1, ry + cs, cornerColor);
            g.m_280509_(ix + iw - cs, ry, ix + iw, ry + 1, cornerColor);
            g.m_280509_(ix + iw - 1, ry, ix + iw, ry + cs, cornerColor);
            g.m_280509_(ix, ry + ih - 1, ix + cs, ry + ih, cornerColor);
            g.m_280509_(ix, ry + ih - cs, ix + 1, ry + ih, cornerColor);
            g.m_280509_(ix + iw - cs, ry + ih - 1, ix + iw, ry + ih, cornerColor);
            g.m_280509_(ix + iw - 1, ry + ih - cs, ix + iw, ry + ih, cornerColor);
        }

        // Card centre
        int midX = ix + iw / 2;
        int midY = ry + ih / 2;

        // ---- Inner card ambient light (top edge glow) ----
        float innerGlow = 0.04f + 0.02f * (float) Math.sin(this.animTime * 0.004 + index * 0.3f);
        g.m_280509_(ix + 2, ry + 1, ix + iw - 2, ry + 2, alphaColor(0xFFFFFF, innerGlow));

        // ---- Scanning light line crossing each card ----
        float cardScan = (float) ((this.animTime * 0.0002f + index * 0.13f) % 1.0);
        // A faint line crosses each card from top to bottom every 5,000 ms, staggered by index.
        int scanLineY = ry + (int) (cardScan * ih);
        g.m_280509_(ix + 3, scanLineY, ix + iw - 3, scanLineY + 1,
                alphaColor(0xFFFFFF, 0.025f));

        // ---- "×" delete button (top-right corner, OP only) ----
        boolean deleteActive = false;
        boolean deletePending = false;
        // The delete hit test runs before the card content is drawn, so hovering the button can
        // replace the content with a prompt. deletePending tells whether an earlier click armed
        // this card.
        if (canEdit()) {
            int delSize = 10;
            int dx = ix + iw - delSize - 2;
            int dy = ry + 2;
            boolean hoverDel = mouseX >= dx && mouseX <= dx + delSize
                    && mouseY >= dy && mouseY <= dy + delSize;
            if (hoverDel) {
                this.hoveredDeleteIdx = index;
                deleteActive = true;
                deletePending = (this.pendingDeleteIdx == index);
            }
        }

        // Content sits in two rows, at a quarter and three quarters of the card height, with the
        // divider and diamond between them. The entry type decides what each row holds.
        if (!deleteActive) {
            int topCY = ry + ih / 4;
            int botCY = ry + ih * 3 / 4;

            // ---- Sci-fi divider ----
            // Horizontal line with diamond center accent
            float divPulse = 0.5f + 0.2f * (float) Math.sin(this.animTime * 0.006 + index * 0.5f);
            g.m_280509_(ix + 14, ry + ih / 2, ix + iw - 14, ry + ih / 2 + 1,
                    alphaColor(DIV_COLOR, divPulse));

            // Centered diamond
            float dp2 = 0.5f + 0.15f * (float) Math.sin(this.animTime * 0.007 + index * 0.5f);
            int dc = modulateAlpha(ACCENT_COLOR, dp2);
            g.m_280509_(midX - 2, midY - 2, midX + 2, midY + 2, dc);
            g.m_280509_(midX - 1, midY - 1, midX + 1, midY + 1, alphaColor(0xFFFFFF, dp2 * 0.3f));

            if (entry.isBuyType()) {
                // BUY: top=coin price, bottom=item result
                renderCoinPrice(g, ix, iw, topCY,
                        String.format("%,d", entry.price), DIAMOND_COLOR, DIAMOND_GLOW);
                ItemStack result = entry.getOutputDisplayStack();
                if (!result.m_41619_()) renderItemRow(g, ix, iw, botCY, result);
            } else if (entry.isSellType()) {
                // SELL: top=input item, bottom=coin reward
                ItemStack input = entry.getInputDisplayStack();
                if (!input.m_41619_()) renderItemRow(g, ix, iw, topCY, input);
                renderCoinPrice(g, ix, iw, botCY,
                        "+" + String.format("%,d", entry.price), 0xFF88BBCC, 0x5588CCDD);
            } else {
                // BARTER: top=input result, bottom=output result
                ItemStack input = entry.getInputDisplayStack();
                if (!input.m_41619_()) renderItemRow(g, ix, iw, topCY, input);
                ItemStack result = entry.getOutputDisplayStack();
                if (!result.m_41619_()) renderItemRow(g, ix, iw, botCY, result);
            }
        }

        // ---- Render delete button ----
        if (canEdit()) {
            int delSize = 10;
            int dx = ix + iw - delSize - 2;
            int dy = ry + 2;
            // While the button is hovered it gets a background that turns redder once armed, and
            // the tooltip and centred card text switch to the confirm wording. Otherwise only a
            // faint "x" is drawn.
            if (deleteActive) {
                int delBg = deletePending ? 0xCC883333 : 0xAA553333;
                g.m_280509_(dx - 1, dy - 1, dx + delSize + 1, dy + delSize + 1, delBg);
                g.m_280488_(this.f_96547_, "x", dx + 2, dy + 1, 0xFFFF8888);

                if (deletePending) {
                    g.m_280557_(this.f_96547_,
                            Component.m_237115_("screen.bf_shop.delete_entry.confirm"),
                            mouseX, mouseY);
                } else {
                    g.m_280557_(this.f_96547_,
                            Component.m_237115_("screen.bf_shop.delete_entry"),
                            mouseX, mouseY);
                }
                String delMsg = deletePending ? "Confirm delete?" : "Delete entry?";
                g.m_280137_(this.f_96547_, delMsg,
                        ix + iw / 2, ry + ih / 2 - this.f_96547_.f_92710_ / 2, 0xFFFF8888);
            } else {
                g.m_280488_(this.f_96547_, "x", dx + 2, dy + 1, 0x44CC8888);
            }
        }

        // ---- Quest lock overlay if conditions not met ----
        Minecraft mc = Minecraft.m_91087_();
        // Locked entries get a dark overlay, drawn last over the content and the delete button,
        // plus a small lock mark. For editors the mark sits 24 px in from the right edge so it
        // clears the delete button; otherwise it sits 10 px in.
        if (mc.f_91074_ != null && !ConditionChecker.check(mc.f_91074_, entry)) {
            g.m_280509_(ix, ry, ix + iw, ry + ih, 0x88332233);
            // Lock indicator in top-right corner, left of delete button
            int lockOffset = canEdit() ? 24 : 10;
            int lx = ix + iw - lockOffset;
            int ly = ry + 3;
            g.m_280509_(lx, ly, lx + 5, ly + 1, 0xAA8899AA);
            g.m_280509_(lx + 2, ly, lx + 3, ly + 5, 0xAA8899AA);
        }
    }

    /** Render a coin icon + price text centered at (ix+iw/2, cy). */
    private void renderCoinPrice(GuiGraphics g, int ix, int iw, int cy,
                                   String text, int mainColor, int glowColor) {
        // The diamond and text are centred as one group whose width is two icon radii + 6 + the
        // text width. The text starts 4 px after the diamond.
        int textW = this.f_96547_.m_92895_(text);
        int iconR = 6;
        int iconGap = 4;
        int groupW = iconR * 2 + 6 + textW;
        int gx = ix + iw / 2 - groupW / 2;
        CosmicCoinHUD.drawSciFiDiamond(g, gx + iconR, cy, iconR, mainColor, glowColor);
        g.drawString(this.f_96547_, text, gx + iconR * 2 + iconGap, cy - this.f_96547_.f_92710_ / 2,
                TEXT_COLOR, false);
    }

    /** Render an item icon + truncated name centered at (ix+iw/2, cy). */
    private void renderItemRow(GuiGraphics g, int ix, int iw, int cy, ItemStack stack) {
        // Names wider than the card minus 36 px are cut to the width left after reserving room for
        // "...", which is then appended. The 16 px icon and the name are centred together on cy.
        String name = stack.m_41786_().getString();
        int maxNameW = iw - 36;
        if (this.f_96547_.m_92895_(name) > maxNameW) {
            name = this.f_96547_.m_92834_(name, maxNameW - this.f_96547_.m_92895_("...")) + "...";
        }
        int itemSize = 16;
        int gap = 4;
        int nameW = this.f_96547_.m_92895_(name);
        int gx = ix + iw / 2 - (itemSize + nameW) / 2;
        g.m_280480_(stack, gx, cy - itemSize / 2);
        g.m_280370_(this.f_96547_, stack, gx, cy - itemSize / 2);
        g.drawString(this.f_96547_, name, gx + itemSize + gap,
                cy - this.f_96547_.f_92710_ / 2, TEXT_COLOR, false);
    }

    // ================================================================
    // Input
    // ================================================================

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only the primary button is handled here; other buttons go straight to the parent.
        if (button != 0) return super.m_6375_(mouseX, mouseY, button);
        Minecraft mc = Minecraft.m_91087_();

        // Tab click
        if (this.hoveredTab >= 0 && this.hoveredTab < this.shopNames.size()) {
            // Branches are checked in a fixed order and the first matching hover field wins. Those
            // fields come from the last rendered frame.
            this.selectedShopName = this.shopNames.get(this.hoveredTab);
            updateSelectedShop();
            if (mc.f_91074_ != null) {
                mc.f_91074_.m_6330_(SoundEvents.f_12490_.m_203334_(), SoundSource.MASTER, 0.6f, 1.2f);
            }
            return true;
        }

        // Add shop tab click (OP only)
        if (this.hoveredAddShop && canEdit()) {
            // Opens the shop editor for a new shop, passing this screen along.
            Minecraft.m_91087_().m_91152_(new ShopEditScreen(this));
            return true;
        }

        // Delete shop click (OP only)
        if (this.hoveredDeleteShop && canEdit() && this.selectedShopName != null) {
            long now = System.currentTimeMillis();
            // Two clicks within 600 ms delete the shop. The one-argument ShopEditPacket is sent,
            // the selection is dropped, refreshShopData runs at once, and then the first listed
            // shop, if any, is selected.
            if (this.pendingDeleteShop && (now - this.pendingDeleteShopTime) < 600) {
                ModNetwork.CHANNEL.sendToServer(new ShopEditPacket(this.selectedShopName));
                this.pendingDeleteShop = false;
                this.selectedShopName = null;
                refreshShopData();
                if (!this.shopNames.isEmpty()) {
                    this.selectedShopName = this.shopNames.get(0);
                }
                updateSelectedShop();
            } else {
                // The first click only arms the delete and starts the 600 ms window.
                this.pendingDeleteShop = true;
                this.pendingDeleteShopTime = now;
            }
            return true;
        }
        // Any primary click that reaches this line disarms the shop delete, so the confirmation
        // needs two consecutive clicks on the button.
        this.pendingDeleteShop = false;

        // Delete entry click (OP only)
        if (this.hoveredDeleteIdx >= 0 && canEdit()) {
            long now = System.currentTimeMillis();
            // The second click must hit the same card's button within 600 ms of the first.
            // Otherwise this click re-arms for the hovered card and restarts the window. The
            // two-argument ShopEditPacket carries the shop name and the entry index.
            if (this.pendingDeleteIdx == this.hoveredDeleteIdx
                    && (now - this.pendingDeleteTime) < 600) {
                ModNetwork.CHANNEL.sendToServer(
                        new ShopEditPacket(this.selectedShopName, this.hoveredDeleteIdx));
                this.pendingDeleteIdx = -1;
            } else {
                this.pendingDeleteIdx = this.hoveredDeleteIdx;
                this.pendingDeleteTime = now;
            }
            return true;
        }

        // Add entry click (OP only)
        if (this.hoveredAddEntry && canEdit()) {
            Minecraft.m_91087_().m_91152_(new EntryEditScreen(this.selectedShopName, this));
            return true;
        }

        // Entry click (purchase) + locked entry double-click navigation
        if (this.hoveredEntryIdx >= 0 && this.selectedShop != null) {
            // The entry is looked up defensively, because the list may have changed since the
            // frame that set hoveredEntryIdx.
            ShopConfig.ShopEntry entry = this.selectedShop.entries != null
                    && this.hoveredEntryIdx < this.selectedShop.entries.size()
                    ? this.selectedShop.entries.get(this.hoveredEntryIdx) : null;

            // Check condition: locked entries open the quest on double-click
            if (entry != null && mc.f_91074_ != null
                    && !ConditionChecker.check(mc.f_91074_, entry)) {
                // A locked entry never triggers a purchase. A second click on the same locked card
                // within 500 ms tries to open the first unmet quest, and any other click only
                // records itself.
                long now = System.currentTimeMillis();
                if (this.lastLockedClickIdx == this.hoveredEntryIdx
                        && (now - this.lastLockedClickTime) < 500) {
                    // Double-click: try to open the first unmet quest in FTB Quests book
                    this.lastLockedClickIdx = -1;
                    String firstUnmet = ConditionChecker.getFirstUnmetQuestId(mc.f_91074_, entry);
                    if (firstUnmet != null) {
                        // The -1 failure marker from parseQuestId means no usable quest, and no
                        // navigation happens.
                        long qid = ConditionChecker.parseQuestId(firstUnmet);
                        // Navigation needs a parsed id, a loaded client quest file and a quest
                        // found under that id; otherwise the double click changes nothing on
                        // screen.
                        if (qid != -1L && ClientQuestFile.exists()) {
                            Quest quest = ClientQuestFile.INSTANCE.getQuest(qid);
                            if (quest != null) {
                                ClientQuestFile.openGui(quest, true);
                            }
                        }
                    }
                } else {
                    // First click: remember it for double-click detection
                    this.lastLockedClickIdx = this.hoveredEntryIdx;
                    this.lastLockedClickTime = now;
                }
                return true;
            }

            // Entry is unlocked or no player — handle purchase
            this.lastLockedClickIdx = -1; // Reset on successful unlocked click
            if (mc.f_91074_ != null) {
                mc.f_91074_.m_6330_(SoundEvents.f_12490_.m_203334_(), SoundSource.MASTER, 0.5f, 1.5f);
            }
            // The ripple starts at the time of the last rendered frame, so the next frame shows it
            // near progress 0.
            this.clickedEntryIdx = this.hoveredEntryIdx;
            this.clickAnimStart = this.animTime;
            // The request carries the shop name and the entry index. Nothing here learns whether
            // the purchase succeeded.
            ModNetwork.CHANNEL.sendToServer(
                    new ShopPurchasePacket(this.selectedShopName, this.hoveredEntryIdx));
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Each wheel event moves exactly one row regardless of delta size: up for a positive
        // delta, down for a negative one, clamped to 0..maxScroll. For example, delta 3.0 at
        // offset 2 gives offset 1.
        this.scrollOffset = Mth.m_14045_(this.scrollOffset - (int) Math.signum(delta), 0, this.maxScroll);
        return true;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    // ================================================================
    // Helpers
    // ================================================================

    private static int modulateAlpha(int argb, float factor) {
        // The colour's existing alpha is scaled and RGB is kept. For example, GLOW_COLOR's 0x44
        // (68) at factor 0.7 becomes round(47.6) = 48, and factors above 1 saturate at 255.
        int a = Mth.m_14045_(Math.round(((argb >> 24) & 0xFF) * factor), 0, 255);
        return (a << 24) | (argb & 0x00FFFFFF);
    }

    /** Combine an RGB hex + float alpha into ARGB. */
    private static int alphaColor(int rgb, float alpha) {
        // Any alpha already in the input is replaced, not scaled. For example, 0.35 becomes
        // round(89.25) = 89.
        int a = Mth.m_14045_(Math.round(alpha * 255), 0, 255);
        return (a << 24) | (rgb & 0x00FFFFFF);
    }

    /**
     * Returns the empty stack for a null or empty id, for an id that parses to null, and for an id
     * whose registry lookup returns Items.f_41852_. Every other id yields a one-item stack.
     */
    private static ItemStack makeIconStack(String itemId) {
        if (itemId == null || itemId.isEmpty()) return ItemStack.f_41583_;
        ResourceLocation rl = ResourceLocation.m_135820_(itemId);
        if (rl == null) return ItemStack.f_41583_;
        Item item = BuiltInRegistries.f_257033_.m_7745_(rl);
        return item == Items.f_41852_
                ? ItemStack.f_41583_ : new ItemStack(item);
    }

    /** Whether the current player can edit the shop (creative mode with game master permissions). */
    private boolean canEdit() {
        // Re-evaluated on every call, so buttons appear or vanish on the next frame after the
        // player's state changes.
        Minecraft mc = Minecraft.m_91087_();
        return mc.f_91074_ != null && mc.f_91074_.m_7500_() && mc.f_91074_.m_36337_();
    }

    /**
     * A mutable holder: addToast rewrites createdAt on older toasts to age them.
     */
    private static class ToastMessage {
        Component message;
        long createdAt;
    }
}
