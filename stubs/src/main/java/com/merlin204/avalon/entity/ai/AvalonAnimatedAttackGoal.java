// Stand-in for Avalon's AvalonAnimatedAttackGoal: a mob's goal of fighting its target with its combat behaviours.
package com.merlin204.avalon.entity.ai;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import yesman.epicfight.world.capabilities.entitypatch.MobPatch;

public class AvalonAnimatedAttackGoal<T extends MobPatch<?>> extends Goal {
    protected final T mobpatch;
    protected final AvalonCombatBehaviors<T> combatBehaviors;

    public AvalonAnimatedAttackGoal(T mobpatch, AvalonCombatBehaviors<T> combatBehaviors) {
        this.mobpatch = mobpatch;
        this.combatBehaviors = combatBehaviors;
    }

    @Override
    public boolean m_8036_() {
        LivingEntity target = mobpatch.getTarget();
        return target != null && target.m_6084_();
    }

    @Override
    public boolean m_8045_() {
        return m_8036_() || combatBehaviors.hasActivatedMove();
    }

    @Override
    public void m_8037_() {
        combatBehaviors.tick();
    }
}
