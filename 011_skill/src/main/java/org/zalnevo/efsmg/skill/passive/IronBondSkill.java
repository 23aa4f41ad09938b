/*
 * Ties the player's own stats to golem count. On each server tick, the number of nearby owned
 * golems, capped at MAX_COUNT, sets ADDITION modifiers on the player of 4 per golem on f_22276_
 * and 2 per golem on f_22284_. A count of zero removes both modifiers, and so does onRemoved.
 */
package org.zalnevo.efsmg.skill.passive;

import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.zalnevo.efsmg.util.EFSMGUtils;

import yesman.epicfight.skill.SkillBuilder;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.passive.PassiveSkill;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/**
 * 铜枷铁锁 (Iron Bond) - PASSIVE 技能
 * 每个附近傀儡使玩家获得 +4最大生命值, +2护甲，最多5个
 */
public class IronBondSkill extends PassiveSkill {

    private static final UUID HEALTH_UUID = UUID.fromString("b2c3d4e5-f6a7-8901-bcde-f12345678901");
    private static final UUID ARMOR_UUID = UUID.fromString("b2c3d4e5-f6a7-8901-bcde-f12345678902");
    /**
     * 7 golems nearby still count as 5, which gives +20 and +10.
     */
    private static final int MAX_COUNT = 5;

    public IronBondSkill(SkillBuilder<? extends PassiveSkill> builder) {
        super(builder);
    }

    @Override
    public void updateContainer(SkillContainer container) {
        super.updateContainer(container);

        if (container.getExecutor() == null) return;
        if (container.getExecutor().getOriginal().m_9236_().f_46443_) return;

        if (container.getExecutor() instanceof ServerPlayerPatch playerPatch) {
            ServerPlayer player = playerPatch.getOriginal();
            // The count is recomputed every tick, so the bonus follows the golems present and no
            // state is stored; 3 golems add 12 and 6.
            int count = Math.min(EFSMGUtils.countNearbyOwnedGolems(player), MAX_COUNT);

            // At zero the modifiers are removed rather than applied with an amount of 0.
            if (count > 0) {
                EFSMGUtils.applyModifier(player, Attributes.f_22276_, HEALTH_UUID,
                        "ironBondHealth", count * 4.0, AttributeModifier.Operation.ADDITION);
                EFSMGUtils.applyModifier(player, Attributes.f_22284_, ARMOR_UUID,
                        "ironBondArmor", count * 2.0, AttributeModifier.Operation.ADDITION);
            } else {
                EFSMGUtils.removeModifier(player, Attributes.f_22276_, HEALTH_UUID);
                EFSMGUtils.removeModifier(player, Attributes.f_22284_, ARMOR_UUID);
            }
        }
    }

    @Override
    public void onRemoved(SkillContainer container) {
        super.onRemoved(container);

        if (container.getExecutor() == null) return;
        if (container.getExecutor().getOriginal().m_9236_().f_46443_) return;

        if (container.getExecutor() instanceof ServerPlayerPatch playerPatch) {
            ServerPlayer player = playerPatch.getOriginal();
            // The bonus lives on the player, not on golems, so only the player needs clearing.
            EFSMGUtils.removeModifier(player, Attributes.f_22276_, HEALTH_UUID);
            EFSMGUtils.removeModifier(player, Attributes.f_22284_, ARMOR_UUID);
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
