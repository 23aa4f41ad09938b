/*
 * Registers the king fox's animations with the Epic Fight animation builder: looping idle and
 * walk, a one-shot death, and attack animations whose hit phases use the weapon joint and whose
 * timed events turn, chase, split the ground, shout, spawn cakes or spawn a smash entity. The
 * public accessors stay null until buildAnimations has run with a builder, so it must run before
 * any of them is read. Each helper below returns a server-side event that fires once at a given
 * frame, counted at 60 per second, and works only through the caster's level, random source and
 * position.
 */
package org.zalnevo.bfb.entity.king_fox;

import com.merlin204.avalon.epicfight.animations.AvalonAttackAnimation;
import com.merlin204.avalon.epicfight.animations.AvalonMovementAnimation;
import com.merlin204.avalon.util.AvalonAnimationUtils;
import com.merlin204.avalon.util.AvalonEventUtils;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.zalnevo.bfb.entity.util.SmashEntity;
import org.zalnevo.bfb.network.BFNetwork;
import org.zalnevo.bfb.network.KingFoxMessagePacket;
import org.zalnevo.bfb.network.PacketRelay;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.property.AnimationEvent;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.collider.Collider;
import yesman.epicfight.api.collider.MultiOBBCollider;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.gameasset.Armatures;

public class KingFoxAnimations {
    /**
     * One collider instance is shared by every hit phase in this class and is always paired with
     * the armature joint named "Weapon".
     */
    private static final Collider WEAPON = new MultiOBBCollider(8, 0.5, 2, 0.5, 0, 0.35, 0);
    /**
     * The armature is resolved through an accessor, so the Armature.get() calls inside the builder
     * lambdas look up the "Weapon" joint only when each animation is actually constructed.
     */
    private static final Armatures.ArmatureAccessor<Armature> Armature = Armatures.ArmatureAccessor.create("bfb", "entity/king_fox", Armature::new);

    public static AnimationManager.AnimationAccessor<StaticAnimation> IDLE;
    public static AnimationManager.AnimationAccessor<StaticAnimation> DEATH;
    public static AnimationManager.AnimationAccessor<AvalonMovementAnimation> WALK;
    public static AnimationManager.AnimationAccessor<AvalonAttackAnimation> ATK_1;
    public static AnimationManager.AnimationAccessor<AvalonAttackAnimation> ATK_2;
    public static AnimationManager.AnimationAccessor<AvalonAttackAnimation> ATK_3;
    public static AnimationManager.AnimationAccessor<AvalonAttackAnimation> CAKE_1;
    public static AnimationManager.AnimationAccessor<AvalonAttackAnimation> CAKE_2;
    public static AnimationManager.AnimationAccessor<AvalonAttackAnimation> DODGE_R;
    public static AnimationManager.AnimationAccessor<AvalonAttackAnimation> DODGE_L;
    public static AnimationManager.AnimationAccessor<AvalonAttackAnimation> SKILL_1;
    public static AnimationManager.AnimationAccessor<AvalonAttackAnimation> SKILL_2;
    public static AnimationManager.AnimationAccessor<AvalonAttackAnimation> SKILL_3;

    /**
     * Every accessor is assigned here in sequence; calling this again replaces all thirteen static
     * references with new accessors from the given builder.
     */
    public static void buildAnimations(AnimationManager.AnimationBuilder builder) {
        // Idle and walk loop (second argument true) while death plays once, all with a 0.2
        // transition.
        IDLE = builder.nextAccessor("king_fox/idle", (accessor) -> new StaticAnimation(0.20F, true, accessor, Armature));
        DEATH = builder.nextAccessor("king_fox/death", (accessor) -> new StaticAnimation(0.2F, false, accessor, Armature));
        WALK = builder.nextAccessor("king_fox/walk", (accessor) -> new AvalonMovementAnimation(0.20F, true, accessor, Armature, 2.1F));

        // Three hit phases with a turn toward the target before each one: turning windows 0–30,
        // 55–75 and 95–105 fall just before the phases that start at 40, 80 and 110.
        ATK_1 = builder.nextAccessor("king_fox/atk_1", (accessor) -> (AvalonAttackAnimation) (Object) new AvalonAttackAnimation(0.2F, accessor, Armature, 0.75F, 1.5F, new AvalonAttackAnimation.AvalonPhase[]{
                AvalonAnimationUtils.createSimplePhase(40, 50, 50, InteractionHand.MAIN_HAND, Armature.get().searchJointByName("Weapon"), WEAPON),
                AvalonAnimationUtils.createSimplePhase(80, 90, 90, InteractionHand.MAIN_HAND, Armature.get().searchJointByName("Weapon"), WEAPON),
                AvalonAnimationUtils.createSimplePhase(110, 120, 160, InteractionHand.MAIN_HAND, Armature.get().searchJointByName("Weapon"), WEAPON)})
                .addAttackEvents()
                .addAttackResultEvents()
                .addEvents(AvalonEventUtils.rotateToTarget(0, 30, 2.0F),
                        AvalonEventUtils.rotateToTarget(55, 75, 2F),
                        AvalonEventUtils.rotateToTarget(95, 105, 2F)));

        // The fourth phase starts at 120, the same value at which the third ends, so the last two
        // strikes follow each other with no gap.
        ATK_2 = builder.nextAccessor("king_fox/atk_2", (accessor) -> (AvalonAttackAnimation) (Object) new AvalonAttackAnimation(0.2F, accessor, Armature, 1F, 1.5F, new AvalonAttackAnimation.AvalonPhase[]{
                AvalonAnimationUtils.createSimplePhase(30, 40, 40, InteractionHand.MAIN_HAND, Armature.get().searchJointByName("Weapon"), WEAPON),
                AvalonAnimationUtils.createSimplePhase(70, 80, 80, InteractionHand.MAIN_HAND, Armature.get().searchJointByName("Weapon"), WEAPON),
                AvalonAnimationUtils.createSimplePhase(110, 120, 120, InteractionHand.MAIN_HAND, Armature.get().searchJointByName("Weapon"), WEAPON),
                AvalonAnimationUtils.createSimplePhase(120, 140, 155, InteractionHand.MAIN_HAND, Armature.get().searchJointByName("Weapon"), WEAPON),})
                .addAttackEvents()
                .addAttackResultEvents()
                .addEvents(AvalonEventUtils.rotateToTarget(0, 25, 2F),
                        AvalonEventUtils.rotateToTarget(45, 65, 2F),
                        AvalonEventUtils.rotateToTarget(85, 105, 2F)));

        // A single heavy strike; the ground split at 30 is timed inside the opening turn window
        // (0–35), before the hit phase starts at 60.
        ATK_3 = builder.nextAccessor("king_fox/atk_3", (accessor) -> (AvalonAttackAnimation) (Object) new AvalonAttackAnimation(0.2F, accessor, Armature, 1F, 1.5F, new AvalonAttackAnimation.AvalonPhase[]{
                AvalonAnimationUtils.createSimplePhase(60, 80, 100, InteractionHand.MAIN_HAND, Armature.get().searchJointByName("Weapon"), WEAPON)})
                .addAttackEvents()
                .addAttackResultEvents()
                .addEvents(AvalonEventUtils.rotateToTarget(0, 35, 2.0F),
                        AvalonEventUtils.simpleGroundSplit(30, 0, 0, 0, 0, 2F, false)));

        // CAKE_1: spawns a burst of homing cakes around the king during the animation
        CAKE_1 = builder.nextAccessor("king_fox/cake_1", (accessor) -> (AvalonAttackAnimation) (Object) new AvalonAttackAnimation(0.2F, accessor, Armature, 1F, 1.5F, new AvalonAttackAnimation.AvalonPhase[]{AvalonAnimationUtils.createSimplePhase(0, 0, 160, InteractionHand.MAIN_HAND, Armature.get().searchJointByName("Weapon"), WEAPON)})
                .addAttackEvents()
                .addAttackResultEvents()
                .addEvents(shout(70, "taunt.bfb.king_fox.shout.cake",50),
                        cakeRain(70, 20.0f, 30.0f, 10, .020))
        );

        // CAKE_2: spawn cakes falling from the sky
        CAKE_2 = builder.nextAccessor("king_fox/cake_2", (accessor) -> (AvalonAttackAnimation) (Object) new AvalonAttackAnimation(0.2F, accessor, Armature, 1F, 1.5F, new AvalonAttackAnimation.AvalonPhase[]{AvalonAnimationUtils.createSimplePhase(0, 0, 110, InteractionHand.MAIN_HAND, Armature.get().searchJointByName("Weapon"), WEAPON)})
                .addAttackEvents()
                .addAttackResultEvents()
                .addEvents(shout(40, "taunt.bfb.king_fox.shout.cake_call",50),
                        cakeFall(40, 30.0f, 10, 0.3F))
        );

        // Dodges use a shorter 0.1 transition and are the only animations here with useRawMove;
        // the ground split fires at 5, right as the dodge begins.
        DODGE_R = builder.nextAccessor("king_fox/dodge_r", (accessor) -> (AvalonAttackAnimation) (Object) new AvalonAttackAnimation(0.10F, accessor, Armature, 1F, 1.5F, new AvalonAttackAnimation.AvalonPhase[]{AvalonAnimationUtils.createSimplePhase(0, 0, 50, InteractionHand.MAIN_HAND, Armature.get().searchJointByName("Weapon"), WEAPON)})
                .addAttackEvents()
                .useRawMove()
                .addAttackResultEvents()
                .addEvents(AvalonEventUtils.rotateToTarget(10, 50, 2.0F),
                        AvalonEventUtils.simpleGroundSplit(5, 0, 0, 0, 0, 2F, false)));

        // Built with exactly the same settings as DODGE_R; only the animation resource differs.
        DODGE_L = builder.nextAccessor("king_fox/dodge_l", (accessor) -> (AvalonAttackAnimation) (Object) new AvalonAttackAnimation(0.10F, accessor, Armature, 1F, 1.5F, new AvalonAttackAnimation.AvalonPhase[]{AvalonAnimationUtils.createSimplePhase(0, 0, 50, InteractionHand.MAIN_HAND, Armature.get().searchJointByName("Weapon"), WEAPON)})
                .addAttackEvents()
                .useRawMove()
                .addAttackResultEvents()
                .addEvents(AvalonEventUtils.rotateToTarget(10, 50, 2.0F),
                        AvalonEventUtils.simpleGroundSplit(5, 0, 0, 0, 0, 2F, false)));

        // The smash entity is spawned at 43, seven frames before the ground split at 50, and uses
        // speed 2 rather than the default 3.
        SKILL_1 = builder.nextAccessor("king_fox/skill_1", (accessor) -> (AvalonAttackAnimation) (Object) new AvalonAttackAnimation(0.20F, accessor, Armature, 1F, 1.5F, new AvalonAttackAnimation.AvalonPhase[]{AvalonAnimationUtils.createSimplePhase(0, 0, 120, InteractionHand.MAIN_HAND, Armature.get().searchJointByName("Weapon"), WEAPON)})
                .addAttackEvents()
                .addAttackResultEvents()
                .addEvents(smashDamage(43,0.8f, 20, 2.0f, 1.0f, false,1.0f,0.2f, 0.5f,2),
                        AvalonEventUtils.simpleGroundSplit(50, 0, 0, 0, 0, 3.0f, false)));

        // The king chases the target from 50 to 100, then at 110 the smash and the larger 5.0
        // ground split land together with the hit phase that starts at 100.
        SKILL_2 = builder.nextAccessor("king_fox/skill_2", (accessor) -> (AvalonAttackAnimation) (Object) new AvalonAttackAnimation(0.20F, accessor, Armature, 1F, 1.5F, new AvalonAttackAnimation.AvalonPhase[]{AvalonAnimationUtils.createSimplePhase(100, 110, 200, InteractionHand.MAIN_HAND, Armature.get().searchJointByName("Weapon"), WEAPON)})
                .addAttackEvents()
                .addAttackResultEvents()
                .addEvents(smashDamage(110,2.0f, 30, 2.0f, 0f, false,2.0f,0.2f, 0.5f,2),
                        AvalonEventUtils.simpleGroundSplit(40, 0, 0, 0, 0, 3.0f, false),
                        AvalonEventUtils.simpleGroundSplit(110, 0, 0, 0, 0, 5.0f, false),
                        AvalonEventUtils.chaseToTarget(50,100,1.0f,1.0f))
                );

        // The smash, ground split and shout all fire at frame 45; this is the only smash created
        // with grab set to true.
        SKILL_3 = builder.nextAccessor("king_fox/skill_3", (accessor) -> (AvalonAttackAnimation) (Object) new AvalonAttackAnimation(0.20F, accessor, Armature, 1F, 1.5F, new AvalonAttackAnimation.AvalonPhase[]{AvalonAnimationUtils.createSimplePhase(0, 0, 60, InteractionHand.MAIN_HAND, Armature.get().searchJointByName("Weapon"), WEAPON)})
                .addAttackEvents()
                .addAttackResultEvents()
                .addEvents(smashDamage(45,2.0f, 30, 2.0f, 1.0f, true,1.0f,0.2f, 0.2f,1),
                        AvalonEventUtils.simpleGroundSplit(45, 0, 0, 0, 0, 3.0f, false),shout(45, "taunt.bfb.king_fox.shout.come_here",50))
                );
    }

    /**
     * Spawns cakes at random points in the upper hemisphere around the caster; the cakes home toward the caster.
     */
    private static AnimationEvent.InTimeEvent cakeRain(int startFrame, float minRadius, float maxRadius, int count, double speed) {
        // Frame 70 used by CAKE_1 becomes 70 / 60 ≈ 1.17 as the event time.
        return AnimationEvent.InTimeEvent.create(startFrame / 60f, (entityPatch, self, params) -> {
            // The patch's original entity is cast to LivingEntity because the random source, level
            // and position below are read from it.
            LivingEntity caster = (LivingEntity) entityPatch.getOriginal();
            RandomSource random = caster.m_217043_();
            Vec3 center = caster.m_20182_();
            // Each of the count cakes gets its own random direction and distance, so one call
            // spawns exactly count cakes.
            for (int i = 0; i < count; ++i) {
                float theta = random.m_188501_() * 6.2831855F;
                // Phi covers 0 to π/2, so sin(phi) is never negative and every cake spawns at or
                // above the caster's height.
                float phi = random.m_188501_() * 3.1415927F / 2f; // Only upper hemisphere
                // Distance is uniform in [minRadius, maxRadius); CAKE_1's 20 and 30 put cakes 20
                // to 30 blocks from the caster.
                float dist = minRadius + random.m_188501_() * (maxRadius - minRadius);
                // Standard spherical to Cartesian conversion: cos(phi) shrinks the horizontal
                // radius as the elevation rises, e.g. phi = π/3 keeps half of dist horizontally
                // and puts about 0.87 of it into height.
                double dx = Mth.m_14089_(phi) * Mth.m_14089_(theta) * dist;
                double dy = Mth.m_14031_(phi) * dist;
                double dz = Mth.m_14089_(phi) * Mth.m_14031_(theta) * dist;
                KingFoxCakeEntity cake = new KingFoxCakeEntity(caster.m_9236_(), center.f_82479_ + dx, center.f_82480_ + dy, center.f_82481_ + dz);
                // The cake homes toward the caster itself, not toward the caster's target, at the
                // given speed (0.02 for CAKE_1).
                cake.setHomingTarget(caster);
                cake.setHomingSpeed(speed);
                caster.m_9236_().m_7967_(cake);
            }
        }, AnimationEvent.Side.SERVER);
    }

    /**
     * Makes cakes fall from the sky in a random pattern around the caster.
     */
    private static AnimationEvent.InTimeEvent cakeFall(int startFrame, float radius, int count, double fallSpeed) {
        // Frame 40 used by CAKE_2 becomes 40 / 60 ≈ 0.67 as the event time.
        return AnimationEvent.InTimeEvent.create(startFrame / 60f, (entityPatch, self, params) -> {
            LivingEntity caster = (LivingEntity) entityPatch.getOriginal();
            RandomSource random = caster.m_217043_();
            // Place spawn height above the caster
            double centerY = caster.m_20186_() + 10.0 + random.m_188501_() * 5.0f;
            // The spawn height is drawn once before the loop, so all cakes in one burst start at
            // the same Y, 10 to 15 blocks above the caster.
            for (int i = 0; i < count; ++i) {
                float angle = random.m_188501_() * 6.2831855F;
                // The radius is uniform rather than square-rooted, so cakes land more densely near
                // the centre than near the edge of the radius.
                float dist = random.m_188501_() * radius;
                double dx = Mth.m_14089_(angle) * dist;
                double dz = Mth.m_14031_(angle) * dist;
                // Spawn X and Z are offset from the caster's current position at the moment the
                // event fires, not from the target.
                KingFoxCakeEntity cake = new KingFoxCakeEntity(caster.m_9236_(), caster.m_20185_() + dx, centerY, caster.m_20189_() + dz);
                // The cake is marked as falling and given the base fall speed before its velocity
                // is set below.
                cake.setFalling(true);
                cake.setFallSpeed(fallSpeed);
                // Initial downward speed lies between fallSpeed and 1.75 × fallSpeed; with
                // CAKE_2's 0.3 that is 0.3 to 0.525 blocks per tick straight down.
                cake.m_20334_(0, -fallSpeed - (random.m_188501_() * fallSpeed * 0.75), 0);
                caster.m_9236_().m_7967_(cake);
            }
        }, AnimationEvent.Side.SERVER);
    }

    /**
     * Public, unlike the other helpers, so a shout event can be built outside this class with any
     * translation key and range.
     */
    public static AnimationEvent.InTimeEvent shout(int startFrame, String key, double range) {
        return AnimationEvent.InTimeEvent.create(startFrame / 60f, (entityPatch, self, params) -> {
            LivingEntity caster = (LivingEntity) entityPatch.getOriginal();
            // The search area is the caster's bounding box grown by range on every side, a box
            // rather than a sphere, so with 50 a player near a corner up to about 87 blocks away
            // still receives the message.
            for (ServerPlayer player : caster.m_9236_().m_45976_(ServerPlayer.class, caster.m_20191_().m_82400_(range))) {
                // Each player receives the caster's entity id and an untranslated key, so the text
                // is resolved on the receiving side in that player's own language.
                PacketRelay.sendToPlayer(BFNetwork.CHANNEL, new KingFoxMessagePacket(caster.m_19879_(), Component.m_237115_(key)), player);
            }
        }, AnimationEvent.Side.SERVER);
    }

    /**
     * Overload that passes every argument through unchanged and fills in a speed of 3.
     */
    private static AnimationEvent.InTimeEvent smashDamage(int startFrame, float spreadarc, int rad, float mxy, float vec, boolean grab, float damage, float hpdamage, float airborne) {
        return smashDamage(startFrame, spreadarc, rad, mxy, vec, grab, damage, hpdamage, airborne, 3);
    }

    private static AnimationEvent.InTimeEvent smashDamage(int startFrame, float spreadarc, int rad, float mxy, float vec, boolean grab, float damage, float hpdamage, float airborne, int speed) {
        // The smash entity is created on the server at the given frame, with all its parameters
        // fixed when the animation is built.
        return AnimationEvent.InTimeEvent.create(startFrame / 60f, (entityPatch, self, params) -> {
            LivingEntity caster = (LivingEntity) entityPatch.getOriginal();
            // The caster is handed to the smash entity, which receives all ten settings in the
            // same order as this method's parameters.
            SmashEntity quake = new SmashEntity(caster, spreadarc, rad, mxy, vec, grab, damage, hpdamage, airborne, speed);
            caster.m_9236_().m_7967_(quake);
        }, AnimationEvent.Side.SERVER);
    }
}
