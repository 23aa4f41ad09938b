/*
 * Keeps the client's selected hotbar slot off slots that CalamityStarClientData reports as locked,
 * checking after every aiStep. If the selection lands on a locked slot, it moves on in the
 * direction the selection just moved, or falls back to the last recorded slot. The slot that ends
 * up selected is recorded for the next tick.
 */
package org.zalnevo.bfb.mixin;

import net.minecraft.client.player.LocalPlayer;

import org.zalnevo.bfb.client.CalamityStarClientData;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 在 LocalPlayer 的 aiStep 末尾检测选中槽位状态：
 * 1. 如果当前选中的是锁定槽 → 按滚轮方向跳到相邻未锁定槽
 * 2. 如果没有明确的滚动方向，回退到上一个未锁定槽
 */
@Mixin(LocalPlayer.class)
public class HotbarSlotLockMixin {

    /**
     * Holds the selected slot seen at the end of the previous tick. Comparing the current slot
     * against it is the only way the scroll direction is inferred.
     */
    @Unique private int bfb$previousSlot = 0;

    @Inject(method = "aiStep", at = @At("RETURN"))
    private void enforceSlotLock(CallbackInfo ci) {
        LocalPlayer self = (LocalPlayer) (Object) this;
        // This index is read again after any correction, so the value recorded is the final one.
        int current = self.m_150109_().f_35977_;

        if (CalamityStarClientData.isSlotLocked(current)) {
            // 计算滚动方向：用当前槽位减去上一槽位，处理环绕
            int delta = current - bfb$previousSlot;
            // A jump of more than 4 is read as wrapping around the 9 slots. For example, previous
            // 8 and current 0 gives -8, which becomes +1, a forward step.
            if (delta > 4) delta -= 9;  // 环绕情况: 0 -> 8
            if (delta < -4) delta += 9;
            // dir is 0 when the slot did not change, for instance when the selected slot became
            // locked while it was held.
            int dir = delta > 0 ? 1 : (delta < 0 ? -1 : 0);

            if (dir != 0) {
                // 沿滚动方向搜索未锁定槽
                for (int i = 1; i < 9; i++) {
                    // The double modulo keeps the index in 0..8 for negative steps. For example,
                    // current 0, dir -1 and i 1 give (-1 % 9 + 9) % 9 = 8. If all other slots are
                    // locked, no slot is chosen and the selection stays put.
                    int idx = ((current + dir * i) % 9 + 9) % 9;
                    if (!CalamityStarClientData.isSlotLocked(idx)) {
                        self.m_150109_().f_35977_ = idx;
                        break;
                    }
                }
            } else {
                // 无滚动方向 → 退回上一个未锁定槽
                if (!CalamityStarClientData.isSlotLocked(bfb$previousSlot)) {
                    self.m_150109_().f_35977_ = bfb$previousSlot;
                } else {
                    // If the recorded slot is also locked, the lowest-numbered unlocked slot is
                    // taken instead. With all nine locked, the selection is left unchanged.
                    for (int i = 0; i < 9; i++) {
                        if (!CalamityStarClientData.isSlotLocked(i)) {
                            self.m_150109_().f_35977_ = i;
                            break;
                        }
                    }
                }
            }
            current = self.m_150109_().f_35977_;
        }

        bfb$previousSlot = current;
    }
}
