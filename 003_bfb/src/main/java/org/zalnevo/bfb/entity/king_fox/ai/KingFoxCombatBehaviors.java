/*
 * Holds the fox's combat table TYPE1, a static Avalon builder that KingFoxPatch turns into its
 * attack goal with build(this), so each fox gets its own goal from one shared definition. The
 * table is a list of behavior series, each with a weight, a cooldown and one or more chained
 * behaviors. Every series sets canBeInterrupted(false) and looping(false). A behavior names a
 * KingFoxAnimations animation and may be gated by a TargetInGirdCondition rectangle, a health
 * check, or distance and horizontal angle limits. Some behaviors carry no gate: the dodges,
 * CAKE_2, and the SKILL_1 and SKILL_2 steps inside chains.
 */
package org.zalnevo.bfb.entity.king_fox.ai;

import com.merlin204.avalon.entity.ai.AvalonCombatBehaviors;
import com.merlin204.avalon.entity.condition.TargetInGirdCondition;

import org.zalnevo.bfb.entity.king_fox.KingFoxAnimations;
import org.zalnevo.bfb.entity.king_fox.KingFoxPatch;

import yesman.epicfight.data.conditions.entity.HealthPoint;

/**
 * Each attack keeps one rectangle throughout: ATK_1 uses (3, 0, -3, 6), ATK_2 uses (1, 0, -1, 6),
 * ATK_3 uses (1, 5, -1, 12) and SKILL_1 uses (5, 5, -5, 15). The one exception is the DODGE_R
 * chain, whose closing ATK_2 uses ATK_1's (3, 0, -3, 6). Changing a reach therefore means editing
 * every series that repeats it. The standalone SKILL_2 is gated by distance 8 to 50 and horizontal
 * angle -30 to 30. SKILL_3 needs distance 15 to 50 within the same angle.
 */
public class KingFoxCombatBehaviors {

    /**
     * There are sixteen series. Weights are 100 for most, 50 for the two dodge chains and 1 for
     * the last four. Those last four repeat the first four series (ATK_1; ATK_2 then SKILL_1;
     * ATK_2; ATK_3) with the same gates, but their cooldown is 10 instead of 50 or 200. A cooldown
     * of 400 goes to CAKE_1, CAKE_2 and the standalone SKILL_2. CAKE_1 is gated only by a health
     * ratio below 0.5 via HealthPoint.Comparator.LESS_RATIO. The chains are ATK_2 to SKILL_1,
     * ATK_3 to ATK_2, and DODGE_R or DODGE_L to SKILL_2, then to ATK_2 or ATK_1 respectively.
     */
    public static final AvalonCombatBehaviors.Builder<KingFoxPatch<?>> TYPE1 = AvalonCombatBehaviors.builder()
            .newBehaviorSeries(
                    AvalonCombatBehaviors.BehaviorSeries.builder()
                            .weight(100.0F)
                            .cooldown(50)
                            .canBeInterrupted(false)
                            .looping(false)
                            .nextBehavior(
                                    AvalonCombatBehaviors.Behavior.builder().animationBehavior(KingFoxAnimations.ATK_1)
                                            .predicate(new TargetInGirdCondition(
                                                    new TargetInGirdCondition.Rectangle(3, 0, -3, 6)
                                            ))
                            )
            )
            .newBehaviorSeries(
                    AvalonCombatBehaviors.BehaviorSeries.builder()
                            .weight(100.0F)
                            .cooldown(200)
                            .canBeInterrupted(false)
                            .looping(false)
                            .nextBehavior(
                                    AvalonCombatBehaviors.Behavior.builder().animationBehavior(KingFoxAnimations.ATK_2)
                                            .predicate(new TargetInGirdCondition(
                                                    new TargetInGirdCondition.Rectangle(1, 0, -1, 6)
                                            ))
                            )
                            .nextBehavior(
                                    AvalonCombatBehaviors.Behavior.builder().animationBehavior(KingFoxAnimations.SKILL_1)
                            )
            )
            .newBehaviorSeries(
                    AvalonCombatBehaviors.BehaviorSeries.builder()
                            .weight(100.0F)
                            .cooldown(50)
                            .canBeInterrupted(false)
                            .looping(false)
                            .nextBehavior(
                                    AvalonCombatBehaviors.Behavior.builder().animationBehavior(KingFoxAnimations.ATK_2)
                                            .predicate(new TargetInGirdCondition(
                                                    new TargetInGirdCondition.Rectangle(1, 0, -1, 6)
                                            ))
                            )
            )
            .newBehaviorSeries(
                    AvalonCombatBehaviors.BehaviorSeries.builder()
                            .weight(100.0F)
                            .cooldown(50)
                            .canBeInterrupted(false)
                            .looping(false)
                            .nextBehavior(
                                    AvalonCombatBehaviors.Behavior.builder().animationBehavior(KingFoxAnimations.ATK_3)
                                            .predicate(new TargetInGirdCondition(
                                                    new TargetInGirdCondition.Rectangle(1, 5, -1, 12)
                                            ))
                            )
            )
            .newBehaviorSeries(
                    AvalonCombatBehaviors.BehaviorSeries.builder()
                            .weight(100.0F)
                            .cooldown(200)
                            .canBeInterrupted(false)
                            .looping(false)
                            .nextBehavior(
                                    AvalonCombatBehaviors.Behavior.builder().animationBehavior(KingFoxAnimations.ATK_3)
                                            .predicate(new TargetInGirdCondition(
                                                    new TargetInGirdCondition.Rectangle(1, 5, -1, 12)
                                            ))
                            )
                            .nextBehavior(
                                    AvalonCombatBehaviors.Behavior.builder().animationBehavior(KingFoxAnimations.ATK_2)
                                            .predicate(new TargetInGirdCondition(
                                                    new TargetInGirdCondition.Rectangle(1, 0, -1, 6)
                                            ))
                            )
            )
            .newBehaviorSeries(
                    AvalonCombatBehaviors.BehaviorSeries.builder()
                            .weight(50.0F)
                            .cooldown(200)
                            .canBeInterrupted(false)
                            .looping(false)
                            .nextBehavior(
                                    AvalonCombatBehaviors.Behavior.builder().animationBehavior(KingFoxAnimations.DODGE_R)
                            )
                            .nextBehavior(
                                    AvalonCombatBehaviors.Behavior.builder().animationBehavior(KingFoxAnimations.SKILL_2)
                            )
                            .nextBehavior(
                                    AvalonCombatBehaviors.Behavior.builder().animationBehavior(KingFoxAnimations.ATK_2)
                                            .predicate(new TargetInGirdCondition(
                                                    new TargetInGirdCondition.Rectangle(3, 0, -3, 6)
                                            ))
                            )
            )
            .newBehaviorSeries(
                    AvalonCombatBehaviors.BehaviorSeries.builder()
                            .weight(50.0F)
                            .cooldown(200)
                            .canBeInterrupted(false)
                            .looping(false)
                            .nextBehavior(
                                    AvalonCombatBehaviors.Behavior.builder().animationBehavior(KingFoxAnimations.DODGE_L)
                            )
                            .nextBehavior(
                                    AvalonCombatBehaviors.Behavior.builder().animationBehavior(KingFoxAnimations.SKILL_2)
                            )
                            .nextBehavior(
                                    AvalonCombatBehaviors.Behavior.builder().animationBehavior(KingFoxAnimations.ATK_1)
                                            .predicate(new TargetInGirdCondition(
                                                    new TargetInGirdCondition.Rectangle(3, 0, -3, 6)
                                            ))
                            )
            )
            .newBehaviorSeries(
                    AvalonCombatBehaviors.BehaviorSeries.builder()
                            .weight(100.0F)
                            .cooldown(50)
                            .canBeInterrupted(false)
                            .looping(false)
                            .nextBehavior(
                                    AvalonCombatBehaviors.Behavior.builder().animationBehavior(KingFoxAnimations.SKILL_1)
                                            .predicate(new TargetInGirdCondition(
                                                    new TargetInGirdCondition.Rectangle(5, 5, -5, 15)
                                            ))
                            )
            )
            .newBehaviorSeries(
                    AvalonCombatBehaviors.BehaviorSeries.builder()
                            .weight(100.0F)
                            .cooldown(400)
                            .canBeInterrupted(false)
                            .looping(false)
                            .nextBehavior(
                                    AvalonCombatBehaviors.Behavior.builder().health(
                                                    0.5f, HealthPoint.Comparator.LESS_RATIO
                                            )
                                            .animationBehavior(KingFoxAnimations.CAKE_1)
                            )
            )
            .newBehaviorSeries(
                    AvalonCombatBehaviors.BehaviorSeries.builder()
                            .weight(100.0F)
                            .cooldown(400)
                            .canBeInterrupted(false)
                            .looping(false)
                            .nextBehavior(
                                    AvalonCombatBehaviors.Behavior.builder().animationBehavior(KingFoxAnimations.CAKE_2)
                            )
            )
            .newBehaviorSeries(
                    AvalonCombatBehaviors.BehaviorSeries.builder()
                            .weight(100.0F)
                            .cooldown(400)
                            .canBeInterrupted(false)
                            .looping(false)
                            .nextBehavior(
                                    AvalonCombatBehaviors.Behavior.builder()
                                            .withinDistance(8, 50)
                                            .withinAngleHorizontal(-30, 30)
                                            .animationBehavior(KingFoxAnimations.SKILL_2)
                            )
            )
            .newBehaviorSeries(
                    AvalonCombatBehaviors.BehaviorSeries.builder()
                            .weight(100.0F)
                            .cooldown(200)
                            .canBeInterrupted(false)
                            .looping(false)
                            .nextBehavior(
                                    AvalonCombatBehaviors.Behavior.builder()
                                            .withinDistance(15, 50)
                                            .withinAngleHorizontal(-30, 30)
                                            .animationBehavior(KingFoxAnimations.SKILL_3)
                            )
            )
            .newBehaviorSeries(
                    AvalonCombatBehaviors.BehaviorSeries.builder()
                            .weight(1.0F)
                            .cooldown(10)
                            .canBeInterrupted(false)
                            .looping(false)
                            .nextBehavior(
                                    AvalonCombatBehaviors.Behavior.builder().animationBehavior(KingFoxAnimations.ATK_1)
                                            .predicate(new TargetInGirdCondition(
                                                    new TargetInGirdCondition.Rectangle(3, 0, -3, 6)
                                            ))
                            )
            )
            .newBehaviorSeries(
                    AvalonCombatBehaviors.BehaviorSeries.builder()
                            .weight(1.0F)
                            .cooldown(10)
                            .canBeInterrupted(false)
                            .looping(false)
                            .nextBehavior(
                                    AvalonCombatBehaviors.Behavior.builder().animationBehavior(KingFoxAnimations.ATK_2)
                                            .predicate(new TargetInGirdCondition(
                                                    new TargetInGirdCondition.Rectangle(1, 0, -1, 6)
                                            ))
                            )
                            .nextBehavior(
                                    AvalonCombatBehaviors.Behavior.builder().animationBehavior(KingFoxAnimations.SKILL_1)
                            )
            )
            .newBehaviorSeries(
                    AvalonCombatBehaviors.BehaviorSeries.builder()
                            .weight(1.0F)
                            .cooldown(10)
                            .canBeInterrupted(false)
                            .looping(false)
                            .nextBehavior(
                                    AvalonCombatBehaviors.Behavior.builder().animationBehavior(KingFoxAnimations.ATK_2)
                                            .predicate(new TargetInGirdCondition(
                                                    new TargetInGirdCondition.Rectangle(1, 0, -1, 6)
                                            ))
                            )
            )
            .newBehaviorSeries(
                    AvalonCombatBehaviors.BehaviorSeries.builder()
                            .weight(1.0F)
                            .cooldown(10)
                            .canBeInterrupted(false)
                            .looping(false)
                            .nextBehavior(
                                    AvalonCombatBehaviors.Behavior.builder().animationBehavior(KingFoxAnimations.ATK_3)
                                            .predicate(new TargetInGirdCondition(
                                                    new TargetInGirdCondition.Rectangle(1, 5, -1, 12)
                                            ))
                            )
            );
}
