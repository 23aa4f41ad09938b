/*
 * Turns near-full mana into a capped extra value on the server. On each container update for a
 * server player, if MagicData mana is above 98% of MAX_MANA, it raises the value read by m_6103_
 * toward a ceiling of 20% of m_21233_. It then writes the new value back with m_7911_.
 */
package org.zalnevo.efsiss.skill.passive;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import yesman.epicfight.skill.SkillBuilder;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.passive.PassiveSkill;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

public class OverflowSkill extends PassiveSkill {
    public OverflowSkill(SkillBuilder<? extends PassiveSkill> builder) {
        super(builder);
    }

    @Override
    public void updateContainer(SkillContainer container) {
        super.updateContainer(container);

        if (container.getExecutor() instanceof ServerPlayerPatch serverPlayerPatch) {
            ServerPlayer player = serverPlayerPatch.getOriginal();
            MagicData magicData = MagicData.getPlayerMagicData(player);
            float maxMana = (float) player.m_21133_(AttributeRegistry.MAX_MANA.get());
            float mana = magicData.getMana();
            float maxHealth = player.m_21233_();
            // The test is strictly above 98%: with MAX_MANA 100, mana of 98 does nothing and 98.5
            // qualifies.
            if (mana > maxMana * 0.98f) {
                float absorptionAmount = player.m_6103_();
                float maxAbsorption = maxHealth * 0.2f;
                // Skipping when the value is already at or above the ceiling leaves a larger value
                // from another source unreduced.
                if (absorptionAmount < maxAbsorption) {
                    // Each update adds 0.5% of max mana, clamped to the ceiling: with MAX_MANA 100
                    // and m_21233_ 20 the cap is 4, so 3.8 becomes min(4.3, 4) = 4.
                    float newAbsorption = Math.min(absorptionAmount + (maxMana * 0.005f), maxAbsorption);
                    player.m_7911_(newAbsorption);
                }
            }
        }
    }

    /**
     * Returning false means this passive is never drawn.
     */
    @OnlyIn(Dist.CLIENT)
    public boolean shouldDraw(SkillContainer container) {
        return false;
    }

    @OnlyIn(Dist.CLIENT)
    public List<Object> getTooltipArgsOfScreen(List<Object> list) {
        return list;
    }
}
