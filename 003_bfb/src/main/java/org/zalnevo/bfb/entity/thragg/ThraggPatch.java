/*
 * Epic Fight mob patch that animates and steers the boss. onConstructed binds the patch to its
 * entity and takes the entity's armature, then creates the animator and fills it through
 * initAnimator before calling postInit. initAI adds the animated attack goal ahead of the wonder
 * goal. updateMotion picks the living motion from health, action state, the entity's synced wonder
 * flags, vehicle, vertical speed and walk speed, while poseTick turns the head joint toward the
 * look direction. The boss is neutral, uses blunt hit effects, and its hooks return no hit
 * animation and refuse stuns.
 */
package org.zalnevo.bfb.entity.thragg;

import com.merlin204.avalon.entity.ai.AvalonAnimatedAttackGoal;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;

import org.zalnevo.bfb.entity.thragg.ai.ThraggCombatBehaviors;
import org.zalnevo.bfb.entity.thragg.ai.ThraggWonderGoal;

import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.api.animation.JointTransform;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.api.utils.math.Vec3f;
import yesman.epicfight.gameasset.EpicFightSounds;
import yesman.epicfight.main.EpicFightSharedConstants;
import yesman.epicfight.particle.EpicFightParticles;
import yesman.epicfight.particle.HitParticleType;
import yesman.epicfight.world.capabilities.entitypatch.Faction;
import yesman.epicfight.world.capabilities.entitypatch.Factions;
import yesman.epicfight.world.capabilities.entitypatch.MobPatch;
import yesman.epicfight.world.damagesource.StunType;

public class ThraggPatch<T extends ThraggEntity> extends MobPatch<T> {
    @Override
    protected void initAnimator(Animator animator) {
        super.initAnimator(animator);
        animator.addLivingAnimation(LivingMotions.IDLE, ThraggAnimations.IDLE);
        animator.addLivingAnimation(LivingMotions.WALK, ThraggAnimations.WALK);
        animator.addLivingAnimation(LivingMotions.DEATH, ThraggAnimations.DEATH);
        animator.addLivingAnimation(ThraggLivingMotions.WONDER_L, ThraggAnimations.WONDER_L);
        animator.addLivingAnimation(ThraggLivingMotions.WONDER_R, ThraggAnimations.WONDER_R);
    }

    @Override
    public float getYRotLimit() {
        return 25.0f;
    }

    @Override
    public Faction getFaction() {
        return Factions.NEUTRAL;
    }

    @Override
    protected void initAI() {
        super.initAI();
        // At priority 0, the combat behaviors built from ThraggCombatBehaviors.TYPE1 run ahead of
        // the wonder goal at priority 1.
        this.original.f_21345_.m_25352_(0, new AvalonAnimatedAttackGoal(this, ThraggCombatBehaviors.TYPE1.build(this)));
        this.original.f_21345_.m_25352_(1, new ThraggWonderGoal(this));
    }

    @Override
    public void onConstructed(T entityIn) {
        // The entity and armature are assigned first; then the animator is created, filled by
        // initAnimator, and finalized by postInit once all living animations are added.
        super.original = entityIn;
        super.armature = entityIn.getArmature();
        Animator animator = EpicFightSharedConstants.getAnimator(this);
        this.animator = animator;
        initAnimator(animator);
        animator.postInit();
    }

    @Override
    public void poseTick(DynamicAnimation animation, Pose pose, float elapsedTime, float partialTick) {
        // Turn the head joint towards where the entity is looking
        if (pose.hasTransform("Head") && this.armature.hasJoint("Head") && !this.getEntityState().inaction()) {
            // Body yaw relative to the head: each difference is wrapped to -180..180 and the two
            // are interpolated by partialTick. For example, body 30 and head 50 give -20 degrees.
            float headRelativeRot = Mth.m_14189_(partialTick,
                    Mth.m_14177_(this.original.f_20884_ - this.original.f_20886_),
                    Mth.m_14177_(this.original.f_20883_ - this.original.f_20885_)
            );

            // Inverse of the head joint's rotation in the current pose, with scale and translation
            // removed.
            OpenMatrix4f toOriginalRotation = (new OpenMatrix4f(
                    this.armature.getBoundTransformFor(pose,
                            this.armature.searchJointByName("Head"))
            )).removeScale().removeTranslation().invert();

            // Expressing the model X and Y axes in the head's local frame makes yaw and pitch turn
            // about model axes, however the joint is oriented.
            Vec3f xAxis = OpenMatrix4f.transform3v(toOriginalRotation, Vec3f.X_AXIS, null);
            Vec3f yAxis = OpenMatrix4f.transform3v(toOriginalRotation, Vec3f.Y_AXIS, null);

            // Yaw about the local Y axis, followed by the negated, interpolated pitch about the
            // local X axis.
            OpenMatrix4f headRotation = OpenMatrix4f.createRotatorDeg(
                    headRelativeRot, yAxis).rotateDeg(
                    -Mth.m_14189_(partialTick, this.original.f_19860_, this.original.m_146909_()),
                    xAxis
            );

            // Combines the look rotation with the head's animated transform by matrix
            // multiplication instead of replacing it.
            pose.orElseEmpty("Head").frontResult(
                    JointTransform.fromMatrix(headRotation),
                    OpenMatrix4f::mul);
        }
    }

    @Override
    public void updateMotion(boolean considerInaction) {
        // Checks run in priority order: death, then idle while in action when considerInaction is
        // set, then wonder, mount, fall, movement and finally idle.
        if (this.original.m_21223_() <= 0.0f) {
            this.currentLivingMotion = LivingMotions.DEATH;
        } else if (this.state.inaction() && considerInaction) {
            this.currentLivingMotion = LivingMotions.IDLE;
        } else if (this.original.isWondering() && !(this.original.m_20184_().f_82480_ < -0.55f) && !this.isAirborneState()) {
            this.currentLivingMotion = this.original.isWonderSideLeft() ? ThraggLivingMotions.WONDER_R : ThraggLivingMotions.WONDER_L;
        } else if (this.original.m_20202_() != null) {
            this.currentLivingMotion = LivingMotions.MOUNT;
        } else if (this.original.m_20184_().f_82480_ < -0.55f || this.isAirborneState()) {
            this.currentLivingMotion = LivingMotions.FALL;
        } else if (this.original.f_267362_.m_267731_() > 0.005) {
            if (this.original.m_5912_()) {
                this.currentLivingMotion = LivingMotions.CHASE;
            } else  {
                this.currentLivingMotion = LivingMotions.WALK;
            }
        } else {
            this.currentLivingMotion = LivingMotions.IDLE;
        }
        // The composite motion is kept identical to the living motion.
        this.currentCompositeMotion = this.currentLivingMotion;
    }

    @Override
    public HitParticleType getWeaponHitParticle(InteractionHand hand) {
        return EpicFightParticles.HIT_BLUNT.get();
    }

    @Override
    public SoundEvent getWeaponHitSound(InteractionHand hand) {
        return EpicFightSounds.BLUNT_HIT_HARD.get();
    }

    @Override
    public SoundEvent getSwingSound(InteractionHand hand) {
        return EpicFightSounds.WHOOSH_BIG.get();
    }

    @Override
    public AssetAccessor<? extends StaticAnimation> getHitAnimation(StunType stunType) {
        // Returns no hit animation, and applyStun below refuses every stun, so stun types get no
        // reaction through these hooks.
        return null;
    }

    @Override
    public boolean applyStun(StunType stunType, float stunTime) {
        return false;
    }
}
