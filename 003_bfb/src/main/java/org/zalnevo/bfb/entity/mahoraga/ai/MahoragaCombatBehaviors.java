/*
 * Defines one static builder of Avalon combat behaviors for a MahoragaPatch. It registers five
 * single-step series, all with weight 100, no interruption and no looping. Three are attack
 * animations with cooldown 30 and two are skill animations with cooldown 60, and each is gated by
 * its own TargetInGirdCondition rectangle.
 */
package org.zalnevo.bfb.entity.mahoraga.ai;

import com.merlin204.avalon.entity.ai.AvalonCombatBehaviors;
import com.merlin204.avalon.entity.condition.TargetInGirdCondition;

import org.zalnevo.bfb.entity.mahoraga.MahoragaAnimations;
import org.zalnevo.bfb.entity.mahoraga.MahoragaPatch;

/**
 * Holds no instance state; its only member is the shared builder below.
 */
public class MahoragaCombatBehaviors {
    /**
     * Series order: ATK_1 and ATK_3 use Rectangle(3, 0, -3, 3), ATK_2 and SKILL_1 share
     * Rectangle(3, 0, -3, 6), which differs only in the last value, and SKILL_3 uses Rectangle(3,
     * 3, -3, 8), the only one with a non-zero second value. Every series has the same weight, so
     * the cooldowns of 30 and 60 are what set the attacks apart from the skills. Each rectangle is
     * its own object, so changing one animation's range means editing only its own Rectangle.
     */
    public static final AvalonCombatBehaviors.Builder<MahoragaPatch<?>> TYPE1 = AvalonCombatBehaviors.builder()
            //Đánh
            .newBehaviorSeries(AvalonCombatBehaviors.BehaviorSeries.builder()
                    .weight(100f)
                    .cooldown(30)
                    .canBeInterrupted(false)
                    .looping(false)

                    .nextBehavior(AvalonCombatBehaviors.Behavior.builder()
                            .animationBehavior(MahoragaAnimations.ATK_1)
                            .predicate(new TargetInGirdCondition(
                                    new TargetInGirdCondition.Rectangle(3, 0, -3, 3)
                            )))
            ) .newBehaviorSeries(AvalonCombatBehaviors.BehaviorSeries.builder()
                    .weight(100f)
                    .cooldown(30)
                    .canBeInterrupted(false)
                    .looping(false)

                    .nextBehavior(AvalonCombatBehaviors.Behavior.builder()
                            .animationBehavior(MahoragaAnimations.ATK_3)
                            .predicate(new TargetInGirdCondition(
                                    new TargetInGirdCondition.Rectangle(3, 0, -3, 3)
                            )))
                    )  .newBehaviorSeries(AvalonCombatBehaviors.BehaviorSeries.builder()
                    .weight(100f)
                    .cooldown(30)
                    .canBeInterrupted(false)
                    .looping(false)

                    .nextBehavior(AvalonCombatBehaviors.Behavior.builder()
                            .animationBehavior(MahoragaAnimations.ATK_2)
                            .predicate(new TargetInGirdCondition(
                                    new TargetInGirdCondition.Rectangle(3, 0, -3, 6)
                            )))
            )
            //Kỹ năng group
            .newBehaviorSeries(AvalonCombatBehaviors.BehaviorSeries.builder()
                    .weight(100f)
                    .cooldown(60)
                    .canBeInterrupted(false)
                    .looping(false)

                    .nextBehavior(AvalonCombatBehaviors.Behavior.builder()
                            .animationBehavior(MahoragaAnimations.SKILL_1)
                            .predicate(new TargetInGirdCondition(
                                    new TargetInGirdCondition.Rectangle(3, 0, -3, 6)
                            )))
            ).newBehaviorSeries(AvalonCombatBehaviors.BehaviorSeries.builder()
                    .weight(100f)
                    .cooldown(60)
                    .canBeInterrupted(false)
                    .looping(false)

                    .nextBehavior(AvalonCombatBehaviors.Behavior.builder()
                            .animationBehavior(MahoragaAnimations.SKILL_3)
                            .predicate(new TargetInGirdCondition(
                                    new TargetInGirdCondition.Rectangle(3, 3, -3, 8)
                            )))
            )
            ;
}
