/*
 * Gives a server player a bonus that depends on the player's state. On each container update it
 * computes the ratio m_21223_ / m_21233_. Below 0.35 it attaches additive 0.3 modifiers with fixed
 * UUIDs to the COOLDOWN_REDUCTION and CAST_TIME_REDUCTION attributes, and at or above 0.35 it
 * removes them again. onRemoved strips the same two UUIDs so the modifiers do not stay after the
 * skill is gone. The two client-only overrides hide the skill from drawing and pass tooltip
 * arguments through unchanged.
 */
package org.zalnevo.efsiss.skill.passive;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import yesman.epicfight.skill.SkillBuilder;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.passive.PassiveSkill;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

public class DesperationSkill extends PassiveSkill {

    /**
     * These fixed UUIDs let each update find, skip or remove exactly the modifiers this skill
     * added, without touching other modifiers on the same attributes.
     */
    private static final UUID COOLDOWN_UUID = UUID.fromString("d600c850-b93d-4f20-a411-8f47c4eae102");
    private static final UUID CAST_TIME_UUID = UUID.fromString("d600c850-b93d-4f20-a411-8f47c4eae103");

    public DesperationSkill(SkillBuilder<? extends PassiveSkill> builder) {
        super(builder);
    }

    /**
     * The threshold is checked again on every container update, so the bonus follows the ratio as
     * it changes.
     */
    @Override
    public void updateContainer(SkillContainer container) {
        super.updateContainer(container);
        // Only server-side player patches are handled, and any other executor leaves the
        // attributes untouched.
        if (container.getExecutor() instanceof ServerPlayerPatch serverPlayerPatch) {
            ServerPlayer player = serverPlayerPatch.getOriginal();
            float healthRatio = player.m_21223_() / player.m_21233_();

            AttributeInstance cooldownAttributeInstance = player.m_21051_(AttributeRegistry.COOLDOWN_REDUCTION.get());
            AttributeInstance castTimeAttributeInstance = player.m_21051_(AttributeRegistry.CAST_TIME_REDUCTION.get());

            // The test is strictly below 0.35: a ratio of 6/20 = 0.3 applies the bonus, while 7/20
            // = 0.35 falls into the removal branch.
            if (healthRatio < 0.35f) {
                // Looking up the UUID first keeps repeated updates from adding a second modifier
                // with the same UUID while the ratio stays low.
                if (cooldownAttributeInstance != null && cooldownAttributeInstance.m_22111_(COOLDOWN_UUID) == null) {
                    cooldownAttributeInstance.m_22118_(new AttributeModifier(COOLDOWN_UUID, "desperationCooldown", 0.3f, AttributeModifier.Operation.ADDITION));
                }

                if (castTimeAttributeInstance != null && castTimeAttributeInstance.m_22111_(CAST_TIME_UUID) == null) {
                    castTimeAttributeInstance.m_22118_(new AttributeModifier(CAST_TIME_UUID, "desperationCastTime", 0.3f, AttributeModifier.Operation.ADDITION));
                }
            } else {
                // Removal runs on every update at or above the threshold, so the bonus ends as
                // soon as the ratio recovers.
                if (cooldownAttributeInstance != null) {
                    cooldownAttributeInstance.m_22120_(COOLDOWN_UUID);
                }

                if (castTimeAttributeInstance != null) {
                    castTimeAttributeInstance.m_22120_(CAST_TIME_UUID);
                }
            }
        }
    }

    /**
     * Both UUIDs are removed whatever the current ratio is, when the skill leaves its container.
     */
    @Override
    public void onRemoved(SkillContainer container) {
        super.onRemoved(container);

        if (container.getExecutor() instanceof ServerPlayerPatch serverPlayerPatch) {
            ServerPlayer player = serverPlayerPatch.getOriginal();

            AttributeInstance cooldownAttributeInstance = player.m_21051_(AttributeRegistry.COOLDOWN_REDUCTION.get());
            if (cooldownAttributeInstance != null) {
                cooldownAttributeInstance.m_22120_(COOLDOWN_UUID);
            }

            AttributeInstance castTimeAttributeInstance = player.m_21051_(AttributeRegistry.CAST_TIME_REDUCTION.get());
            if (castTimeAttributeInstance != null) {
                castTimeAttributeInstance.m_22120_(CAST_TIME_UUID);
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
