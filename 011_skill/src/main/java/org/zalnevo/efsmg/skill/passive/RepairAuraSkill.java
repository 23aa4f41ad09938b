/*
 * Heals the player's nearby owned golems once every 40 ticks of the player's f_19797_ count. Each
 * golem whose m_21223_ is below its m_21233_ gets 2% of that maximum. No state is kept between
 * calls.
 */
package org.zalnevo.efsmg.skill.passive;

import dev.xkmc.modulargolems.content.entity.common.AbstractGolemEntity;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.zalnevo.efsmg.util.EFSMGUtils;

import yesman.epicfight.skill.SkillBuilder;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.passive.PassiveSkill;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/**
 * 修复光环 (Repair Aura) - PASSIVE 技能
 * 附近傀儡每2秒恢复2%最大生命值
 */
public class RepairAuraSkill extends PassiveSkill {

    public RepairAuraSkill(SkillBuilder<? extends PassiveSkill> builder) {
        super(builder);
    }

    @Override
    public void updateContainer(SkillContainer container) {
        super.updateContainer(container);

        if (container.getExecutor() == null) return;
        if (container.getExecutor().getOriginal().m_9236_().f_46443_) return;

        // The heal runs once every 40 ticks of each player's own tick count.
        if (container.getExecutor().getOriginal().f_19797_ % 40 != 0) return; // 每2秒

        if (container.getExecutor() instanceof ServerPlayerPatch playerPatch) {
            ServerPlayer player = playerPatch.getOriginal();
            List<AbstractGolemEntity<?, ?>> golems = EFSMGUtils.getNearbyOwnedGolems(player);

            // Golems at or above their maximum are skipped by the check below.
            for (AbstractGolemEntity<?, ?> golem : golems) {
                float maxHealth = golem.m_21233_();
                float currentHealth = golem.m_21223_();

                // 恢复2%最大生命值
                if (currentHealth < maxHealth) {
                    // The amount is 2% of the maximum, not of the missing health. A golem at 95 of
                    // 100 is given 2, and so is one at 99.5.
                    golem.m_5634_(maxHealth * 0.02F);
                }
            }
        }
    }

    @Override
    @OnlyIn(Dist.CLIENT)
    public boolean shouldDraw(SkillContainer container) {
        return false;
    }

    @Override
    @OnlyIn(Dist.CLIENT)
    public List<Object> getTooltipArgsOfScreen(List<Object> list) {
        return list;
    }
}
