/*
 * Defines the Calamity Star boss's Epic Fight animations and the timed, server-only events that
 * fire its ranged attacks. buildAnimations fills the static accessors when the registry event
 * calls it. The four attack animations share one claw collider on joint Claw_1_R and attach events
 * made by basicShot, burstAmmo and bombardmentSupport. Each event factory converts a frame number
 * to seconds at 60 frames per second. When the event fires, it finds a named joint's world
 * position and spawns a projectile entity there, with damage read from the boss's attribute.
 */
package org.zalnevo.bfb.entity.calamity_star;

import com.merlin204.avalon.epicfight.animations.AvalonAttackAnimation;
import com.merlin204.avalon.epicfight.animations.AvalonMovementAnimation;
import com.merlin204.avalon.util.AvalonAnimationUtils;
import com.merlin204.avalon.util.AvalonEventUtils;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

import org.zalnevo.bfb.entity.util.BombardmentSupportEntity;
import org.zalnevo.bfb.entity.util.BurstAmmoEntity;
import org.zalnevo.bfb.entity.util.CalamityStarBeamEntity;
import org.zalnevo.bfb.network.BFNetwork;
import org.zalnevo.bfb.network.PacketRelay;
import org.zalnevo.bfb.network.ParticleBurstPacket;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.property.AnimationEvent;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.collider.Collider;
import yesman.epicfight.api.collider.MultiOBBCollider;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.gameasset.Armatures;
import yesman.epicfight.gameasset.EpicFightSounds;

public class CalamityStarAnimations {
    /**
     * One collider instance is shared by all four attack phases, and each phase attaches it to
     * joint Claw_1_R.
     */
    private static final Collider CLAW = new MultiOBBCollider(8, 0.7, 0.7, 0.7, 0D, 0.7, 0D);

    /**
     * The field has the same name as the Armature type. Armature::new still resolves to the type's
     * constructor, while Armature.get() and the Armature arguments below refer to this field.
     */
    private static final Armatures.ArmatureAccessor<Armature> Armature =
            Armatures.ArmatureAccessor.create("bfb", "entity/calamity_star", Armature::new);

    /**
     * buildAnimations assigns these fields, so any code that reads them before the registry event
     * runs gets null.
     */
    public static AnimationManager.AnimationAccessor<StaticAnimation> IDLE;
    public static AnimationManager.AnimationAccessor<StaticAnimation> DEATH;
    public static AnimationManager.AnimationAccessor<AvalonMovementAnimation> WALK;
    public static AnimationManager.AnimationAccessor<AvalonAttackAnimation> SHOOT_COMBO_1;
    public static AnimationManager.AnimationAccessor<AvalonAttackAnimation> SHOOT_COMBO_2;
    public static AnimationManager.AnimationAccessor<AvalonAttackAnimation> SKILL_1;
    public static AnimationManager.AnimationAccessor<AvalonAttackAnimation> SKILL_2;


    public static void buildAnimations(AnimationManager.AnimationBuilder builder) {
        IDLE = builder.nextAccessor("calamity_star/idle",
                accessor -> new StaticAnimation(0.2F, true, accessor, Armature));

        DEATH = builder.nextAccessor("calamity_star/death",
                accessor -> new StaticAnimation(0.2F, false, accessor, Armature));

        WALK = builder.nextAccessor("calamity_star/walk",
                accessor -> new AvalonMovementAnimation(0.2F, true, accessor, Armature, 4.0F));

        // Three shots alternate joints Shoot_R, Shoot_L and Shoot_R at frames 15, 45 and 75. At 60
        // frames per second, that is 0.25 s, 0.75 s and 1.25 s into the animation.
        SHOOT_COMBO_1 = builder.nextAccessor("calamity_star/shoot_combo_1",
                accessor -> (AvalonAttackAnimation) new AvalonAttackAnimation(0.1F, accessor, Armature,
                        new AvalonAttackAnimation.AvalonPhase[]{
                                AvalonAnimationUtils.createSimplePhase(0, 0, 110,
                                        InteractionHand.MAIN_HAND,
                                        Armature.get().searchJointByName("Claw_1_R"), CLAW)
                        })
                        .addAttackEvents()
                        .addAttackResultEvents()
                        .addEvents(
                                AvalonEventUtils.rotateToTarget(0, 10, 2.0F),
                                AvalonEventUtils.rotateToTarget(20, 40, 2.0F),
                                AvalonEventUtils.rotateToTarget(50, 70, 2.0F),
                                basicShot(15, "Shoot_R"),
                                basicShot(45, "Shoot_L"),
                                basicShot(75, "Shoot_R")
                        ));

        // A shorter two-shot variant that fires Shoot_L at frame 15 (0.25 s) and then Shoot_R at
        // frame 45 (0.75 s). It opens from the opposite side to SHOOT_COMBO_1.
        SHOOT_COMBO_2 = builder.nextAccessor("calamity_star/shoot_combo_2",
                accessor -> (AvalonAttackAnimation) new AvalonAttackAnimation(0.1F, accessor, Armature,
                        new AvalonAttackAnimation.AvalonPhase[]{
                                AvalonAnimationUtils.createSimplePhase(0, 0, 60,
                                        InteractionHand.MAIN_HAND,
                                        Armature.get().searchJointByName("Claw_1_R"), CLAW)
                        })
                        .addAttackEvents()
                        .addAttackResultEvents()
                        .addEvents(
                                AvalonEventUtils.rotateToTarget(0, 10, 2.0F),
                                AvalonEventUtils.rotateToTarget(20, 40, 2.0F),
                                basicShot(15, "Shoot_L"),
                                basicShot(45, "Shoot_R")
                        ));

        // A single burstAmmo event at frame 50 (about 0.833 s) from Shoot_R. It passes distance
        // 12.0, stayTime 30, burstCount 12 and burstDistance 6.0 unchanged to
        // BurstAmmoEntity.create.
        SKILL_1 = builder.nextAccessor("calamity_star/skill_1",
                accessor -> (AvalonAttackAnimation) new AvalonAttackAnimation(0.1F, accessor, Armature,
                        new AvalonAttackAnimation.AvalonPhase[]{
                                AvalonAnimationUtils.createSimplePhase(0, 0, 80,
                                        InteractionHand.MAIN_HAND,
                                        Armature.get().searchJointByName("Claw_1_R"), CLAW)
                        })
                        .addAttackEvents()
                        .addAttackResultEvents()
                        .addEvents(
                                burstAmmo(50, "Shoot_R", 12.0, 30, 12, 6.0)
                        ));

        // Same frame and joint as SKILL_1, but it spawns one bombardment support entity with
        // distance 10.0.
        SKILL_2 = builder.nextAccessor("calamity_star/skill_2",
                accessor -> (AvalonAttackAnimation) new AvalonAttackAnimation(0.1F, accessor, Armature,
                        new AvalonAttackAnimation.AvalonPhase[]{
                                AvalonAnimationUtils.createSimplePhase(0, 0, 80,
                                        InteractionHand.MAIN_HAND,
                                        Armature.get().searchJointByName("Claw_1_R"), CLAW)
                        })
                        .addAttackEvents()
                        .addAttackResultEvents()
                        .addEvents(
                                bombardmentSupport(50, "Shoot_R", 10.0)
                        ));
    }

    /**
     * Fires startFrame / 60 seconds into the animation, on the server only. It returns with no
     * sound and no beam when the patch is not a CalamityStarPatch or the armature has no joint
     * with that name. The cast on getOriginal() assumes such a patch always wraps a
     * CalamityStarEntity.
     */
    public static AnimationEvent.InTimeEvent basicShot(int startFrame, String jointName) {
        return AnimationEvent.InTimeEvent.create(startFrame / 60F, (entityPatch, self, params) -> {
            if (!(entityPatch instanceof CalamityStarPatch<?> patch)) return;

            CalamityStarEntity entity = (CalamityStarEntity) patch.getOriginal();
            Joint joint = entityPatch.getArmature().searchJointByName(jointName);
            if (joint == null) return;

            Vec3 pos = AvalonAnimationUtils.getJointWorldPos(entityPatch, joint);

            float yaw = entity.m_146908_();
            // Turns yaw, in degrees, into a horizontal unit vector with y fixed at 0. Yaw 0 gives
            // (0, 0, 1) and yaw 90 gives (-1, 0, 0), so shots never tilt up or down.
            Vec3 direction = new Vec3(
                    -Math.sin(Math.toRadians(yaw)),
                    0,
                    Math.cos(Math.toRadians(yaw))
            );

            // Damage is read from the boss's attribute each time the event fires, so an attribute
            // change mid-fight applies from the next shot onward.
            float damage = (float) entity.m_21133_(Attributes.f_22281_);

            entity.m_5496_(EpicFightSounds.LASER_BLAST.get(), 200.0F, 1.5F);

            CalamityStarBeamEntity beam = CalamityStarBeamEntity.create(
                    entity.m_9236_(), pos, direction, damage, entity
            );
            entity.m_9236_().m_7967_(beam);
        }, AnimationEvent.Side.SERVER);
    }

    /**
     * Unlike basicShot, the direction is fixed straight up instead of coming from yaw, and
     * distance is forwarded unchanged to the support entity.
     */
    public static AnimationEvent.InTimeEvent bombardmentSupport(int startFrame, String jointName, double distance) {
        return AnimationEvent.InTimeEvent.create(startFrame / 60F, (entityPatch, self, params) -> {
            if (!(entityPatch instanceof CalamityStarPatch<?> patch)) return;

            CalamityStarEntity entity = (CalamityStarEntity) patch.getOriginal();
            Joint joint = entityPatch.getArmature().searchJointByName(jointName);
            if (joint == null) return;

            Vec3 pos = AvalonAnimationUtils.getJointWorldPos(entityPatch, joint);

            Vec3 direction = new Vec3(0, 1, 0); // starts upright

            float damage = (float) entity.m_21133_(Attributes.f_22281_);

            entity.m_5496_(EpicFightSounds.LASER_BLAST.get(), 200.0F, 1.5F);

            // The event runs only on the server, so the burst reaches clients as a
            // ParticleBurstPacket carrying the joint position and an up vector. It is sent before
            // the entity is spawned.
            PacketRelay.sendToTrackingEntity(BFNetwork.CHANNEL,
                    new ParticleBurstPacket(pos, new Vec3(0, 1, 0)),
                    entity);

            BombardmentSupportEntity support = BombardmentSupportEntity.create(
                    entity.m_9236_(), pos, direction, distance, damage, entity
            );
            entity.m_9236_().m_7967_(support);
        }, AnimationEvent.Side.SERVER);
    }

    /**
     * Follows the same steps as bombardmentSupport: the same early returns, upward direction,
     * sound and particle packet. The four extra parameters go to BurstAmmoEntity.create along with
     * position, direction, damage and the boss entity.
     */
    public static AnimationEvent.InTimeEvent burstAmmo(int startFrame, String jointName,
                                                       double distance, int stayTime, int burstCount, double burstDistance) {
        return AnimationEvent.InTimeEvent.create(startFrame / 60F, (entityPatch, self, params) -> {
            if (!(entityPatch instanceof CalamityStarPatch<?> patch)) return;

            CalamityStarEntity entity = (CalamityStarEntity) patch.getOriginal();
            Joint joint = entityPatch.getArmature().searchJointByName(jointName);
            if (joint == null) return;

            Vec3 pos = AvalonAnimationUtils.getJointWorldPos(entityPatch, joint);

            Vec3 direction = new Vec3(0, 1, 0);

            float damage = (float) entity.m_21133_(Attributes.f_22281_);

            entity.m_5496_(EpicFightSounds.LASER_BLAST.get(), 200.0F, 1.5F);

            PacketRelay.sendToTrackingEntity(BFNetwork.CHANNEL,
                    new ParticleBurstPacket(pos, new Vec3(0, 1, 0)),
                    entity);

            // Argument order matters here. distance and burstDistance are both doubles, and
            // stayTime and burstCount are both ints, so swapping either pair would still compile.
            BurstAmmoEntity ammo = BurstAmmoEntity.create(
                    entity.m_9236_(), pos, direction, distance, stayTime, burstCount, burstDistance, damage, entity
            );
            entity.m_9236_().m_7967_(ammo);
        }, AnimationEvent.Side.SERVER);
    }
}
