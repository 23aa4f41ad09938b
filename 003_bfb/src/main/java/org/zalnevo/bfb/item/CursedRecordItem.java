/*
 * Gives the cursed record its display quirks and its single use. The name is rebuilt character by
 * character with alternating colors, and the tooltip is regenerated as twelve random CJK
 * characters each time it is built. Using the item on a CURSED_JUKEBOX block spawns particles and
 * a STAR_DEVOURER_HEAD entity above it, while any other target block returns PASS.
 */
package org.zalnevo.bfb.item;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public class CursedRecordItem extends Item {
    // CJK Unified Ideographs 区域，全部是汉字字符（中文/日文共用）
    private static final int CJK_START = 0x4E00; // 一
    private static final int CJK_END   = 0x9FFF;

    public CursedRecordItem() {
        super(new Item.Properties());
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        // The translated string, not the key, is what gets split, so the pattern follows whatever
        // the current language returns, and an empty translation gives an empty component.
        String translationKey = this.m_5671_(stack);
        String baseText = Language.m_128107_().m_6834_(translationKey);
        
        MutableComponent result = Component.m_237113_("");
        // Each char becomes its own component appended to result, with colors alternating by
        // index: "AB" gives A in 0xFFFFFF and B in 0x000000.
        for (int i = 0; i < baseText.length(); i++) {
            char c = baseText.charAt(i);
            // 奇偶颜色交替：白、黑
            int color = (i % 2 == 0) ? 0xFFFFFF : 0x000000;
            result.m_7220_(Component.m_237113_(String.valueOf(c)).m_130948_(Style.f_131099_.m_178520_(color)));
        }
        return result;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        RandomSource random = RandomSource.m_216327_();
        MutableComponent garbledText = Component.m_237113_("");
        
        // A fresh RandomSource is used on each call, so the text changes between builds. The bound
        // CJK_END - CJK_START + 1 is 20992, the size of the inclusive range, so the char always
        // lies between 0x4E00 and 0x9FFF.
        for (int i = 0; i < 12; i++) {
            // 只生成 CJK 统一汉字范围内的随机字符，黑白随机着色
            int kanaCode = CJK_START + random.m_188503_(CJK_END - CJK_START + 1);
            char c = (char) kanaCode;
            int color = random.m_188499_() ? 0xFFFFFF : 0x000000;
            garbledText.m_7220_(Component.m_237113_(String.valueOf(c)).m_130948_(Style.f_131099_.m_178520_(color)));
        }
        tooltip.add(garbledText);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        BlockPos pos = context.m_8083_();
        Player player = context.m_43723_();

        if (!level.m_8055_(pos).m_60713_(org.zalnevo.bfb.block.BFBlocks.CURSED_JUKEBOX.get())) {
            return InteractionResult.PASS;
        }

        ItemStack stack = context.m_43722_();

        // Particles and the entity are created only when level.f_46443_ is false, and the cast to
        // ServerLevel inside relies on that check.
        if (!level.f_46443_) {
            BlockPos spawnPos = pos.m_7494_();
            for (int i = 0; i < 80; i++) {
                // For a random value r, dx = (r - 0.5) * 3.0, so r = 0.9 gives 1.2. dy skips the
                // 0.5 shift, so r = 0.5 gives 2.0 above spawnPos.
                double dx = (level.f_46441_.m_188500_() - 0.5) * 3.0;
                double dy = level.f_46441_.m_188500_() * 4.0;
                double dz = (level.f_46441_.m_188500_() - 0.5) * 3.0;
                ((net.minecraft.server.level.ServerLevel)level).m_8767_(net.minecraft.core.particles.ParticleTypes.f_123755_,
                        spawnPos.m_123341_() + dx, spawnPos.m_123342_() + dy, spawnPos.m_123343_() + dz,
                        0, 0.0, 0.05, 0.0, 0.1);
            }
            org.zalnevo.bfb.entity.star_devourer.StarDevourerHeadEntity boss = 
                org.zalnevo.bfb.entity.BFEntities.STAR_DEVOURER_HEAD.get().m_20615_(level);
            if (boss != null) {
                // Adding 0.5 to x and z centers the entity on the block column, and adding 6.0
                // places it six blocks above spawnPos.
                boss.m_6034_(spawnPos.m_123341_() + 0.5, spawnPos.m_123342_() + 6.0, spawnPos.m_123343_() + 0.5);
                boss.m_146922_(0.0f);
                boss.m_146926_(0.0f);
                level.m_7967_(boss);
            }
        }
        
        // This runs outside the f_46443_ check and whether or not boss was created. The stack
        // therefore shrinks by one on every jukebox hit, unless the player is present and
        // m_150110_().f_35937_ is set.
        if (player == null || !player.m_150110_().f_35937_) {
            stack.m_41774_(1);
        }
        
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
