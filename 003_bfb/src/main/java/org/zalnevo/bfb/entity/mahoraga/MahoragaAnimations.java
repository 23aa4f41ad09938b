/*
 * Registers the Mahoraga boss's Epic Fight animations: idle, death, walk and five attack
 * animations, each bound to one shared armature. buildAnimations must run before any accessor
 * field is read, since they are all null until then. Each attack combines sword hit phases with
 * timed server-side events made by smashDamage and speedTeleport. Those helpers turn a frame
 * number into animation time by dividing by 60. A recurring pattern pairs a rotateToTarget window
 * with a speedTeleport fired on the window's last frame, so the boss turns toward its target and
 * then jumps to it.
 */
package org.zalnevo.bfb.entity.mahoraga;

import com.merlin204.avalon.epicfight.animations.AvalonMovementAnimation;
import com.merlin204.avalon.util.AvalonAnimationUtils;
import com.merlin204.avalon.util.AvalonEventUtils;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;

import org.zalnevo.bfb.entity.util.SmashEntity;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.property.AnimationEvent;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.collider.Collider;
import yesman.epicfight.api.collider.MultiOBBCollider;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.gameasset.Armatures;

public class MahoragaAnimations {
    /**
     * Eight boxes along a thin 0.2 × 2.0 × 0.2 shape, centred 2.0 along the joint's Y axis, to
     * follow a long blade.
     */
    private static final Collider SWORD = new MultiOBBCollider(8, 0.2, 2.0, 0.2, 0.0, 2.0, 0.0);
    /**
     * Eight boxes in a 0.7 cube, centred 0.7 along Y, giving a compact volume around a fist.
     */
    private static final Collider FIST = new MultiOBBCollider(8, 0.7, 0.7, 0.7, 0.0, 0.7, 0.0);
    /**
     * The field reuses the type name Armature, so `Armature::new` is the type's constructor.
     * `Armature.get()` in the lambdas below is this accessor.
     */
    private static final Armatures.ArmatureAccessor<Armature> Armature = Armatures.ArmatureAccessor.create("bfb", "entity/mahoraga", Armature::new);
    public static AnimationManager.AnimationAccessor<StaticAnimation> IDLE;
    public static AnimationManager.AnimationAccessor<StaticAnimation> DEATH;
    public static AnimationManager.AnimationAccessor<AvalonMovementAnimation> WALK;
    public static AnimationManager.AnimationAccessor<MahoragaAttackAnimation> ATK_1;
    public static AnimationManager.AnimationAccessor<MahoragaAttackAnimation> ATK_2;
    public static AnimationManager.AnimationAccessor<MahoragaAttackAnimation> ATK_3;
    public static AnimationManager.AnimationAccessor<MahoragaAttackAnimation> SKILL_1;
    public static AnimationManager.AnimationAccessor<MahoragaAttackAnimation> SKILL_2;
    public static AnimationManager.AnimationAccessor<MahoragaAttackAnimation> SKILL_3;

    public MahoragaAnimations() {
    }

    /**
     * Each nextAccessor call pairs a resource path with a factory lambda. The Sword joint lookup
     * sits inside those lambdas, so it runs whenever the builder invokes them, not when this class
     * loads.
     */
    public static void buildAnimations(AnimationManager.AnimationBuilder builder) {
        IDLE = builder.nextAccessor("mahoraga/idle", (accessor) -> {
            return new StaticAnimation(0.2F, true, accessor, Armature);
        });
        DEATH = builder.nextAccessor("mahoraga/death", (accessor) -> {
            return new StaticAnimation(0.2F, false, accessor, Armature);
        });
        // A looping movement animation. Compared with idle and death, it takes one extra argument,
        // 2.4F.
        WALK = builder.nextAccessor("mahoraga/walk", (accessor) -> {
            return new AvalonMovementAnimation(0.2F, true, accessor, Armature, 2.4F);
        });
        // Two sword phases. Rotate windows end at 25, 65 and 100, and a teleport fires on each of
        // those frames. The smash and ground split both land at frame 115, about 1.917 in
        // animation time.
        ATK_1 = builder.nextAccessor("mahoraga/atk_1", accessor -> new MahoragaAttackAnimation(0.2F, accessor, Armature, 0.8F, 1.5F,
                AvalonAnimationUtils.createSimplePhase(30, 40, 40, InteractionHand.MAIN_HAND, Armature.get().searchJointByName("Sword"), SWORD),
                AvalonAnimationUtils.createSimplePhase(70, 80, 150, InteractionHand.MAIN_HAND, Armature.get().searchJointByName("Sword"), SWORD))
                .addAttackEvents()
                .addAttackResultEvents()
                .addEvents(MahoragaAnimations.smashDamage(115, 0.4f, 10, 1.0f, 0.0f, false, 2.0f, 0.2f, 0.5f, 1),
                        AvalonEventUtils.simpleGroundSplit(115, 1.0, 0.0, 0.0, 0.0, 3.0f, false),
                        AvalonEventUtils.rotateToTarget(5, 25, 2.0f),
                        AvalonEventUtils.rotateToTarget(45, 65, 2.0f),
                        AvalonEventUtils.rotateToTarget(90, 100, 2.0f),
                        speedTeleport(25),speedTeleport(65),speedTeleport(100))
        );
        // One sword phase spans the whole attack. Ground splits fall at 50, 90 and 140, and the
        // last one shares frame 140 with the smash. It pairs rotate windows ending at 25, 75 and
        // 130 with teleports on the same frames.
        ATK_2 = builder.nextAccessor("mahoraga/atk_2", accessor -> new MahoragaAttackAnimation(0.2F, accessor, Armature, 1.0F, 1.5F,
                AvalonAnimationUtils.createSimplePhase(0, 0, 190, InteractionHand.MAIN_HAND, Armature.get().searchJointByName("Sword"), SWORD))
                .addAttackEvents()
                .addAttackResultEvents()
                .addEvents(smashDamage(140, 1.0f, 20, 1.0f, 0.0f, false, 2.0f, 0.5f, 0.5f,1),
                        AvalonEventUtils.simpleGroundSplit(50, 2.0, 0.0, 0.0, 0.0, 5.0f, false),
                        AvalonEventUtils.simpleGroundSplit(90, 2.0, 0.0, 0.0, 0.0, 5.0f, false),


                        AvalonEventUtils.simpleGroundSplit(140, 3.0, 0.0, 0.0, 0.0, 5.0f, false),
                        AvalonEventUtils.rotateToTarget(5, 25, 2.0f),
                        AvalonEventUtils.rotateToTarget(55, 75, 2.0f),
                        AvalonEventUtils.rotateToTarget(100, 130, 2.0f),
                        speedTeleport(25),speedTeleport(75),speedTeleport(130))
        );
        // Three sword phases, with no smash or ground split. The rotate windows 5–25, 50–65 and
        // 85–95 each end on a teleport frame.
        ATK_3 = builder.nextAccessor("mahoraga/atk_3", accessor -> new MahoragaAttackAnimation(0.2F, accessor, Armature, 1.0F, 1.5F,
                AvalonAnimationUtils.createSimplePhase(30, 45, 45, InteractionHand.MAIN_HAND, Armature.get().searchJointByName("Sword"), SWORD),
                AvalonAnimationUtils.createSimplePhase(70, 80, 150, InteractionHand.MAIN_HAND, Armature.get().searchJointByName("Sword"), SWORD),
                AvalonAnimationUtils.createSimplePhase(100,110, 150, InteractionHand.MAIN_HAND, Armature.get().searchJointByName("Sword"), SWORD))
                .addAttackEvents()
                .addAttackResultEvents()
                .addEvents(AvalonEventUtils.rotateToTarget(5, 25, 2.0f),
                        AvalonEventUtils.rotateToTarget(50, 65, 2.0f),
                        AvalonEventUtils.rotateToTarget(85, 95, 2.0f),
                        speedTeleport(25),speedTeleport(65),speedTeleport(95)));
        // A single turn-and-teleport at frame 25, then a smash and ground split together at 40.
        // The smash has a wider spread (2.0) and mxy (3.0) than the basic attacks.
        SKILL_1 = builder.nextAccessor("mahoraga/skill_1", accessor -> new MahoragaAttackAnimation(0.2F, accessor, Armature, 1.0F, 1.5F,
                AvalonAnimationUtils.createSimplePhase(0, 0, 100, InteractionHand.MAIN_HAND, Armature.get().searchJointByName("Sword"), SWORD))
                .addAttackEvents()
                .addAttackResultEvents()
                .addEvents(AvalonEventUtils.rotateToTarget(5, 25, 2.0f), speedTeleport(25),
                        smashDamage(40, 2.0f, 20, 3.0f, 0.0f, false, 3.0f, 0.5f, 0.5f,1),
                        AvalonEventUtils.simpleGroundSplit(40, 3.0, 0.0, 0.0, 0.0, 7.0f, false)));
        // After turning (5–40) and teleporting at 40, the boss chases its target between frames 60
        // and 85. A small split fires at 50, and the smash plus a larger split land at 100.
        SKILL_3 = builder.nextAccessor("mahoraga/skill_3", accessor -> new MahoragaAttackAnimation(0.2F, accessor, Armature, 1.0F, 1.5F,
                AvalonAnimationUtils.createSimplePhase(0, 0, 150, InteractionHand.MAIN_HAND, Armature.get().searchJointByName("Sword"), SWORD))
                .addAttackEvents()
                .addAttackResultEvents()
                .addEvents(AvalonEventUtils.rotateToTarget(5, 40, 2.0f), speedTeleport(40),
                        AvalonEventUtils.chaseToTarget(60, 85, 0.6F, 2.0f),
                        smashDamage(100, 2.0f, 20, 2.0f, 0.0f, false, 3.0f, 0.5f, 0.5f,1),
                        AvalonEventUtils.simpleGroundSplit(100, 2.0, 0.0, 0.0, 0.0, 7.0f, false),
                        AvalonEventUtils.simpleGroundSplit(50, 0.0, 0.0, 0.0, 0.0, 3.0f, false)
                        ));

    }

    /**
     * Delegates to the ten-argument overload with speed fixed at 3.
     */
    private static AnimationEvent.InTimeEvent smashDamage(int startFrame, float spreadarc, int rad, float mxy, float vec, boolean grab, float damage, float hpdamage, float airborne) {
        return smashDamage(startFrame,spreadarc,rad,mxy,vec,grab,damage,hpdamage,airborne,3);
    }

    private static AnimationEvent.InTimeEvent smashDamage(int startFrame, float spreadarc, int rad, float mxy, float vec, boolean grab, float damage, float hpdamage, float airborne, int speed) {
        // The frame is divided by 60 to get event time, so frame 40 fires at about 0.667. The
        // event runs only on the server side.
        return AnimationEvent.InTimeEvent.create((float) startFrame / 60.0F, (entityPatch, self, params) -> {
            // The cast assumes the patched original is a LivingEntity, because SmashEntity takes a
            // LivingEntity caster.
            LivingEntity caster = (LivingEntity) entityPatch.getOriginal();
            SmashEntity quake = new SmashEntity(caster, spreadarc, rad, mxy, vec, grab, damage, hpdamage, airborne, speed);
            // Passes the new SmashEntity to m_7967_ on what the caster's m_9236_() returns, so the
            // quake starts from the caster's current state.
            caster.m_9236_().m_7967_(quake);
        }, AnimationEvent.Side.SERVER);
    }

    /**
     * A server-side event that moves a MahoragaPatch toward its target at the given frame. It does
     * nothing for other patch types or when no target is set.
     */
    private static AnimationEvent.InTimeEvent speedTeleport(int startFrame) {
        return AnimationEvent.InTimeEvent.create((float) startFrame / 60.0F, (entityPatch, self, params) -> {
            if (entityPatch instanceof MahoragaPatch<?> patch) {
                LivingEntity target = patch.getTarget();
                if (target != null) {
                    patch.performSpeedTeleport(target);
                }
            }
        }, AnimationEvent.Side.SERVER);
    }
}
