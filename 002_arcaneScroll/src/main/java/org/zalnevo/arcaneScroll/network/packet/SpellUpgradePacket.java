/*
 * Carries a spell slot index and a hand from client to server. On arrival it raises the spell in
 * that slot of the player's spellbook by one level and may take one item from the scroll stack.
 * handle defers the work to processUpgrade through the context's work queue. processUpgrade stops
 * silently at the first failed check: no scroll in the given hand, no spellbook, no container, no
 * spell in the slot, or a level already at the cap.
 */
package org.zalnevo.arcaneScroll.network.packet;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.ISpellContainerMutable;
import io.redspace.ironsspellbooks.api.spells.SpellData;
import io.redspace.ironsspellbooks.api.util.Utils;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

import org.zalnevo.arcaneScroll.item.ArcaneScrollItem;

public class SpellUpgradePacket {
    private final int spellSlotIndex;
    private final InteractionHand hand;

    public SpellUpgradePacket(int spellSlotIndex, InteractionHand hand) {
        this.spellSlotIndex = spellSlotIndex;
        this.hand = hand;
    }

    public static void encode(SpellUpgradePacket msg, FriendlyByteBuf buf) {
        // decode must read the fields in this same order, an int and then the hand enum, or the
        // message is misread.
        buf.writeInt(msg.spellSlotIndex);
        buf.m_130068_(msg.hand);
    }

    public static SpellUpgradePacket decode(FriendlyByteBuf buf) {
        return new SpellUpgradePacket(buf.readInt(), buf.m_130066_(InteractionHand.class));
    }

    public static void handle(SpellUpgradePacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            // A null sender means no player sent the message, so nothing is changed.
            if (player != null) {
                processUpgrade(player, msg.spellSlotIndex, msg.hand);
            }
        });
        // The message is marked handled at once; the upgrade itself runs later, when the queued
        // task executes.
        ctx.setPacketHandled(true);
    }

    private static void processUpgrade(ServerPlayer player, int slotIndex, InteractionHand hand) {
        ItemStack scrollStack = player.m_21120_(hand);

        if (!(scrollStack.m_41720_() instanceof ArcaneScrollItem)) return;

        ItemStack spellbookStack = Utils.getPlayerSpellbookStack(player);
        if (spellbookStack == null || spellbookStack.m_41619_()) return;

        // 1. 获取魔法容器
        ISpellContainer container = ISpellContainer.get(spellbookStack);
        if (container == null) return;

        // 2. 获取指定槽位的魔法
        SpellData spellData = container.getSpellAtIndex(slotIndex);
        if (spellData == null || spellData.getSpell() == null) return;

        AbstractSpell spell = spellData.getSpell();
        int currentLevel = spellData.getLevel();
        // A spell at level 9 becomes level 10; a spell already at level 10 or above is left as it
        // is.
        int maxLevel = 10;

        // 3. 等级校验
        if (currentLevel >= maxLevel) return;

        // 4. 获取可变容器
        ISpellContainerMutable mutableContainer = container.mutableCopy();

        // 5. 移除旧数据
        mutableContainer.removeSpellAtIndex(slotIndex);

        // 6. 添加新等级魔法
        mutableContainer.addSpellAtIndex(spell, currentLevel + 1, slotIndex, false);

        // 7. 转为不可变并更新
        ISpellContainer immutableContainer = mutableContainer.toImmutable();
        // Only writing the rebuilt copy back to the stack changes the book; editing the mutable
        // copy alone leaves it untouched. For example, a level 3 spell in slot 2 is removed and
        // added again as level 4 in slot 2.
        ISpellContainer.set(spellbookStack, immutableContainer);

        // 8. 消耗卷轴
        if (!player.m_7500_()) {
            scrollStack.m_41774_(1);
        }
    }
}
