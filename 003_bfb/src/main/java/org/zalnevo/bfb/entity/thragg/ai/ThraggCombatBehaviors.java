/*
 * Builds one table of combat behaviour series for the Thragg patch. Each series is a chain of
 * animation steps, added with nextBehavior in the order they should play. A series is gated by a
 * check on its opening step: either a TargetInGirdCondition rectangle or a horizontal angle
 * window. Most later steps carry no check. The table holds sixteen series, which are eight attack
 * patterns listed twice: once under weight 100 and cooldown 100, and once under weight 1 and
 * cooldown 10. Every series is built with canBeInterrupted(false) and looping(false).
 */
package org.zalnevo.bfb.entity.thragg.ai;

import com.merlin204.avalon.entity.ai.AvalonCombatBehaviors;
import com.merlin204.avalon.entity.ai.AvalonCombatBehaviors.Behavior;
import com.merlin204.avalon.entity.ai.AvalonCombatBehaviors.BehaviorSeries;
import com.merlin204.avalon.entity.ai.AvalonCombatBehaviors.Builder;
import com.merlin204.avalon.entity.condition.TargetInGirdCondition;

import org.zalnevo.bfb.entity.thragg.ThraggAnimations;
import org.zalnevo.bfb.entity.thragg.ThraggPatch;

/**
 * Has no instance members and only anchors the TYPE1 constant. As a static final field, that
 * constant is built once, when the class is initialised.
 */
public class ThraggCombatBehaviors {
	/**
	 * The second eight series repeat the first eight step for step, so an animation change made in
	 * one group is not picked up by the other. The cooldown 80 + 20 evaluates to 100. The big-aoe
	 * and spine rectangles use 50 on all four sides. The charge rectangle 3 * 1, -10 * 1, -3 * 1,
	 * 50 * 1 evaluates to (3, -10, -3, 50): the same side bounds as the farsor one, but with -10
	 * in the front slot instead of 0. The charge series plays SKILL_5_1 once, then SKILL_5_2 five
	 * times. Att+att+spine rechecks the -30 to 30 window before SKILL_4.
	 */
	public static final Builder<ThraggPatch<?>> TYPE1 = AvalonCombatBehaviors.builder()

			//atk gap1
			//new player big aoe
			.newBehaviorSeries(BehaviorSeries.builder()
					.weight(100.0F)
					.cooldown(80 + 20)
					.canBeInterrupted(false)
					.looping(false)
					.nextBehavior(Behavior.builder()
							.animationBehavior(ThraggAnimations.SKILL_1)
							.predicate(new TargetInGirdCondition(
									new TargetInGirdCondition.Rectangle(50, -50, -50, 50)
							))
					)
			)

			//new player big aoe farsor
			.newBehaviorSeries(BehaviorSeries.builder()
					.weight(100.0F)
					.cooldown(80 + 20)
					.canBeInterrupted(false)
					.looping(false)
					.nextBehavior(Behavior.builder()
							.animationBehavior(ThraggAnimations.SKILL_2)
							.predicate(new TargetInGirdCondition(
									//min  right/3, front/0, left/-3, farest/50
									new TargetInGirdCondition.Rectangle(3, 0, -3, 50)
							))
					)
			)

			//new player spine
			.newBehaviorSeries(BehaviorSeries.builder()
					.weight(100.0F)
					.cooldown(80 + 20)
					.canBeInterrupted(false)
					.looping(false)
					.nextBehavior(Behavior.builder()
							.animationBehavior(ThraggAnimations.SKILL_4)
							.predicate(new TargetInGirdCondition(
									new TargetInGirdCondition.Rectangle(50, -50, -50, 50)
							))
					)
			)

			//new player att+att+att
			.newBehaviorSeries(BehaviorSeries.builder()
					.weight(100.0F)
					.cooldown(80 + 20)
					.canBeInterrupted(false)
					.looping(false)
					.nextBehavior(Behavior.builder()
							.animationBehavior(ThraggAnimations.ATK_1_R)
							.withinAngleHorizontal(-30.0, 30.0))
					.nextBehavior(Behavior.builder()
							.animationBehavior(ThraggAnimations.ATK_1_L))
					.nextBehavior(Behavior.builder()
							.animationBehavior(ThraggAnimations.ATK_1_R))
			)

			//new player att+att+spine
			.newBehaviorSeries(BehaviorSeries.builder()
					.weight(100.0F)
					.cooldown(80 + 20)
					.canBeInterrupted(false)
					.looping(false)
					.nextBehavior(Behavior.builder()
							.animationBehavior(ThraggAnimations.ATK_1_R)
							.withinAngleHorizontal(-30.0, 30.0))
					.nextBehavior(Behavior.builder()
							.animationBehavior(ThraggAnimations.ATK_1_L))
					.nextBehavior(Behavior.builder()
							.animationBehavior(ThraggAnimations.SKILL_4)
							.withinAngleHorizontal(-30.0, 30.0))
			)


			//att+big aoe
			.newBehaviorSeries(BehaviorSeries.builder()
					.weight(100.0F)
					.cooldown(80 + 20)
					.canBeInterrupted(false)
					.looping(false)
					.nextBehavior(Behavior.builder()
							.animationBehavior(ThraggAnimations.ATK_1_R)
							.withinAngleHorizontal(-30.0, 30.0))
					.nextBehavior(Behavior.builder()
							.animationBehavior(ThraggAnimations.SKILL_1))
			)

			//att+charge+swing
			.newBehaviorSeries(BehaviorSeries.builder()
					.weight(100.0F)
					.cooldown(80 + 20)
					.canBeInterrupted(false)
					.looping(false)
					.nextBehavior(Behavior.builder()
							.animationBehavior(ThraggAnimations.ATK_1_L)
							.withinAngleHorizontal(-30.0, 30.0))
					.nextBehavior(Behavior.builder()
							.animationBehavior(ThraggAnimations.SKILL_5_1))
					.nextBehavior(Behavior.builder()
							.animationBehavior(ThraggAnimations.SKILL_5_2))
			)

			//new player charge
			.newBehaviorSeries(BehaviorSeries.builder()
					.weight(100.0F)
					.cooldown(80 + 20)
					.canBeInterrupted(false)
					.looping(false)
					.nextBehavior(Behavior.builder()
							.animationBehavior(ThraggAnimations.SKILL_5_1)
							.predicate(new TargetInGirdCondition(
									new TargetInGirdCondition.Rectangle(3 * 1, -10 * 1, -3 * 1, 50 * 1)
							))
					)
					.nextBehavior(Behavior.builder()
							.animationBehavior(ThraggAnimations.SKILL_5_2))
					.nextBehavior(Behavior.builder()
							.animationBehavior(ThraggAnimations.SKILL_5_2))
					.nextBehavior(Behavior.builder()
							.animationBehavior(ThraggAnimations.SKILL_5_2))
					.nextBehavior(Behavior.builder()
							.animationBehavior(ThraggAnimations.SKILL_5_2))
					.nextBehavior(Behavior.builder()
							.animationBehavior(ThraggAnimations.SKILL_5_2))
			)

			//gap2
			//new player big aoe
			.newBehaviorSeries(BehaviorSeries.builder()
					.weight(1.0F)
					.cooldown(10)
					.canBeInterrupted(false)
					.looping(false)
					.nextBehavior(Behavior.builder()
							.animationBehavior(ThraggAnimations.SKILL_1)
							.predicate(new TargetInGirdCondition(
									new TargetInGirdCondition.Rectangle(50, -50, -50, 50)
							))
					)
			)

			//new player big aoe farsor
			.newBehaviorSeries(BehaviorSeries.builder()
					.weight(1.0F)
					.cooldown(10)
					.canBeInterrupted(false)
					.looping(false)
					.nextBehavior(Behavior.builder()
							.animationBehavior(ThraggAnimations.SKILL_2)
							.predicate(new TargetInGirdCondition(
									//min  right/3, front/0, left/-3, farest/50
									new TargetInGirdCondition.Rectangle(3, 0, -3, 50)
							))
					)
			)

			//new player spine
			.newBehaviorSeries(BehaviorSeries.builder()
					.weight(1.0F)
					.cooldown(10)
					.canBeInterrupted(false)
					.looping(false)
					.nextBehavior(Behavior.builder()
							.animationBehavior(ThraggAnimations.SKILL_4)
							.predicate(new TargetInGirdCondition(
									new TargetInGirdCondition.Rectangle(50, -50, -50, 50)
							))
					)
			)

			//new player att+att+att
			.newBehaviorSeries(BehaviorSeries.builder()
					.weight(1.0F)
					.cooldown(10)
					.canBeInterrupted(false)
					.looping(false)
					.nextBehavior(Behavior.builder()
							.animationBehavior(ThraggAnimations.ATK_1_R)
							.withinAngleHorizontal(-30.0, 30.0))
					.nextBehavior(Behavior.builder()
							.animationBehavior(ThraggAnimations.ATK_1_L))
					.nextBehavior(Behavior.builder()
							.animationBehavior(ThraggAnimations.ATK_1_R))
			)

			//new player att+att+spine
			.newBehaviorSeries(BehaviorSeries.builder()
					.weight(1.0F)
					.cooldown(10)
					.canBeInterrupted(false)
					.looping(false)
					.nextBehavior(Behavior.builder()
							.animationBehavior(ThraggAnimations.ATK_1_R)
							.withinAngleHorizontal(-30.0, 30.0))
					.nextBehavior(Behavior.builder()
							.animationBehavior(ThraggAnimations.ATK_1_L))
					.nextBehavior(Behavior.builder()
							.animationBehavior(ThraggAnimations.SKILL_4)
							.withinAngleHorizontal(-30.0, 30.0))
			)


			//att+big aoe
			.newBehaviorSeries(BehaviorSeries.builder()
					.weight(1.0F)
					.cooldown(10)
					.canBeInterrupted(false)
					.looping(false)
					.nextBehavior(Behavior.builder()
							.animationBehavior(ThraggAnimations.ATK_1_R)
							.withinAngleHorizontal(-30.0, 30.0))
					.nextBehavior(Behavior.builder()
							.animationBehavior(ThraggAnimations.SKILL_1))
			)

			//att+charge+swing
			.newBehaviorSeries(BehaviorSeries.builder()
					.weight(1.0F)
					.cooldown(10)
					.canBeInterrupted(false)
					.looping(false)
					.nextBehavior(Behavior.builder()
							.animationBehavior(ThraggAnimations.ATK_1_L)
							.withinAngleHorizontal(-30.0, 30.0))
					.nextBehavior(Behavior.builder()
							.animationBehavior(ThraggAnimations.SKILL_5_1))
					.nextBehavior(Behavior.builder()
							.animationBehavior(ThraggAnimations.SKILL_5_2))
			)

			//new player charge
			.newBehaviorSeries(BehaviorSeries.builder()
					.weight(1.0F)
					.cooldown(10)
					.canBeInterrupted(false)
					.looping(false)
					.nextBehavior(Behavior.builder()
							.animationBehavior(ThraggAnimations.SKILL_5_1)
							.predicate(new TargetInGirdCondition(
									new TargetInGirdCondition.Rectangle(3 * 1, -10 * 1, -3 * 1, 50 * 1)
							))
					)
					.nextBehavior(Behavior.builder()
							.animationBehavior(ThraggAnimations.SKILL_5_2))
					.nextBehavior(Behavior.builder()
							.animationBehavior(ThraggAnimations.SKILL_5_2))
					.nextBehavior(Behavior.builder()
							.animationBehavior(ThraggAnimations.SKILL_5_2))
					.nextBehavior(Behavior.builder()
							.animationBehavior(ThraggAnimations.SKILL_5_2))
					.nextBehavior(Behavior.builder()
							.animationBehavior(ThraggAnimations.SKILL_5_2))
			)
			;
}
