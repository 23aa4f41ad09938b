/*
 * Builds the second-phase animation set of the Calamity Star boss and the timed server-side events
 * those animations fire. buildAnimations fills the public static accessors through the builder,
 * making attack clips from claw hit phases (createClawPhaseR/L) and from event factories such as
 * basicShot, trackingAmmo, bladeWave and teleportAroundTarget. Each factory turns a frame index
 * into a time by dividing by 60 and returns an event that runs only on the server. The event does
 * nothing unless the patch is a CalamityStarPatch; otherwise it spawns projectiles, teleports the
 * boss or sends text to players. A clip's hit phases, rotation windows and events therefore share
 * one frame timeline.
 */
package org.zalnevo.bfb.entity.calamity_star;

import com.merlin204.avalon.epicfight.animations.AvalonAttackAnimation;
import com.merlin204.avalon.epicfight.animations.AvalonMovementAnimation;
import com.merlin204.avalon.util.AvalonAnimationUtils;
import com.merlin204.avalon.util.AvalonEventUtils;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

import org.zalnevo.bfb.entity.calamity_star.ai.CalamityStarCombatBehaviors;
import org.zalnevo.bfb.entity.util.BombardmentSupportEntity;
import org.zalnevo.bfb.entity.util.BurstAmmoEntity;
import org.zalnevo.bfb.entity.util.CalamityStarBeamEntity;
import org.zalnevo.bfb.entity.util.DataBladeWaveEntity;
import org.zalnevo.bfb.entity.util.TrackingAmmoEntity;
import org.zalnevo.bfb.network.BFNetwork;
import org.zalnevo.bfb.network.CalamityStarTitlePacket;
import org.zalnevo.bfb.network.PacketRelay;
import org.zalnevo.bfb.network.ParticleBurstPacket;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.property.AnimationEvent;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.collider.Collider;
import yesman.epicfight.api.collider.MultiOBBCollider;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.gameasset.Armatures;
import yesman.epicfight.gameasset.EpicFightSounds;

public class CalamityStarPhase2Animations {
    /**
     * One collider instance is shared by every claw joint pair built below, so changing its shape
     * changes the hitbox of all six claws and of the shoot combos at once.
     */
    private static final Collider CLAW = new MultiOBBCollider(8, 0.3, 1.2, 0.1, 0, 1.2, 0.0);

    /**
     * The field has the same name as its type. Armature::new here names the type's constructor,
     * while every later Armature.get() call reads this accessor, which loads the
     * "entity/calamity_star" armature of the "bfb" namespace.
     */
    private static final Armatures.ArmatureAccessor<Armature> Armature
            = Armatures.ArmatureAccessor.create("bfb", "entity/calamity_star", Armature::new);

    /**
     * These accessors stay null until buildAnimations has run, so any code that plays them must
     * run after registration.
     */
    public static AnimationManager.AnimationAccessor<StaticAnimation> IDLE;
    public static AnimationManager.AnimationAccessor<StaticAnimation> DEATH;
    public static AnimationManager.AnimationAccessor<AvalonMovementAnimation> WALK;
    public static AnimationManager.AnimationAccessor<StaticAnimation> WONDER_L;
    public static AnimationManager.AnimationAccessor<StaticAnimation> WONDER_R;
    public static AnimationManager.AnimationAccessor<AvalonAttackAnimation> PHASE_2;
    public static AnimationManager.AnimationAccessor<AvalonAttackAnimation> SHOOT_COMBO_1_R;
    public static AnimationManager.AnimationAccessor<AvalonAttackAnimation> SHOOT_COMBO_1_L;
    public static AnimationManager.AnimationAccessor<AvalonAttackAnimation> SHOOT_COMBO_2;
    public static AnimationManager.AnimationAccessor<AvalonAttackAnimation> SKILL_1;
    public static AnimationManager.AnimationAccessor<AvalonAttackAnimation> SKILL_2;
    public static AnimationManager.AnimationAccessor<AvalonAttackAnimation> SKILL_3;
    public static AnimationManager.AnimationAccessor<AvalonAttackAnimation> SKILL_4;

    /**
     * Every clip is registered under a path in the "calamity_star/phase2" folder. Attack clips
     * list their hit phases first, then chain their timed events, and each event's frame lines up
     * with the phase frames given in the same clip.
     */
    public static void buildAnimations(AnimationManager.AnimationBuilder builder) {
        // The boolean is the loop flag: idle, walk and both wonder clips repeat, while death plays
        // once.
        IDLE = builder.nextAccessor("calamity_star/phase2/idle",
                accessor -> new StaticAnimation(0.2f, true, accessor, Armature));

        DEATH = builder.nextAccessor("calamity_star/phase2/death",
                accessor -> new StaticAnimation(0.2f, false, accessor, Armature));

        WALK = builder.nextAccessor("calamity_star/phase2/walk",
                accessor -> new AvalonMovementAnimation(0.2f, true, accessor, Armature, 4.0f));

        WONDER_L = builder.nextAccessor("calamity_star/phase2/wonder_l",
                accessor -> new StaticAnimation(0.2f, true, accessor, Armature));

        WONDER_R = builder.nextAccessor("calamity_star/phase2/wonder_r",
                accessor -> new StaticAnimation(0.2f, true, accessor, Armature));

        // Has a single phase on Claw_1_R spanning frames 0 to 110, with rotation toward the target
        // for the whole clip. basicShot fires along the boss's yaw, not at the target, so this
        // turning is what points the three beams at 25, 55 and 85 (about 0.42 s, 0.92 s and 1.42
        // s). They alternate right, left, right.
        SHOOT_COMBO_1_R = builder.nextAccessor("calamity_star/phase2/shoot_combo_1_r",
                accessor -> new AvalonAttackAnimation(0.1f, accessor, Armature,
                        AvalonAnimationUtils.createSimplePhase(0, 0, 110, InteractionHand.MAIN_HAND,
                                Armature.get().searchJointByName("Claw_1_R"), CLAW)).addAttackEvents().useRawMove()
                        .addAttackResultEvents().addEvents(
                        AvalonEventUtils.rotateToTarget(0, 110, 5.0f),
                        basicShot(25, "Shoot_R"),
                        basicShot(55, "Shoot_L"),
                        basicShot(85, "Shoot_R")
                ));

        // Mirror of SHOOT_COMBO_1_R with the same frames, but the beams go left, right, left. The
        // hit phase still uses the right claw joint.
        SHOOT_COMBO_1_L = builder.nextAccessor("calamity_star/phase2/shoot_combo_1_l",
                accessor -> new AvalonAttackAnimation(0.1f, accessor, Armature,
                        AvalonAnimationUtils.createSimplePhase(0, 0, 110, InteractionHand.MAIN_HAND,
                                Armature.get().searchJointByName("Claw_1_R"), CLAW)).addAttackEvents().useRawMove()
                        .addAttackResultEvents().addEvents(
                        AvalonEventUtils.rotateToTarget(0, 110, 5.0f),
                        basicShot(25, "Shoot_L"),
                        basicShot(55, "Shoot_R"),
                        basicShot(85, "Shoot_L")
                ));

        // A shorter two-shot version with a window of 80 frames. Its beams fire at frames 20 and
        // 50, right then left, while the boss turns toward the target.
        SHOOT_COMBO_2 = builder.nextAccessor("calamity_star/phase2/shoot_combo_2",
                accessor -> new AvalonAttackAnimation(0.1f, accessor, Armature,
                        AvalonAnimationUtils.createSimplePhase(0, 0, 80, InteractionHand.MAIN_HAND,
                                Armature.get().searchJointByName("Claw_1_R"), CLAW)).addAttackEvents().useRawMove()
                        .addAttackResultEvents().addEvents(
                        AvalonEventUtils.rotateToTarget(0, 80, 5.0f),
                        basicShot(20, "Shoot_R"),
                        basicShot(50, "Shoot_L")
                ));

        // Has a long scripted opening and then three claw strikes. Centre titles come every 60
        // frames (one second apart) from frame 10 to 250, and action-bar lines at 100, 200 and
        // 300.
        PHASE_2 = builder.nextAccessor("calamity_star/phase2/phase_2",
                accessor -> new AvalonAttackAnimation(0.1f, accessor, Armature, 0.75f, 3.0f,
                        createClawPhaseR(400, 415, 415),
                        createClawPhaseL(440, 450, 450),
                        createClawPhaseR(487, 495, 555)).addAttackEvents().addAttackResultEvents().addEvents(
                        centerTitle(10, "玩乐到此结束了"),
                        centerTitle(70, "人类"),
                        centerTitle(130, "拉普拉斯"),
                        centerTitle(190, "现在的你"),
                        centerTitle(250, "拿什么抵挡我"),
                        actionBar(100, "拉普拉斯:它在入侵你的操作系统"),
                        actionBar(200, "拉普拉斯:防火墙效果有限"),
                        actionBar(300, "拉普拉斯:速战速决"),
                        AvalonEventUtils.rotateToTarget(335, 400, 3.0f),
                        AvalonEventUtils.rotateToTarget(415, 440, 3.0f),
                        AvalonEventUtils.rotateToTarget(450, 485, 3.0f),
                        teleportAroundTarget(390, 1.5),
                        teleportAroundTarget(430, 1.5),
                        teleportAroundTarget(470, 1.5),
                        trackingAmmo(150, "Chest", 8.0, 13.0, 2),
                        trackingAmmo(160, "Chest", 8.0, 13.0, 2),
                        trackingAmmo(170, "Chest", 8.0, 13.0, 2),
                        trackingAmmo(180, "Chest", 8.0, 13.0, 2),
                        trackingAmmo(190, "Chest", 8.0, 13.0, 2),
                        trackingAmmo(200, "Chest", 8.0, 13.0, 2),
                        trackingAmmo(210, "Chest", 8.0, 13.0, 2),
                        trackingAmmo(220, "Chest", 8.0, 13.0, 2),
                        trackingAmmo(230, "Chest", 8.0, 13.0, 2),
                        trackingAmmo(240, "Chest", 8.0, 13.0, 2),
                        trackingAmmo(250, "Chest", 8.0, 13.0, 2),
                        trackingAmmo(260, "Chest", 8.0, 13.0, 2),
                        trackingAmmo(270, "Chest", 8.0, 13.0, 2),
                        trackingAmmo(280, "Chest", 8.0, 13.0, 2),
                        trackingAmmo(300, "Chest", 13.0, 20.0, 10),
                        bladeWave(495, 1.0, 0.2f, 3)
                ));

        // The PHASE_2 strike pattern compressed into about three seconds. Teleports at 10, 50 and
        // 100 each come just before the claw windows at 20, 60 and 107, and a three-wave fan
        // follows at 105.
        SKILL_1 = builder.nextAccessor("calamity_star/phase2/skill_1",
                accessor -> new AvalonAttackAnimation(0.1f, accessor, Armature, 0.75f, 3.0f,
                        createClawPhaseR(20, 35, 35),
                        createClawPhaseL(60, 70, 70),
                        createClawPhaseR(107, 115, 175)
                ).addAttackEvents().addAttackResultEvents().addEvents(
                        AvalonEventUtils.rotateToTarget(0, 20, 3.0f),
                        AvalonEventUtils.rotateToTarget(35, 60, 3.0f),
                        AvalonEventUtils.rotateToTarget(70, 105, 3.0f),
                        teleportAroundTarget(10, 1.5),
                        teleportAroundTarget(50, 1.5),
                        teleportAroundTarget(100, 1.5),
                        bladeWave(105, 1.0, 0.2f, 3)
                ));

        // Both claws share the window from frame 60 to 70. The teleport at frame 5 uses distance
        // 0, so the destination is the target's own position, and it is only taken if findSafe
        // returns a point. A chase from frame 5 to 55 follows. At frame 70, arcPi 2 counts as a
        // full circle, so 20 waves leave from the boss's position every 18°.
        SKILL_2 = builder.nextAccessor("calamity_star/phase2/skill_2",
                accessor -> new AvalonAttackAnimation(0.1f, accessor, Armature, 1.0f, 3.0f,
                        createClawPhaseR(60, 70, 130),
                        createClawPhaseL(60, 70, 130)
                ).addAttackEvents().useRawMove().addAttackResultEvents().addEvents(
                        teleportAroundTarget(5, 0.0),
                        AvalonEventUtils.chaseToTarget(5, 55, 0.1f, 0.0f),
                        bladeWave(70, 0.0, 2, 20)
                ));

        // Thirteen beams fire every 10 frames from 50 to 170, each from a random point within 8
        // blocks of the Chest joint and aimed at the target. Both claws then strike from 190 to
        // 200, and a full ring of 20 waves fires at 200.
        SKILL_3 = builder.nextAccessor("calamity_star/phase2/skill_3",
                accessor -> new AvalonAttackAnimation(0.1f, accessor, Armature, 0.6f, 3.0f,
                        createClawPhaseR(190, 200, 270),
                        createClawPhaseL(190, 200, 270)
                ).addAttackEvents().useRawMove().addAttackResultEvents().addEvents(
                        sphereShot(50, "Chest", 8.0),
                        sphereShot(60, "Chest", 8.0),
                        sphereShot(70, "Chest", 8.0),
                        sphereShot(80, "Chest", 8.0),
                        sphereShot(90, "Chest", 8.0),
                        sphereShot(100, "Chest", 8.0),
                        sphereShot(110, "Chest", 8.0),
                        sphereShot(120, "Chest", 8.0),
                        sphereShot(130, "Chest", 8.0),
                        sphereShot(140, "Chest", 8.0),
                        sphereShot(150, "Chest", 8.0),
                        sphereShot(160, "Chest", 8.0),
                        sphereShot(170, "Chest", 8.0),
                        bladeWave(200, 0.0, 2.0, 20)
                ));

        // The claw phase starts and ends at frame 0, so the hit window has zero length and the
        // clip's damage comes from the two burst rounds from Shoot_R at frames 40 and 65. The
        // second round goes farther (25 against 20) and its stay value is 60 against 40.
        SKILL_4 = builder.nextAccessor("calamity_star/phase2/skill_4",
                accessor -> new AvalonAttackAnimation(0.1f, accessor, Armature, 1.0f, 3.0f,
                        createClawPhaseR(0, 0, 90)
                ).addAttackEvents().addAttackResultEvents().addEvents(
                        burstAmmo(40, "Shoot_R", 20.0d, 40, 10, 10.0d),
                        burstAmmo(65, "Shoot_R", 25.0d, 60, 10, 10.0d)
                ));
    }

    /**
     * The three right claw joints share the CLAW collider and one start, end and wait frame, so
     * one window opens and closes all three hitboxes together. Joints are looked up by name when
     * the phase is built.
     */
    public static AvalonAttackAnimation.AvalonPhase createClawPhaseR(int startFrame, int endFrame, int waitFrame) {
        return AvalonAnimationUtils.createSimplePhase(startFrame, endFrame, waitFrame, InteractionHand.MAIN_HAND,
                AttackAnimation.JointColliderPair.of(Armature.get().searchJointByName("Claw_1_R"), CLAW),
                AttackAnimation.JointColliderPair.of(Armature.get().searchJointByName("Claw_2_R"), CLAW),
                AttackAnimation.JointColliderPair.of(Armature.get().searchJointByName("Claw_3_R"), CLAW));
    }

    /**
     * Left-hand counterpart of createClawPhaseR. It is still tagged MAIN_HAND, so only the joints
     * differ.
     */
    public static AvalonAttackAnimation.AvalonPhase createClawPhaseL(int startFrame, int endFrame, int waitFrame) {
        return AvalonAnimationUtils.createSimplePhase(startFrame, endFrame, waitFrame, InteractionHand.MAIN_HAND,
                AttackAnimation.JointColliderPair.of(Armature.get().searchJointByName("Claw_1_L"), CLAW),
                AttackAnimation.JointColliderPair.of(Armature.get().searchJointByName("Claw_2_L"), CLAW),
                AttackAnimation.JointColliderPair.of(Armature.get().searchJointByName("Claw_3_L"), CLAW));
    }

    /**
     * Fires one beam from the named joint along the horizontal heading given by the boss's yaw.
     * Yaw 0 gives (0, 0, 1), and yaw 90 gives (-1, 0, 0). The beam has no vertical component,
     * whatever height the target is at. A missing joint skips the shot silently, so no sound
     * plays.
     */
    public static AnimationEvent.InTimeEvent basicShot(int startFrame, String jointName) {
        return AnimationEvent.InTimeEvent.create(startFrame / 60.0f, (entityPatch, self, params) -> {
            if (!(entityPatch instanceof CalamityStarPatch<?> patch)) return;
            CalamityStarEntity entity = (CalamityStarEntity) patch.getOriginal();
            Joint joint = entityPatch.getArmature().searchJointByName(jointName);
            if (joint == null) return;
            Vec3 pos = AvalonAnimationUtils.getJointWorldPos(entityPatch, joint);
            float yaw = entity.m_146908_();
            Vec3 direction = new Vec3(-Math.sin(Math.toRadians(yaw)), 0, Math.cos(Math.toRadians(yaw)));
            // Damage is read from the attribute each time the event fires, so any change to the
            // attribute made between shots applies to the next beam.
            float damage = (float) entity.m_21133_(Attributes.f_22281_);

            entity.m_5496_(EpicFightSounds.LASER_BLAST.get(), 200.0F, 1.5F);
            CalamityStarBeamEntity beam = CalamityStarBeamEntity.create(entity.m_9236_(), pos, direction, damage, entity);
            entity.m_9236_().m_7967_(beam);
        }, AnimationEvent.Side.SERVER);
    }

    /**
     * Unlike basicShot, this needs a current target and does nothing without one. It aims from the
     * joint toward a point raised by half of the target's m_20206_ value above its m_20182_
     * position, then normalizes, so the beam can tilt up or down.
     */
    public static AnimationEvent.InTimeEvent aimedShot(int startFrame, String jointName) {
        return AnimationEvent.InTimeEvent.create(startFrame / 60.0f, (entityPatch, self, params) -> {
            if (!(entityPatch instanceof CalamityStarPatch<?> patch)) return;
            CalamityStarEntity entity = (CalamityStarEntity) patch.getOriginal();
            LivingEntity target = entity.m_5448_();
            if (target == null) return;
            Joint joint = entityPatch.getArmature().searchJointByName(jointName);
            if (joint == null) return;
            Vec3 pos = AvalonAnimationUtils.getJointWorldPos(entityPatch, joint);
            Vec3 direction = target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0).m_82546_(pos).m_82541_();
            float damage = (float) entity.m_21133_(Attributes.f_22281_);

            entity.m_5496_(EpicFightSounds.LASER_BLAST.get(), 200.0F, 1.5F);
            CalamityStarBeamEntity beam = CalamityStarBeamEntity.create(entity.m_9236_(), pos, direction, damage, entity);
            entity.m_9236_().m_7967_(beam);
        }, AnimationEvent.Side.SERVER);
    }

    /**
     * Spawns one beam at a random point near the joint and aims it at the same raised point on the
     * target that aimedShot uses. It needs both a target and the joint, otherwise nothing happens.
     */
    public static AnimationEvent.InTimeEvent sphereShot(int startFrame, String jointName, double radius) {
        return AnimationEvent.InTimeEvent.create(startFrame / 60.0f, (entityPatch, self, params) -> {
            if (!(entityPatch instanceof CalamityStarPatch<?> patch)) return;
            CalamityStarEntity entity = (CalamityStarEntity) patch.getOriginal();
            LivingEntity target = entity.m_5448_();
            if (target == null) return;
            Joint joint = entityPatch.getArmature().searchJointByName(jointName);
            if (joint == null) return;
            Vec3 center = AvalonAnimationUtils.getJointWorldPos(entityPatch, joint);

            // uniform random point inside a sphere of the given radius
            double theta = entity.m_9236_().f_46441_.m_188500_() * 2 * Math.PI;
            // Taking phi as acos(2u - 1) spreads cos(phi) evenly, so points do not crowd at the
            // poles. A draw u of 0 gives phi = π and u of 1 gives 0.
            double phi = Math.acos(2 * entity.m_9236_().f_46441_.m_188500_() - 1);
            // The cube root spreads points evenly through the volume, not toward the centre. A
            // draw of 0.125 with radius 8 gives r = 4.
            double r = radius * Math.cbrt(entity.m_9236_().f_46441_.m_188500_());
            Vec3 spawnPos = center.m_82520_(
                    r * Math.sin(phi) * Math.cos(theta),
                    r * Math.sin(phi) * Math.sin(theta),
                    r * Math.cos(phi)
            );

            Vec3 direction = target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0).m_82546_(spawnPos).m_82541_();
            float damage = (float) entity.m_21133_(Attributes.f_22281_);

            entity.m_5496_(EpicFightSounds.LASER_BLAST.get(), 200.0F, 1.5F);
            CalamityStarBeamEntity beam = CalamityStarBeamEntity.create(entity.m_9236_(), spawnPos, direction, damage, entity);
            entity.m_9236_().m_7967_(beam);
        }, AnimationEvent.Side.SERVER);
    }

    /**
     * Launches a support entity straight up from the joint. A particle burst packet goes to the
     * clients tracking the boss, and the distance argument is passed on to the entity unchanged.
     */
    public static AnimationEvent.InTimeEvent bombardmentSupport(int startFrame, String jointName, double distance) {
        return AnimationEvent.InTimeEvent.create(startFrame / 60.0f, (entityPatch, self, params) -> {
            if (!(entityPatch instanceof CalamityStarPatch<?> patch)) return;
            CalamityStarEntity entity = (CalamityStarEntity) patch.getOriginal();
            Joint joint = entityPatch.getArmature().searchJointByName(jointName);
            if (joint == null) return;
            Vec3 pos = AvalonAnimationUtils.getJointWorldPos(entityPatch, joint);
            Vec3 direction = new Vec3(0, 1.0, 0);
            float damage = (float) entity.m_21133_(Attributes.f_22281_);

            entity.m_5496_(EpicFightSounds.LASER_BLAST.get(), 200.0F, 1.5F);
            PacketRelay.sendToTrackingEntity(BFNetwork.CHANNEL,
                    new ParticleBurstPacket(pos, new Vec3(0.0, 1.0, 0.0)), entity);

            BombardmentSupportEntity support = BombardmentSupportEntity.create(entity.m_9236_(),
                    pos, direction, distance, damage, entity);
            entity.m_9236_().m_7967_(support);
        }, AnimationEvent.Side.SERVER);
    }

    /**
     * Picks a random angle and a point at the given horizontal distance from the target at the
     * target's own height. The teleport happens only when findSafe returns a point, and no retry
     * follows a null, so the boss may stay where it is.
     */
    public static AnimationEvent.InTimeEvent teleportAroundTarget(int startFrame, double distance) {
        return AnimationEvent.InTimeEvent.create(startFrame / 60.0f, (entityPatch, self, params) -> {
            if (!(entityPatch instanceof CalamityStarPatch<?> patch)) return;
            CalamityStarEntity entity = (CalamityStarEntity) patch.getOriginal();
            LivingEntity target = entity.m_5448_();
            if (target == null) return;

            double angle = entity.m_9236_().f_46441_.m_188500_() * 2 * Math.PI;
            Vec3 destination = target.m_20182_().m_82520_(
                    Math.cos(angle) * distance,
                    0,
                    Math.sin(angle) * distance
            );

            Vec3 safe = CalamityStarCombatBehaviors.findSafe(entity, destination);
            if (safe != null) {
                CalamityStarCombatBehaviors.doTeleport(patch, safe);
            }
        }, AnimationEvent.Side.SERVER);
    }

    /**
     * Launches one burst round straight up from the joint, with the same sound and particle packet
     * as bombardmentSupport. The distance, stay, burst count and burst distance are forwarded
     * unchanged to BurstAmmoEntity.
     */
    public static AnimationEvent.InTimeEvent burstAmmo(int startFrame, String jointName, double distance, int stayTime, int burstCount, double burstDistance) {
        return AnimationEvent.InTimeEvent.create(startFrame / 60.0f, (entityPatch, self, params) -> {
            if (!(entityPatch instanceof CalamityStarPatch<?> patch)) return;
            CalamityStarEntity entity = (CalamityStarEntity) patch.getOriginal();
            Joint joint = entityPatch.getArmature().searchJointByName(jointName);
            if (joint == null) return;
            Vec3 pos = AvalonAnimationUtils.getJointWorldPos(entityPatch, joint);
            Vec3 direction = new Vec3(0, 1.0, 0);
            float damage = (float) entity.m_21133_(Attributes.f_22281_);

            entity.m_5496_(EpicFightSounds.LASER_BLAST.get(), 200.0F, 1.5F);
            PacketRelay.sendToTrackingEntity(BFNetwork.CHANNEL,
                    new ParticleBurstPacket(pos, new Vec3(0.0, 1.0, 0.0)), entity);

            BurstAmmoEntity ammo = BurstAmmoEntity.create(entity.m_9236_(), pos, direction,
                    distance, stayTime, burstCount, burstDistance, damage, entity);
            entity.m_9236_().m_7967_(ammo);
        }, AnimationEvent.Side.SERVER);
    }

    /**
     * Spawns count waves from a point offset blocks ahead of the boss, each turned about the
     * vertical axis from its forward heading. A count of 0 spawns nothing.
     */
    public static AnimationEvent.InTimeEvent bladeWave(int startFrame, double offset, double arcPi, int count) {
        return AnimationEvent.InTimeEvent.create(startFrame / 60.0f, (entityPatch, self, params) -> {
            if (!(entityPatch instanceof CalamityStarPatch<?> patch)) return;
            CalamityStarEntity entity = (CalamityStarEntity) patch.getOriginal();

            float yaw = (float) Math.toRadians(entity.m_146908_());
            Vec3 forward = new Vec3(-Math.sin(yaw), 0, Math.cos(yaw));
            Vec3 spawnPos = entity.m_20182_().m_82549_(forward.m_82490_(offset));
            float damage = (float) entity.m_21133_(Attributes.f_22281_);
            double totalArc = arcPi * Math.PI;
            // The 0.001 tolerance lets an arcPi of 2, or a float close to it, count as a full
            // circle, so the first and last waves do not overlap at the same angle.
            boolean fullCircle = totalArc >= 2 * Math.PI - 0.001;

            for (int i = 0; i < count; i++) {
                double angle;
                if (fullCircle) {
                    // A full circle spaces waves evenly with no duplicate end: count 20 gives
                    // steps of 18° from 0°.
                    angle = 2 * Math.PI / count * i;
                } else if (count == 1) {
                    // A single wave goes straight ahead, which avoids dividing by zero in the
                    // spread formula.
                    angle = 0;
                } else {
                    // A partial arc puts the first and last waves on its edges. Arc 0.2π with
                    // count 3 gives -0.1π, 0 and +0.1π.
                    angle = -totalArc / 2 + totalArc / (count - 1) * i;
                }
                // This is a rotation of the forward vector about the Y axis by angle. Forward is
                // already a unit vector with Y 0, so normalizing only trims rounding error.
                Vec3 dir = new Vec3(
                        forward.f_82479_ * Math.cos(angle) - forward.f_82481_ * Math.sin(angle),
                        forward.f_82480_,
                        forward.f_82479_ * Math.sin(angle) + forward.f_82481_ * Math.cos(angle)
                ).m_82541_();

                DataBladeWaveEntity blade = DataBladeWaveEntity.create(entity.m_9236_(), spawnPos, dir, damage, entity);
                entity.m_9236_().m_7967_(blade);
            }
        }, AnimationEvent.Side.SERVER);
    }

    /**
     * Each round gets its own evenly spread random direction on the unit sphere (same theta and
     * phi draw as sphereShot, with no radius scaling), all starting from the joint position.
     */
    public static AnimationEvent.InTimeEvent trackingAmmo(int startFrame, String jointName, double minDistance, double maxDistance, int count) {
        return AnimationEvent.InTimeEvent.create(startFrame / 60.0f, (entityPatch, self, params) -> {
            if (!(entityPatch instanceof CalamityStarPatch<?> patch)) return;
            CalamityStarEntity entity = (CalamityStarEntity) patch.getOriginal();
            Joint joint = entityPatch.getArmature().searchJointByName(jointName);
            if (joint == null) return;
            Vec3 pos = AvalonAnimationUtils.getJointWorldPos(entityPatch, joint);
            float damage = (float) entity.m_21133_(Attributes.f_22281_);

            for (int i = 0; i < count; i++) {
                double theta = entity.m_9236_().f_46441_.m_188500_() * 2 * Math.PI;
                double phi = Math.acos(2 * entity.m_9236_().f_46441_.m_188500_() - 1);
                Vec3 dir = new Vec3(
                        Math.sin(phi) * Math.cos(theta),
                        Math.sin(phi) * Math.sin(theta),
                        Math.cos(phi)
                );
                // Each round's distance is interpolated between minDistance and maxDistance by its
                // own draw. A draw of 0.5 with 8 to 13 gives 10.5.
                double dist = minDistance + entity.m_9236_().f_46441_.m_188500_() * (maxDistance - minDistance);
                // The stay value is 20 plus a random draw with bound 41, picked separately for
                // each round so the rounds do not all act in the same tick.
                int stay = 20 + entity.m_9236_().f_46441_.m_188503_(41);

                TrackingAmmoEntity ammo = TrackingAmmoEntity.create(entity.m_9236_(), pos, dir, dist, stay, damage, entity);
                entity.m_9236_().m_7967_(ammo);
            }
        }, AnimationEvent.Side.SERVER);
    }

    /**
     * Sends the text in red through a title packet to the clients tracking the boss. Players who
     * are not tracking it see nothing.
     */
    public static AnimationEvent.InTimeEvent centerTitle(int startFrame, String text) {
        return AnimationEvent.InTimeEvent.create(startFrame / 60.0f, (entityPatch, self, params) -> {
            if (!(entityPatch instanceof CalamityStarPatch<?> patch)) return;
            CalamityStarEntity entity = (CalamityStarEntity) patch.getOriginal();
            Component msg = Component.m_237113_(text).m_130940_(ChatFormatting.RED);
            PacketRelay.sendToTrackingEntity(BFNetwork.CHANNEL,
                    new CalamityStarTitlePacket(msg), entity);
        }, AnimationEvent.Side.SERVER);
    }

    /**
     * Sends the text in aqua to every server player inside the boss's m_20191_ box grown by 100
     * blocks on each side, passing true as the second argument of m_5661_. This reaches a
     * different set of players than centerTitle's tracking-based packet.
     */
    public static AnimationEvent.InTimeEvent actionBar(int startFrame, String text) {
        return AnimationEvent.InTimeEvent.create(startFrame / 60.0f, (entityPatch, self, params) -> {
            if (!(entityPatch instanceof CalamityStarPatch<?> patch)) return;
            CalamityStarEntity entity = (CalamityStarEntity) patch.getOriginal();
            Component msg = Component.m_237113_(text).m_130940_(ChatFormatting.AQUA);
            for (ServerPlayer sp : entity.m_9236_().m_45976_(ServerPlayer.class,
                    entity.m_20191_().m_82400_(100.0))) {
                sp.m_5661_(msg, true);
            }
        }, AnimationEvent.Side.SERVER);
    }
}
