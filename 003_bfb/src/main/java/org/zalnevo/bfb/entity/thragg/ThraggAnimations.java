/*
 * Registers the Thragg creature's animations with an animation builder and attaches timed gameplay
 * events to the attack animations. The public accessors stay null until buildAnimations has run.
 * Frame numbers are turned into seconds by dividing by 60. In-time events fire once at that
 * moment, and the period event runs across a range of frames. Hit phases use the left or right
 * hand joint with one shared fist collider, and the on-hit events push struck entities. trailStart
 * and trailEnd pass data through the start position stored on the ThraggEntity, so the start event
 * must fire before the end event in the same animation.
 */
package org.zalnevo.bfb.entity.thragg;

import com.merlin204.avalon.epicfight.animations.AvalonAttackAnimation;
import com.merlin204.avalon.epicfight.animations.AvalonMovementAnimation;
import com.merlin204.avalon.epicfight.api.AnimationAttackEvent;
import com.merlin204.avalon.util.AvalonAnimationUtils;
import com.merlin204.avalon.util.AvalonEventUtils;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.zalnevo.bfb.entity.util.SmashEntity;
import org.zalnevo.bfb.particle.BFParticles;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.AnimationManager.AnimationBuilder;
import yesman.epicfight.api.animation.property.AnimationEvent.InPeriodEvent;
import yesman.epicfight.api.animation.property.AnimationEvent.InTimeEvent;
import yesman.epicfight.api.animation.property.AnimationEvent.Side;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.collider.Collider;
import yesman.epicfight.api.collider.MultiOBBCollider;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.api.utils.LevelUtil;
import yesman.epicfight.gameasset.Armatures.ArmatureAccessor;

public class ThraggAnimations {
    /**
     * One collider shape is shared by every hit phase below, on either hand.
     */
    private static final Collider FIST = new MultiOBBCollider(8, 0.7, 0.7, 0.7, 0.0, 0.7, 0.0);
    /**
     * Armature loaded from the "bfb" namespace at "entity/thragg". Every animation here binds to
     * it, and joints are looked up by name from it.
     */
    private static final ArmatureAccessor<Armature> Armature = ArmatureAccessor.create("bfb", "entity/thragg", Armature::new);

    public static AnimationAccessor<StaticAnimation> IDLE;

    public static AnimationAccessor<StaticAnimation> DEATH;

    public static AnimationAccessor<AvalonMovementAnimation> WALK;

    public static AnimationAccessor<StaticAnimation> WONDER_L;
    public static AnimationAccessor<StaticAnimation> WONDER_R;

    public static AnimationAccessor<AvalonAttackAnimation> ATK_1_R;
    public static AnimationAccessor<AvalonAttackAnimation> ATK_1_L;

    public static AnimationAccessor<AvalonAttackAnimation> SKILL_1;
    public static AnimationAccessor<AvalonAttackAnimation> SKILL_2;
    public static AnimationAccessor<AvalonAttackAnimation> SKILL_3;
    public static AnimationAccessor<AvalonAttackAnimation> SKILL_4;
    public static AnimationAccessor<AvalonAttackAnimation> SKILL_5_1;
    public static AnimationAccessor<AvalonAttackAnimation> SKILL_5_2;
    public static AnimationAccessor<AvalonAttackAnimation> SKILL_6;


    /**
     * Fills every assigned accessor. It must run before any animation is played or read.
     */
    public static void buildAnimations(AnimationBuilder builder) {
        IDLE = builder.nextAccessor("thragg/idle", (accessor) ->
                new StaticAnimation(0.1F, true,accessor, Armature));

        DEATH = builder.nextAccessor("thragg/death", (accessor) ->
                new StaticAnimation(0.1F, false,accessor, Armature));

        WALK = builder.nextAccessor("thragg/walk", (accessor) ->
                new AvalonMovementAnimation(0.1F, true,accessor, Armature, 2.2F));

        WONDER_L = builder.nextAccessor("thragg/wonder_l", (accessor) ->
                new StaticAnimation(0.1F, true,accessor, Armature));

        WONDER_R = builder.nextAccessor("thragg/wonder_r", (accessor) ->
                new StaticAnimation(0.1F, true,accessor, Armature));

        // Right-hand punch. At frame 20 the caster teleports 1.5 blocks in front of the target and
        // splits the ground. It turns toward the target from frame 0 to 35, and anything hit is
        // launched along the caster's look direction with strength 30.
        ATK_1_R = builder.nextAccessor("thragg/atk_1_r", (accessor) ->
                (AvalonAttackAnimation) (Object)
                        new AvalonAttackAnimation(0.2F, accessor, Armature,
                                new AvalonAttackAnimation.AvalonPhase[]{
                                        AvalonAnimationUtils.createSimplePhase(
                                                30, 35, 35, InteractionHand.MAIN_HAND, Armature.get().searchJointByName("Hand_R"), FIST)
                                })
                                .addAttackEvents(launchForward(30f))
                                .useRawMove()
                                .addAttackResultEvents()
                                .addEvents(
                                        AvalonEventUtils.simpleGroundSplit(20, 0d, 0d, 0d, 0d, 3f, false),
                                        AvalonEventUtils.rotateToTarget(0, 35, 5f),
                                        teleportInFrontOfTarget(20, 1.5d)
                                ));
        // Same as ATK_1_R except that the hit phase follows the left hand joint.
        ATK_1_L = builder.nextAccessor("thragg/atk_1_l", (accessor) ->
                (AvalonAttackAnimation) (Object)
                        new AvalonAttackAnimation(0.2F, accessor, Armature,
                                new AvalonAttackAnimation.AvalonPhase[]{
                                        AvalonAnimationUtils.createSimplePhase(
                                                30, 35, 35, InteractionHand.MAIN_HAND, Armature.get().searchJointByName("Hand_L"), FIST)
                                })
                                .addAttackEvents(launchForward(30f))
                                .useRawMove()
                                .addAttackResultEvents()
                                .addEvents(
                                        AvalonEventUtils.simpleGroundSplit(20, 0d, 0d, 0d, 0d, 3f, false),
                                        AvalonEventUtils.rotateToTarget(0, 35, 5f),
                                        teleportInFrontOfTarget(20, 1.5d)
                                ));
        // The caster turns toward the target from frame 55 to 61 and teleports onto the target at
        // frame 55 (about 0.92 s). It spawns a smash entity at frame 63 and splits the ground at
        // frames 32 and 65, with the second split having a larger last argument (5 rather than 3).
        SKILL_1 = builder.nextAccessor("thragg/skill_1", (accessor) ->
                (AvalonAttackAnimation) (Object)
                        new AvalonAttackAnimation(0.1F, accessor, Armature,
                                new AvalonAttackAnimation.AvalonPhase[]{
                                        AvalonAnimationUtils.createSimplePhase(60, 65, 160, InteractionHand.MAIN_HAND, Armature.get().searchJointByName("Hand_L"), FIST)
                                })
                                .addAttackEvents()
                                .useRawMove()
                                .addAttackResultEvents()
                                .addEvents(
                                        smashDamage(63, 2.0f, 30, 1.0f, 0.0f, false, 2.0f, 0.1f, 3.0f),
                                        AvalonEventUtils.simpleGroundSplit(32, 0d, 0d, 0d, 0d, 3f, false),
                                        AvalonEventUtils.simpleGroundSplit(65, 0d, 0d, 0d, 0d, 5f, false),
                                        AvalonEventUtils.rotateToTarget(55, 61, 90f),
                                        teleportToTarget(55)
                                ));
        // Two hit phases with the same timing, one per hand, so both fists can hit. The smash uses
        // the overload with an explicit last argument of 1 instead of the default 3.
        SKILL_2 = builder.nextAccessor("thragg/skill_2", (accessor) ->
                (AvalonAttackAnimation) (Object)
                        new AvalonAttackAnimation(0.1F, accessor, Armature,
                                new AvalonAttackAnimation.AvalonPhase[]{
                                        AvalonAnimationUtils.createSimplePhase(60, 65, 160, InteractionHand.MAIN_HAND, Armature.get().searchJointByName("Hand_L"), FIST),
                                        AvalonAnimationUtils.createSimplePhase(60, 65, 160, InteractionHand.MAIN_HAND, Armature.get().searchJointByName("Hand_R"), FIST)
                                })
                                .addAttackEvents()
                                .useRawMove()
                                .addAttackResultEvents()
                                .addEvents(
                                        smashDamage(65, 0.3f, 50, 1.0f, 0.0f, false, 3.0f, 0.3f, 1.0f, 1),
                                        AvalonEventUtils.rotateToTarget(10, 60, 30f),
                                        AvalonEventUtils.simpleGroundSplit(65, 0d, 0d, 0d, 0d, 3f, false)
                                ));
        // Pulls nearby entities in from frame 10 to 125 while the caster turns toward the target.
        // Then at frame 140 (about 2.33 s) it spawns a smash entity and splits the ground.
        // Entities hit by the fist get 20 added to their upward velocity.
        SKILL_4 = builder.nextAccessor("thragg/skill_4", (accessor) ->
                (AvalonAttackAnimation) (Object)
                        new AvalonAttackAnimation(0.1F, accessor, Armature,
                                new AvalonAttackAnimation.AvalonPhase[]{
                                        AvalonAnimationUtils.createSimplePhase(130, 140, 230, InteractionHand.MAIN_HAND, Armature.get().searchJointByName("Hand_R"), FIST)
                                })
                                .addAttackEvents(launchUpward(20f))
                                .useRawMove()
                                .addAttackResultEvents()
                                .addEvents(
                                        smashDamage(140, 2.0f, 10, 1.0f, 0.0f, false, 3.0f, 0.3f, 1.0f, 1),
                                        AvalonEventUtils.rotateToTarget(0, 120, 3f),
                                        AvalonEventUtils.simpleGroundSplit(140, 0d, 0d, 0d, 0d, 3f, false),
                                        suctionPull(10, 125, 40.0f, 0.7f)
                                ));
        // Records the caster's position at frame 60 and damages along the line from there to its
        // position at frame 80.
        SKILL_5_1 = builder.nextAccessor("thragg/skill_5_1", (accessor) ->
                (AvalonAttackAnimation) (Object)
                        new AvalonAttackAnimation(0.1F, accessor, Armature,
                                new AvalonAttackAnimation.AvalonPhase[]{
                                        AvalonAnimationUtils.createSimplePhase(60, 70, 90, InteractionHand.MAIN_HAND, Armature.get().searchJointByName("Hand_L"), FIST),
                                        AvalonAnimationUtils.createSimplePhase(60, 70, 90, InteractionHand.MAIN_HAND, Armature.get().searchJointByName("Hand_R"), FIST)
                                })
                                .addAttackEvents()
                                .useRawMove()
                                .addAttackResultEvents()
                                .addEvents(
                                        AvalonEventUtils.rotateToTarget(10, 60, 30f),
                                        trailStart(60),
                                        AvalonEventUtils.simpleGroundSplit(60, 0d, 0d, 0d, 0d, 3f, false),
                                        trailEnd(80, 3.0f, false, 1.5f, 2.0f)
                                ));
        // Same trail pattern as SKILL_5_1 but earlier: start at frame 20, end at frame 40.
        SKILL_5_2 = builder.nextAccessor("thragg/skill_5_2", (accessor) ->
                (AvalonAttackAnimation) (Object)
                        new AvalonAttackAnimation(0.1F, accessor, Armature,
                                new AvalonAttackAnimation.AvalonPhase[]{
                                        AvalonAnimationUtils.createSimplePhase(20, 30, 60, InteractionHand.MAIN_HAND, Armature.get().searchJointByName("Hand_L"), FIST),
                                        AvalonAnimationUtils.createSimplePhase(20, 30, 60, InteractionHand.MAIN_HAND, Armature.get().searchJointByName("Hand_R"), FIST)
                                })
                                .addAttackEvents()
                                .useRawMove()
                                .addAttackResultEvents()
                                .addEvents(
                                        AvalonEventUtils.rotateToTarget(0, 15, 30f),
                                        trailStart(20),
                                        AvalonEventUtils.simpleGroundSplit(20, 0d, 0d, 0d, 0d, 3f, false),
                                        trailEnd(40, 3.0f, false, 1.5f, 2.0f)
                                ));
    }

    /**
     * Overload that passes 3 as the final speed argument.
     */
    private static InTimeEvent smashDamage(int startFrame, float spreadarc, int rad, float mxy, float vec, boolean grab, float damage, float hpdamage, float airborne) {
        return smashDamage(startFrame, spreadarc, rad, mxy, vec, grab, damage, hpdamage, airborne, 3);
    }

    // Smash entity generation
    private static InTimeEvent smashDamage(int startFrame, float spreadarc, int rad, float mxy, float vec, boolean grab, float damage, float hpdamage, float airborne, int speed) {
        // Runs only on the server. It builds a SmashEntity from all the arguments, owned by the
        // caster, and adds it to the caster's level at the given frame.
        return InTimeEvent.create(startFrame / 60.0f, (entityPatch, self, params) -> {
            LivingEntity caster = (LivingEntity) entityPatch.getOriginal();
            SmashEntity quake = new SmashEntity(caster, spreadarc, rad, mxy, vec, grab, damage, hpdamage, airborne, speed);
            caster.m_9236_().m_7967_(quake);
        }, Side.SERVER);
    }

    // Records where a trail begins; trailEnd later fractures the ground and deals damage along the path from it
    private static InTimeEvent trailStart(int startFrame) {
        return InTimeEvent.create(startFrame / 60.0f, (entityPatch, self, params) -> {
            Entity original = entityPatch.getOriginal();
            // Only a ThraggEntity can store the start, so for any other caster this does nothing
            // and the later trailEnd finds whatever start is already stored.
            if (original instanceof ThraggEntity thragg) thragg.setTrailStartPos(thragg.m_20182_());
        }, Side.SERVER);
    }

    /**
     * Walks the horizontal line from the stored start to the current position in fixed steps. At
     * each step it fractures the ground and damages living entities within radius. It runs on both
     * sides, and the start position is not cleared afterward.
     */
    private static InTimeEvent trailEnd(int startFrame, float radius, boolean teamProtect, float damage, float spacing) {
        return InTimeEvent.create(startFrame / 60.0f, (entityPatch, self, params) -> {
            Entity original = entityPatch.getOriginal();
            if (original instanceof ThraggEntity thragg) {
                Vec3 start = thragg.getTrailStartPos();
                // Without a recorded start there is no path, and if the caster hasn't moved there
                // is nothing to walk.
                if (start == null) return;
                Vec3 end = thragg.m_20182_();
                Vec3 diff = end.m_82546_(start);
                double dist = diff.m_82553_();
                if (dist <= 0) return;
                // Number of steps. For example, with dist 7 and spacing 2, n is 3, so points sit
                // 0, 2, 4 and 6 blocks from the start and the last one stops 1 block short of the
                // end.
                int n = (int) (dist / spacing);
                // Only X and Z are stepped. Dividing by dist gives a unit direction, which is then
                // scaled to the spacing. Every point uses the caster's current height.
                double stepX = diff.f_82479_ / dist * spacing;
                double stepZ = diff.f_82481_ / dist * spacing;
                for (int i = 0; i <= n; i++) {
                    double px = start.f_82479_ + stepX * i;
                    double pz = start.f_82481_ + stepZ * i;

                    // The fracture centre is one block below the caster's current height.
                    Vec3 fracturePos = new Vec3(px, thragg.m_20186_() - 1.0, pz);
                    LevelUtil.circleSlamFracture(thragg, thragg.m_9236_(), fracturePos, radius, false);

                    // Box reaching radius sideways and one block above and below the caster's
                    // height.
                    AABB area = new AABB(px - radius, thragg.m_20186_() - 1.0, pz - radius,
                            px + radius, thragg.m_20186_() + 1.0, pz + radius);
                    for (LivingEntity e : thragg.m_9236_().m_45976_(LivingEntity.class, area)) {
                        if (e == thragg) continue;
                        // With teamProtect, entities in the same mob category as the caster are
                        // skipped. Without it, only entities of the caster's own entity type are
                        // skipped.
                        if (!(teamProtect && e.m_6095_().m_20674_() == thragg.m_6095_().m_20674_()) &&
                                !(!teamProtect && e.m_6095_() == thragg.m_6095_())) {
                            // Damage scales with the caster's attack damage attribute. For
                            // example, an attribute of 10 with damage 1.5 deals 15, dealt as a mob
                            // attack from the caster.
                            float dmg = (float) thragg.m_21133_(Attributes.f_22281_) * damage;
                            e.m_6469_(thragg.m_269291_().m_269333_(thragg), dmg);
                        }
                    }
                }
            }
        }, Side.BOTH);
    }

    // Pulls nearby living entities toward a point in front of the caster
    private static InPeriodEvent suctionPull(int startFrame, int endFrame, float radius, float pullSpeed) {
        float start = startFrame / 60.0f;
        float end = endFrame / 60.0f;
        return InPeriodEvent.create(start, end, (entityPatch, self, params) -> {
            LivingEntity caster = (LivingEntity) entityPatch.getOriginal();

            // Entities are pulled toward a point two blocks ahead along the caster's look
            // direction, not toward the caster itself.
            Vec3 pullTarget = caster.m_20182_().m_82549_(caster.m_20154_().m_82490_(2));

            // Cube around the caster. The real cutoff is the distance check against the pull point
            // below.
            AABB area = new AABB(
                    caster.m_20185_() - radius, caster.m_20186_() - radius, caster.m_20189_() - radius,
                    caster.m_20185_() + radius, caster.m_20186_() + radius, caster.m_20189_() + radius
            );
            for (LivingEntity e : caster.m_9236_().m_45976_(LivingEntity.class, area)) {
                if (e == caster) continue;
                Vec3 toTarget = pullTarget.m_82546_(e.m_20182_());
                double dist = toTarget.m_82553_();
                // Zero distance would divide by zero, and entities farther than radius from the
                // pull point get no pull.
                if (dist <= 0 || dist > radius) continue;
                Vec3 dir = toTarget.m_82490_(1.0 / dist);
                // Pull fades with the fourth power of closeness. With radius 40 and pullSpeed 0.7,
                // an entity 20 blocks away gets 0.5^4 × 0.7 ≈ 0.044 added to its velocity per
                // call, and one 4 blocks away gets 0.9^4 × 0.7 ≈ 0.46.
                double factor = Math.pow(1.0 - (dist / radius), 4.0) * pullSpeed;
                e.m_246865_(dir.m_82490_(factor));
            }

            // Particle effects every frame
            if (caster.m_9236_().m_5776_()) {
                var level = caster.m_9236_();
                if (level instanceof ClientLevel clientLevel) {
                    RandomSource rand = caster.m_217043_();
                    int particleCount = 60;
                    for (int i = 0; i < particleCount; i++) {
                        // 60 random points are taken in a cube of side 2 × radius around the
                        // caster. Only those within radius of the pull point spawn smoke, so the
                        // number shown varies from call to call.
                        double px = caster.m_20185_() + (rand.m_188500_() - 0.5) * radius * 2.0;
                        double py = caster.m_20186_() + (rand.m_188500_() - 0.5) * radius * 2.0;
                        double pz = caster.m_20189_() + (rand.m_188500_() - 0.5) * radius * 2.0;
                        Vec3 pPos = new Vec3(px, py, pz);
                        if (pPos.m_82554_(pullTarget) <= radius) {
                            // The normalized direction points toward the pull point despite the
                            // variable's name, and it is scaled to speed 2.
                            Vec3 toCaster = pullTarget.m_82546_(pPos).m_82541_();
                            double speed = 2.0;
                            clientLevel.m_7106_(BFParticles.SUCTION_SMOKE.get(), px, py, pz,
                                    toCaster.f_82479_ * speed, toCaster.f_82480_ * speed, toCaster.f_82481_ * speed);
                        }
                    }
                }
            }
        }, Side.BOTH);
    }

    /**
     * Puts the caster exactly at the target's position. Without a target it does nothing.
     */
    private static InTimeEvent teleportToTarget(int startFrame) {
        return InTimeEvent.create(startFrame / 60.0f, (entityPatch, self, params) -> {
            LivingEntity caster = (LivingEntity) entityPatch.getOriginal();
            LivingEntity target = entityPatch.getTarget();
            if (target != null) {
                caster.m_6021_(target.m_20185_(), target.m_20186_(), target.m_20189_());
            }
        }, Side.SERVER);
    }

    /**
     * On each hit, adds strength to the struck entity's vertical velocity.
     */
    private static AnimationAttackEvent<?> launchUpward(float strength) {
        return AnimationAttackEvent.SimpleEvent.create((entityPatch, hurtEntity, damageSource) -> {
            hurtEntity.m_20256_(hurtEntity.m_20184_().m_82520_(0, strength, 0));
            if (hurtEntity instanceof ServerPlayer sp) {
                // A player's motion set on the server is sent to that player's client in a motion
                // packet, so the launch actually moves them.
                sp.f_8906_.m_9829_(new ClientboundSetEntityMotionPacket(sp));
            }
        });
    }

    private static AnimationAttackEvent<?> launchForward(float strength) {
        return AnimationAttackEvent.SimpleEvent.create((entityPatch, hurtEntity, damageSource) -> {
            // The look vector includes pitch, so a caster looking up or down also launches
            // vertically.
            Vec3 look = ((LivingEntity)entityPatch.getOriginal()).m_20154_();
            hurtEntity.m_20256_(hurtEntity.m_20184_().m_82520_(
                    look.f_82479_ * strength,
                    look.f_82480_ * strength,
                    look.f_82481_ * strength
            ));
            if (hurtEntity instanceof ServerPlayer sp) {
                sp.f_8906_.m_9829_(new ClientboundSetEntityMotionPacket(sp));
            }
        });
    }

    /**
     * Places the caster the given distance in front of the target, at the target's height.
     */
    private static InTimeEvent teleportInFrontOfTarget(int startFrame, double distance) {
        return InTimeEvent.create(startFrame / 60.0f, (entityPatch, self, params) -> {
            LivingEntity caster = (LivingEntity) entityPatch.getOriginal();
            LivingEntity target = entityPatch.getTarget();
            if (target != null) {
                // Yaw in degrees becomes radians. Minus sine and plus cosine give the target's
                // facing direction on X and Z. For example, yaw 0 faces +Z, so with distance 1.5
                // the caster lands at the target's X and its Z + 1.5.
                float yaw = target.m_146908_() * (float) Math.PI / 180.0f;
                double x = target.m_20185_() - Math.sin(yaw) * distance;
                double z = target.m_20189_() + Math.cos(yaw) * distance;
                caster.m_6021_(x, target.m_20186_(), z);
            }
        }, Side.SERVER);
    }
}
