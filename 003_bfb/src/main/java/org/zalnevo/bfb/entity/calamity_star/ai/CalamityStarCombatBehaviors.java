/*
 * Defines the weighted behavior series that drive the mob's attacks in each phase, together with
 * the teleport steps they use. Each teleport consumer computes a destination, passes it to
 * findSafe to look for two air blocks near that point, and hands any result to doTeleport.
 * doTeleport sends afterimage and particle packets, moves the entity, plays a sound and turns it
 * toward its target. PHASE_1 and PHASE_2 are static builders, and CalamityStarPatch builds one of
 * them per patch.
 */
package org.zalnevo.bfb.entity.calamity_star.ai;

import com.merlin204.avalon.entity.ai.AvalonCombatBehaviors;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.zalnevo.bfb.entity.calamity_star.CalamityStarAnimations;
import org.zalnevo.bfb.entity.calamity_star.CalamityStarEntity;
import org.zalnevo.bfb.entity.calamity_star.CalamityStarPatch;
import org.zalnevo.bfb.entity.calamity_star.CalamityStarPhase2Animations;
import org.zalnevo.bfb.network.AfterimagePacket;
import org.zalnevo.bfb.network.BFNetwork;
import org.zalnevo.bfb.network.PacketRelay;
import org.zalnevo.bfb.network.ParticleBurstPacket;

import yesman.epicfight.world.capabilities.entitypatch.MobPatch;

/**
 * Combat behavior definitions for Calamity Star.
 *
 * <p>Phase 1 (PHASE_1): SHOOT_COMBO_1/2, optionally after a sideways teleport,
 * and SKILL_1/2.</p>
 *
 * <p>Phase 2 (PHASE_2): SHOOT_COMBO_1_L/R after a sideways teleport, SHOOT_COMBO_2
 * and SKILL_4 after a backward teleport, and SKILL_1-3 followed by a backward teleport.</p>
 */
public class CalamityStarCombatBehaviors {

    /**
     * The direction passed to every ParticleBurstPacket sent by doTeleport.
     */
    private static final Vec3 UP = new Vec3(0, 1, 0);

    /**
     * True when m_60795_ holds for the block state at pos in the entity's level.
     */
    private static boolean isAir(CalamityStarEntity entity, BlockPos pos) {
        return entity.m_9236_().m_8055_(pos).m_60795_();
    }

    /**
     * Tries the vertical offsets 0, +1, -1, +2, -2, +3 and -3 in that order, each needing the
     * position and its m_7494_ neighbour to pass isAir. The first match returns target shifted by
     * that offset, keeping x and z unchanged. For example, if offsets 0 and +1 fail but -1 passes,
     * the result is target with y lowered by 1.0. If all seven fail it returns null, and callers
     * then skip the teleport.
     */
    public static Vec3 findSafe(CalamityStarEntity entity, Vec3 target) {
        BlockPos feet = BlockPos.m_274446_(target);
        if (isAir(entity, feet) && isAir(entity, feet.m_7494_())) return target;
        for (int dy = 1; dy <= 3; dy++) {
            BlockPos up = feet.m_7918_(0, dy, 0);
            if (isAir(entity, up) && isAir(entity, up.m_7494_())) return target.m_82520_(0, dy, 0);
            BlockPos down = feet.m_7918_(0, -dy, 0);
            if (isAir(entity, down) && isAir(entity, down.m_7494_())) return target.m_82520_(0, -dy, 0);
        }
        return null;
    }

    /**
     * Order matters: the start position is captured and its afterimage and burst are sent before
     * m_6021_ moves the entity, then the sound and the destination burst follow. The 180-degree
     * limit passed to rotateTo lets a single call cover any yaw difference.
     */
    public static void doTeleport(CalamityStarPatch<?> patch, Vec3 destination) {
        CalamityStarEntity entity = (CalamityStarEntity) patch.getOriginal();
        Vec3 startPos = entity.m_20182_();
        PacketRelay.sendToTrackingEntity(BFNetwork.CHANNEL,
                new AfterimagePacket(entity.m_19879_(), startPos.f_82479_, startPos.f_82480_, startPos.f_82481_), entity);
        PacketRelay.sendToTrackingEntity(BFNetwork.CHANNEL,
                new ParticleBurstPacket(startPos, UP), entity);
        entity.m_6021_(destination.f_82479_, destination.f_82480_, destination.f_82481_);
        // Played after m_6021_, at volume 200 and pitch 1.
        entity.m_5496_(SoundEvents.f_11852_, 200.0F, 1.0F);
        PacketRelay.sendToTrackingEntity(BFNetwork.CHANNEL,
                new ParticleBurstPacket(destination, UP), entity);
        // Facing is updated only when a target exists; without one, doTeleport changes nothing
        // about the mob's rotation.
        LivingEntity target = entity.m_5448_();
        if (target != null) {
            patch.rotateTo(target, 180.0F, false);
            entity.m_21563_().m_148051_(target);
        }
    }

    /**
     * Like the other teleport factories, the returned consumer does nothing for a patch that is
     * not a CalamityStarPatch, or when findSafe finds no spot.
     */
    public static Consumer<MobPatch<?>> teleportForward(double distance) {
        return patch -> {
            if (patch instanceof CalamityStarPatch<?> calamityStarPatch) {
                CalamityStarEntity entity = (CalamityStarEntity) calamityStarPatch.getOriginal();
                // dir = (-sin yaw, 0, cos yaw) is the horizontal facing vector. At yaw 90 it is
                // about (-1, 0, 0), so distance -8 lands 8 units toward +x; negative distances, as
                // used in PHASE_2, move against dir.
                float yaw = (float) Math.toRadians(entity.m_146908_());
                Vec3 dir = new Vec3(-Math.sin(yaw), 0, Math.cos(yaw));
                Vec3 target = entity.m_20182_().m_82549_(dir.m_82490_(distance));
                Vec3 safe = findSafe(entity, target);
                if (safe != null) doTeleport(calamityStarPatch, safe);
            }
        };
    }

    public static Consumer<MobPatch<?>> teleportSideways(double distance) {
        return patch -> {
            if (patch instanceof CalamityStarPatch<?> calamityStarPatch) {
                CalamityStarEntity entity = (CalamityStarEntity) calamityStarPatch.getOriginal();
                // Subtracting 90 degrees turns dir a quarter turn. At yaw 0 the radians are -π/2
                // and dir is (1, 0, 0), so distance 10 moves +10 on x and -10 moves -10, to
                // opposite sides of the mob.
                float yaw = (float) Math.toRadians(entity.m_146908_()-90);
                Vec3 dir = new Vec3(-Math.sin(yaw), 0, Math.cos(yaw));
                Vec3 target = entity.m_20182_().m_82549_(dir.m_82490_(distance));
                Vec3 safe = findSafe(entity, target);
                if (safe != null) doTeleport(calamityStarPatch, safe);
            }
        };
    }

    public static Consumer<MobPatch<?>> teleportAroundTarget(double distance) {
        return patch -> {
            if (patch instanceof CalamityStarPatch<?> calamityStarPatch) {
                CalamityStarEntity entity = (CalamityStarEntity) calamityStarPatch.getOriginal();
                LivingEntity target = entity.m_5448_();
                if (target == null) return;
                // Takes an angle from m_188500_() scaled by 2π and places the destination distance
                // away from the target on a horizontal circle, at the target's own y before
                // findSafe adjusts it. It returns early when there is no target.
                double angle = entity.m_9236_().f_46441_.m_188500_() * Math.PI * 2;
                Vec3 dest = target.m_20182_().m_82520_(Math.cos(angle) * distance, 0, Math.sin(angle) * distance);
                Vec3 safe = findSafe(entity, dest);
                if (safe != null) doTeleport(calamityStarPatch, safe);
            }
        };
    }

    /**
     * The two direct shot series share the gates withinDistance(4, 50), withinAngle(-10, 10) and
     * withinAngleHorizontal(-30, 30), with cooldown 10. The sideways series teleport by -10 or 10,
     * to opposite sides; only their teleport step carries a gate, withinDistance(0, 50), and the
     * shot after it has none. SKILL_1 and SKILL_2 have no gates and cooldown 40. Every series here
     * has weight 100, cannot be interrupted and does not loop.
     */
    public static final AvalonCombatBehaviors.Builder PHASE_1 = AvalonCombatBehaviors.builder()
            // SHOOT_COMBO_1
            .newBehaviorSeries(AvalonCombatBehaviors.BehaviorSeries.builder()
                    .weight(100f).cooldown(10).canBeInterrupted(false).looping(false)
                    .nextBehavior(AvalonCombatBehaviors.Behavior.builder()
                            .animationBehavior(CalamityStarAnimations.SHOOT_COMBO_1)
                            .withinDistance(4, 50)
                            .withinAngle(-10, 10)
                            .withinAngleHorizontal(-30, 30)
                    )
            )
            // SHOOT_COMBO_2
            .newBehaviorSeries(AvalonCombatBehaviors.BehaviorSeries.builder()
                    .weight(100f).cooldown(10).canBeInterrupted(false).looping(false)
                    .nextBehavior(AvalonCombatBehaviors.Behavior.builder()
                            .animationBehavior(CalamityStarAnimations.SHOOT_COMBO_2)
                            .withinDistance(4, 50)
                            .withinAngle(-10, 10)
                            .withinAngleHorizontal(-30, 30)
                    )
            )
            // Sideways teleport, then SHOOT_COMBO_1
            .newBehaviorSeries(AvalonCombatBehaviors.BehaviorSeries.builder()
                    .weight(100f).cooldown(10).canBeInterrupted(false).looping(false)
                    // move to side
                    .nextBehavior(AvalonCombatBehaviors.Behavior.builder()
                            .behavior(teleportSideways(-10))
                            .withinDistance(0, 50)
                    )
                    .nextBehavior(AvalonCombatBehaviors.Behavior.builder()
                            .animationBehavior(CalamityStarAnimations.SHOOT_COMBO_1)
                    )
            )
            // Sideways teleport, then SHOOT_COMBO_2
            .newBehaviorSeries(AvalonCombatBehaviors.BehaviorSeries.builder()
                    .weight(100f).cooldown(10).canBeInterrupted(false).looping(false)
                    // move to side
                    .nextBehavior(AvalonCombatBehaviors.Behavior.builder()
                            .behavior(teleportSideways(10))
                            .withinDistance(0, 50)
                    )
                    .nextBehavior(AvalonCombatBehaviors.Behavior.builder()
                            .animationBehavior(CalamityStarAnimations.SHOOT_COMBO_2)
                    )
            )
            // SKILL_1
            .newBehaviorSeries(AvalonCombatBehaviors.BehaviorSeries.builder()
                    .weight(100f).cooldown(40).canBeInterrupted(false).looping(false)
                    .nextBehavior(AvalonCombatBehaviors.Behavior.builder()
                            .animationBehavior(CalamityStarAnimations.SKILL_1)
                    )
            )
            // SKILL_2
            .newBehaviorSeries(AvalonCombatBehaviors.BehaviorSeries.builder()
                    .weight(100f).cooldown(40).canBeInterrupted(false).looping(false)
                    .nextBehavior(AvalonCombatBehaviors.Behavior.builder()
                            .animationBehavior(CalamityStarAnimations.SKILL_2)
                    )
            );

    /**
     * No step in phase 2 sets a distance or angle gate. The sideways teleports use -10 and 10 as
     * in phase 1, but with cooldown 20. The backward moves use teleportForward(-8), or
     * teleportForward(-10) before SKILL_4, which has cooldown 50. The SKILL_1 to SKILL_3 series
     * attack first and teleport afterwards. SKILL_3 has weight 1000, against 100 for every other
     * series, and cooldown 60.
     */
    public static final AvalonCombatBehaviors.Builder PHASE_2 = AvalonCombatBehaviors.builder()
            // Sideways teleport, then SHOOT_COMBO_1_R
            .newBehaviorSeries(AvalonCombatBehaviors.BehaviorSeries.builder()
                    .weight(100f).cooldown(20).canBeInterrupted(false).looping(false)
                    // move to side
                    .nextBehavior(AvalonCombatBehaviors.Behavior.builder()
                            .behavior(teleportSideways(-10))
                    )
                    .nextBehavior(AvalonCombatBehaviors.Behavior.builder()
                            .animationBehavior(CalamityStarPhase2Animations.SHOOT_COMBO_1_R)
                    )
            )
            // Sideways teleport, then SHOOT_COMBO_1_L
            .newBehaviorSeries(AvalonCombatBehaviors.BehaviorSeries.builder()
                    .weight(100f).cooldown(20).canBeInterrupted(false).looping(false)
                    // move to side
                    .nextBehavior(AvalonCombatBehaviors.Behavior.builder()
                            .behavior(teleportSideways(10))
                    )
                    .nextBehavior(AvalonCombatBehaviors.Behavior.builder()
                            .animationBehavior(CalamityStarPhase2Animations.SHOOT_COMBO_1_L)
                    )
            )
            // Backward teleport, then SHOOT_COMBO_2
            .newBehaviorSeries(AvalonCombatBehaviors.BehaviorSeries.builder()
                    .weight(100f).cooldown(20).canBeInterrupted(false).looping(false)
                    .nextBehavior(AvalonCombatBehaviors.Behavior.builder()
                            .behavior(teleportForward(-8))
                    )
                    .nextBehavior(AvalonCombatBehaviors.Behavior.builder()
                            .animationBehavior(CalamityStarPhase2Animations.SHOOT_COMBO_2)
                    )
            )
            // Backward teleport, then SKILL_4
            .newBehaviorSeries(AvalonCombatBehaviors.BehaviorSeries.builder()
                    .weight(100f).cooldown(50).canBeInterrupted(false).looping(false)
                    .nextBehavior(AvalonCombatBehaviors.Behavior.builder()
                            .behavior(teleportForward(-10))
                    )
                    .nextBehavior(AvalonCombatBehaviors.Behavior.builder()
                            .animationBehavior(CalamityStarPhase2Animations.SKILL_4)
                    )
            )
            // SKILL_1, then backward teleport
            .newBehaviorSeries(AvalonCombatBehaviors.BehaviorSeries.builder()
                    .weight(100f).cooldown(20).canBeInterrupted(false).looping(false)
                    .nextBehavior(AvalonCombatBehaviors.Behavior.builder()
                                    .animationBehavior(CalamityStarPhase2Animations.SKILL_1)
                    )
                    .nextBehavior(AvalonCombatBehaviors.Behavior.builder()
                            .behavior(teleportForward(-8))
                    )
            )
            // SKILL_2, then backward teleport
            .newBehaviorSeries(AvalonCombatBehaviors.BehaviorSeries.builder()
                    .weight(100f).cooldown(20).canBeInterrupted(false).looping(false)
                    .nextBehavior(AvalonCombatBehaviors.Behavior.builder()
                            .animationBehavior(CalamityStarPhase2Animations.SKILL_2)
                    )
                    .nextBehavior(AvalonCombatBehaviors.Behavior.builder()
                            .behavior(teleportForward(-8))
                    )
            )
            // SKILL_3, then backward teleport
            .newBehaviorSeries(AvalonCombatBehaviors.BehaviorSeries.builder()
                    .weight(1000f).cooldown(60).canBeInterrupted(false).looping(false)
                    .nextBehavior(AvalonCombatBehaviors.Behavior.builder()
                            .animationBehavior(CalamityStarPhase2Animations.SKILL_3)
                    )
                    .nextBehavior(AvalonCombatBehaviors.Behavior.builder()
                            .behavior(teleportForward(-8))
                    )
            );
}
