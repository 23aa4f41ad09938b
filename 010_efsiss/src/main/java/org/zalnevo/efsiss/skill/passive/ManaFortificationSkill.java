/*
 * Adds a single bonus to Attributes.f_22276_ when the skill is initiated, with its size taken from
 * the player's MAX_MANA attribute, and removes it by UUID when the skill is removed. Both hooks
 * return early when the executor's m_9236_().f_46443_ flag is set, so the attribute work runs only
 * when that flag is false.
 */
package org.zalnevo.efsiss.skill.passive;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import java.util.List;
import java.util.UUID;

import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import yesman.epicfight.skill.SkillBuilder;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.passive.PassiveSkill;

public class ManaFortificationSkill extends PassiveSkill {
    private static final UUID HEALTH_UUID = UUID.fromString("d600c850-b93d-4f20-a411-8f47c4eae104");

    public ManaFortificationSkill(SkillBuilder<? extends PassiveSkill> builder) {
        super(builder);
    }

    @Override
    public void onInitiate(SkillContainer container) {
        super.onInitiate(container);

        if (((Player) container.getExecutor().getOriginal()).m_9236_().f_46443_) return;

        float maxMana = (float) ((Player) container.getExecutor().getOriginal()).m_21133_(AttributeRegistry.MAX_MANA.get());
        // The bonus is 8% of max mana: with MAX_MANA at 150, the ADDITION modifier adds 12.0. The
        // amount is fixed by this call, and a later change to max mana does not resize it, because
        // the guard below blocks re-adding.
        float hpBonus = maxMana * 0.08f;
        AttributeModifier fortification = new AttributeModifier(HEALTH_UUID, "manaFortification", hpBonus, AttributeModifier.Operation.ADDITION);
        AttributeInstance instance = ((Player) container.getExecutor().getOriginal()).m_21051_(Attributes.f_22276_);

        if (instance == null) return;
        // An existing modifier under HEALTH_UUID is kept rather than replaced, so a repeated
        // initiation keeps the first amount.
        if (instance.m_22111_(HEALTH_UUID) != null) return;

        instance.m_22125_(fortification);
    }

    @Override
    public void onRemoved(SkillContainer container) {
        super.onRemoved(container);

        if (((Player) container.getExecutor().getOriginal()).m_9236_().f_46443_) return;

        AttributeInstance instance = ((Player) container.getExecutor().getOriginal()).m_21051_(Attributes.f_22276_);
        if (instance == null) return;
        // Removing by the same UUID undoes exactly the modifier added in onInitiate, and the call
        // is skipped when the attribute instance is missing.
        instance.m_22120_(HEALTH_UUID);
    }

    @OnlyIn(Dist.CLIENT)
    public boolean shouldDraw(SkillContainer container) {
        return false;
    }

    @OnlyIn(Dist.CLIENT)
    public List<Object> getTooltipArgsOfScreen(List<Object> list) {
        return list;
    }
}
