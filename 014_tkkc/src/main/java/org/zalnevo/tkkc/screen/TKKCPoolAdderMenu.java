/*
 * Server and client menu for the card-pool editor: forty item slots laid out as four rarity
 * columns of ten, each with a boolean UP flag, followed by the player's 27 inventory slots and 9
 * hotbar slots. Slot contents and flags are loaded from the editor item's tag when the menu is
 * built and written back to that tag when the menu is removed. The screen toggles flags through
 * the menu-button hook, and a slot's rarity follows only from its index.
 */
package org.zalnevo.tkkc.screen;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.SlotItemHandler;

/**
 * 可视化卡池编辑器的背包菜单。
 * 40 个稀有度 slot，分 4 列显示四个稀有度。
 * 每个 slot 旁边有 UP 切换按钮。
 */
public class TKKCPoolAdderMenu extends AbstractContainerMenu {

    /**
     * Rarity slots are numbered column by column (index = rarity × 10 + row), so slot 23 is column
     * 2, row 3.
     */
    public static final int RARITY_COUNT = 4;
    public static final int SLOTS_PER_RARITY = 10;
    public static final int SLOT_COUNT = RARITY_COUNT * SLOTS_PER_RARITY;

    /**
     * Holds the forty editor slots; menu slots 0–39 wrap it in order, so index i here is menu slot
     * i.
     */
    private final ItemStackHandler raritySlots = new ItemStackHandler(SLOT_COUNT);
    /**
     * Public because the menu type factory and the screen write it directly; there is one entry
     * per rarity slot.
     */
    public final boolean[] upFlags = new boolean[SLOT_COUNT];
    /**
     * The constructor reads this stack's tag and removal writes it, so editor state survives only
     * through this tag.
     */
    private final ItemStack editorItem;

    // 稀有度列 X 坐标
    public static final int[] COL_X = {22, 102, 182, 262};
    // 10 行 Y 坐标（19px 间距）
    public static final int[] ROW_Y = {30, 49, 68, 87, 106, 125, 144, 163, 182, 201};

    public TKKCPoolAdderMenu(int windowId, Inventory playerInv, ItemStack editorItem) {
        super(TKKCMenuTypes.POOL_ADDER.get(), windowId);
        this.editorItem = editorItem;

        // 从物品 NBT 恢复已放置的卡牌和 UP 标记
        CompoundTag tag = editorItem.m_41784_();
        // Entries past the fortieth are ignored and empty compound entries leave their slot empty,
        // so a shorter list restores only its first slots.
        if (tag.m_128441_("EditorSlots")) {
            net.minecraft.nbt.ListTag list = tag.m_128437_("EditorSlots", 10);
            for (int i = 0; i < Math.min(list.size(), SLOT_COUNT); i++) {
                net.minecraft.nbt.CompoundTag slotTag = list.m_128728_(i);
                if (!slotTag.m_128456_()) {
                    raritySlots.setStackInSlot(i, ItemStack.m_41712_(slotTag));
                }
            }
        }
        if (tag.m_128441_("EditorUpFlags")) {
            byte[] flags = tag.m_128463_("EditorUpFlags");
            // A non-zero byte means UP; a shorter array leaves the remaining flags false.
            for (int i = 0; i < Math.min(flags.length, SLOT_COUNT); i++) {
                upFlags[i] = flags[i] != 0;
            }
        }

        // 40 个稀有度 slot（4 列 × 10 行）
        for (int rarity = 0; rarity < RARITY_COUNT; rarity++) {
            for (int row = 0; row < SLOTS_PER_RARITY; row++) {
                int index = rarity * SLOTS_PER_RARITY + row;
                this.m_38897_(new SlotItemHandler(raritySlots, index,
                        COL_X[rarity], ROW_Y[row]));
            }
        }

        // 玩家背包（3×9）及下方快捷栏
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                // Menu slots 40–66 map to inventory indices 9–35 (the +9 skips the hotbar), and
                // 67–75 map to hotbar indices 0–8; m_7648_ relies on this 40-to-76 range.
                this.m_38897_(new Slot(playerInv, col + row * 9 + 9,
                        90 + col * 18, 288 + row * 18));
            }
        }
        for (int col = 0; col < 9; ++col) {
            this.m_38897_(new Slot(playerInv, col, 90 + col * 18, 346));
        }
    }

    public ItemStack getSlotStack(int index) {
        return raritySlots.getStackInSlot(index);
    }

    /** 获取 slot 对应的稀有度名称 */
    public static String getRarityName(int index) {
        // Integer division maps 0–9 to SSR, 10–19 to SR, 20–29 to R and 30–39 to N; 40 and above
        // give "?".
        int rarity = index / SLOTS_PER_RARITY;
        return switch (rarity) {
            case 0 -> "SSR";
            case 1 -> "SR";
            case 2 -> "R";
            case 3 -> "N";
            default -> "?";
        };
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        ItemStack stack = this.m_38853_(index).m_7993_();
        if (stack.m_41619_()) return ItemStack.f_41583_;
        // A stack in an editor slot is moved into menu slots 40–75, with the true argument setting
        // the search order. If nothing could be moved, the slot is left alone.
        if (index < SLOT_COUNT) {
            // 稀有度 slot → 背包
            if (!this.m_38903_(stack, SLOT_COUNT, SLOT_COUNT + 36, true)) {
                return ItemStack.f_41583_;
            }
            this.m_38853_(index).m_6654_();
        } else {
            // 背包 → 第一个空的稀有度 slot（每次放入 1 个）
            for (int i = 0; i < SLOT_COUNT; i++) {
                Slot slot = this.m_38853_(i);
                if (slot.m_7993_().m_41619_()) {
                    ItemStack copy = stack.m_41777_();
                    copy.m_41764_(1);
                    this.m_38853_(i).m_5852_(copy);
                    stack.m_41774_(1);
                    return ItemStack.f_41583_;
                }
            }
        }
        return ItemStack.f_41583_;
    }

    @Override
    public boolean m_6366_(Player player, int id) {
        // The id is the editor slot index sent by the screen; out-of-range ids are rejected and
        // change no flag.
        if (id < 0 || id >= SLOT_COUNT) return false;
        upFlags[id] = !upFlags[id];
        return true;
    }

    @Override
    public boolean m_6875_(Player player) {
        return true;
    }

    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        // 关闭时持久化：卡牌 + UP 标记一起存到物品 NBT
        if (!player.m_9236_().f_46443_) {
            net.minecraft.nbt.ListTag list = new net.minecraft.nbt.ListTag();
            for (int i = 0; i < SLOT_COUNT; i++) {
                list.add(raritySlots.getStackInSlot(i).m_41739_(new CompoundTag()));
            }
            CompoundTag tag = editorItem.m_41784_();
            tag.m_128365_("EditorSlots", list);
            byte[] flags = new byte[SLOT_COUNT];
            // Each flag is stored as one byte, 1 or 0, which matches the non-zero test used when
            // reading it back.
            for (int i = 0; i < SLOT_COUNT; i++) flags[i] = (byte) (upFlags[i] ? 1 : 0);
            tag.m_128382_("EditorUpFlags", flags);
        }
    }
}
