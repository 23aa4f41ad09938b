/*
 * Epic Fight mob patch for KingFoxEntity that supplies its animator, AI goals, head-turning pose
 * and hit feedback. onConstructed sets the entity, armature and animator, then calls initAnimator
 * to map living motions to KingFoxAnimations; updateMotion later picks which motion is current.
 * initAI adds the attackGoal, built from KingFoxCombatBehaviors.TYPE1, and a KingFoxChaseGoal to
 * the entity's f_21345_. poseTick turns the Head joint unless the entity state is inaction.
 */
package org.zalnevo.bfb.entity.king_fox;

import com.merlin204.avalon.entity.ai.AvalonAnimatedAttackGoal;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;

import org.zalnevo.bfb.entity.king_fox.ai.KingFoxChaseGoal;
import org.zalnevo.bfb.entity.king_fox.ai.KingFoxCombatBehaviors;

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

public class KingFoxPatch<T extends KingFoxEntity> extends MobPatch<T> {
    /**
     * Built when the patch is created, from the shared TYPE1 builder bound to this patch, so each
     * fox gets its own attack goal instance.
     */
    private final AvalonAnimatedAttackGoal<?> attackGoal =
            new AvalonAnimatedAttackGoal<>(this, KingFoxCombatBehaviors.TYPE1.build(this));

    @Override
    protected void initAnimator(Animator animator) {
        super.initAnimator(animator);
        animator.addLivingAnimation(LivingMotions.IDLE, KingFoxAnimations.IDLE);
        animator.addLivingAnimation(LivingMotions.WALK, KingFoxAnimations.WALK);
        // updateMotion selects CHASE, never WALK, when the fox moves, so movement plays the WALK
        // animation through this entry.
        animator.addLivingAnimation(LivingMotions.CHASE, KingFoxAnimations.WALK);
        animator.addLivingAnimation(LivingMotions.DEATH, KingFoxAnimations.DEATH);
    }

    @Override
    public void onConstructed(T entityIn) {
        this.original = entityIn;
        this.armature = entityIn.getArmature();
        Animator animator = EpicFightSharedConstants.getAnimator(this);
        this.animator = animator;
        // original and armature must be set first because poseTick and updateMotion read them;
        // animations are registered before postInit.
        this.initAnimator(animator);
        animator.postInit();
    }

    @Override
    public void poseTick(DynamicAnimation animation, Pose pose, float elapsedTime, float partialTick) {
        if (pose.hasTransform("Head")) {
            if (armature.hasJoint("Head")) {
                // While in an action the head keeps the pose the animation gave it.
                if (getEntityState().inaction()) return;
                // A partialTick blend of two m_14177_-wrapped differences of entity fields; the
                // result is used as degrees below.
                float headRelativeRot = Mth.m_14189_(
                        partialTick,
                        Mth.m_14177_(original.f_20884_ - original.f_20886_),
                        Mth.m_14177_(original.f_20883_ - original.f_20885_));
                // The inverse of the Head joint's bound rotation, with scale and translation
                // removed, maps the X and Y unit axes into the joint's frame, so the turn below
                // happens about those axes whatever rotation the animation gave the joint.
                OpenMatrix4f toOriginalRotation = (new OpenMatrix4f(armature.getBoundTransformFor(pose, armature.searchJointByName("Head"))))
                        .removeScale().removeTranslation().invert();
                Vec3f xAxis = OpenMatrix4f.transform3v(toOriginalRotation, Vec3f.X_AXIS, null);
                Vec3f yAxis = OpenMatrix4f.transform3v(toOriginalRotation, Vec3f.Y_AXIS, null);
                OpenMatrix4f headRotation = OpenMatrix4f.createRotatorDeg(
                                headRelativeRot, yAxis).rotateDeg(
                                -Mth.m_14189_(partialTick, original.f_19860_, original.m_146909_()), xAxis);
                // Merged into the existing Head transform with OpenMatrix4f::mul rather than
                // overwriting it.
                pose.orElseEmpty("Head").frontResult(JointTransform.fromMatrix(headRotation), OpenMatrix4f::mul);
            }
        }
    }
    @Override
    public float getYRotLimit() {
        return 25.0f;
    }
    @Override
    protected void initAI() {
        super.initAI();
        // The attack goal is added with 0 and the chase goal with 1; the chase goal stops stepping
        // once the target is within 0.3.
        original.f_21345_.m_25352_(0,this.attackGoal);
        original.f_21345_.m_25352_(1, new KingFoxChaseGoal(this, 0.3f));
    }

    @Override
    public Faction getFaction() {
        return Factions.NEUTRAL;
    }
    @Override
    public void updateMotion(boolean considerInaction) {
        // Branch order sets precedence: health at or below zero wins, inaction forces IDLE only
        // when considerInaction is true, and a mount beats falling. Example: with considerInaction
        // false, no mount, no fall and 0.01 from m_267731_(), the result is CHASE.
        if (original.m_21223_() <= 0.0F) {
            this.currentLivingMotion = LivingMotions.DEATH;
        } else if (this.state.inaction() && considerInaction) {
            this.currentLivingMotion = LivingMotions.IDLE;
        } else if (original.m_20202_() != null) {
            this.currentLivingMotion = LivingMotions.MOUNT;
        } else if (original.m_20184_().f_82480_ < -0.550000011920929 || this.isAirborneState()){
            this.currentLivingMotion = LivingMotions.FALL;
        } else if (original.f_267362_.m_267731_() > 0.005) {
            this.currentLivingMotion = LivingMotions.CHASE;
        } else {
            this.currentLivingMotion = LivingMotions.IDLE;
        }
        this.currentCompositeMotion = this.currentLivingMotion;
    }
    @Override
    public HitParticleType getWeaponHitParticle(InteractionHand hand){return EpicFightParticles.HIT_BLADE.get();}
    @Override
    public SoundEvent getWeaponHitSound(InteractionHand hand){return EpicFightSounds.BLADE_HIT.get();}
    @Override
    public SoundEvent getSwingSound(InteractionHand hand){return EpicFightSounds.WHOOSH_BIG.get();}
    /**
     * applyStun refuses every stun type, and getHitAnimation supplies no animation for any type.
     */
    @Override
    public boolean applyStun(StunType stunType, float stunTime){return false;}
    @Override
    public AssetAccessor<? extends StaticAnimation> getHitAnimation(StunType stunType){return null;}
}
