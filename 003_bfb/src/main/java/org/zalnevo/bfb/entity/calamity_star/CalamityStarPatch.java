/*
 * Epic Fight mob patch that picks living animations and AI goals according to whether the entity
 * reports isPhase2(), and can move a phase-1 mob into phase 2 at runtime. initAnimator and initAI
 * set up the phase 1 or phase 2 sets when the patch is built. onPhaseTransition replaces the
 * phase-1 goals, swaps in phase-2 animations and plays the PHASE_2 animation. Two flags make the
 * goal swap and the animation swap each happen at most once. tick also emits client-side particles
 * from the Chest joint while m_21223_() is at or below zero, and updateMotion maps the mob's state
 * to one living motion.
 */
package org.zalnevo.bfb.entity.calamity_star;

import com.merlin204.avalon.entity.ai.AvalonAnimatedAttackGoal;
import com.merlin204.avalon.util.AvalonAnimationUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.fml.DistExecutor;

import org.zalnevo.bfb.entity.calamity_star.ai.CalamityStarChaseGoal;
import org.zalnevo.bfb.entity.calamity_star.ai.CalamityStarCombatBehaviors;
import org.zalnevo.bfb.entity.calamity_star.ai.CalamityStarWonderGoal;
import org.zalnevo.bfb.entity.thragg.ThraggLivingMotions;
import org.zalnevo.bfb.particle.BFParticles;

import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.gameasset.EpicFightSounds;
import yesman.epicfight.main.EpicFightSharedConstants;
import yesman.epicfight.particle.EpicFightParticles;
import yesman.epicfight.particle.HitParticleType;
import yesman.epicfight.world.capabilities.entitypatch.Faction;
import yesman.epicfight.world.capabilities.entitypatch.Factions;
import yesman.epicfight.world.capabilities.entitypatch.MobPatch;
import yesman.epicfight.world.damagesource.StunType;

/**
 * EpicFight mob patch for Calamity Star.
 *
 * Handles animator initialization, AI goal setup,
 * phase transitions, death particle effects, and custom
 * weapon hit effects. Applies blade hit particles,
 * blade hit sounds and big whoosh swing sounds.
 */
public class CalamityStarPatch<T extends CalamityStarEntity> extends MobPatch<T> {
    /**
     * Attack goal registered by initAI; onPhaseTransition removes the goal held here, which is the
     * phase-1 goal when the mob started in phase 1.
     */
    private AvalonAnimatedAttackGoal<?> attackGoal;
    /**
     * Assigned only on the phase-1 path of initAI, so it stays null when the mob starts in phase
     * 2.
     */
    private CalamityStarChaseGoal chaseGoal;
    /**
     * Set by the phase-2 path of initAI or by the first onPhaseTransition; once true,
     * onPhaseTransition returns at once, so goals are swapped at most once.
     */
    private boolean phase2Initialized;
    /**
     * Set only inside swapPhase2Animations. The phase-2 branch of initAnimator leaves it false, so
     * the first tick still runs the swap once, clearing and re-adding the same phase-2 set.
     */
    private boolean phase2AnimationsSwapped;

    @Override
    protected void initAnimator(Animator animator) {
        super.initAnimator(animator);
        // Reads this.original, so onConstructed must assign original before calling this. Both
        // branches map CHASE to the WALK animation; only phase 2 registers WONDER_L and WONDER_R.
        if (this.original.isPhase2()) {
            animator.addLivingAnimation(LivingMotions.IDLE, CalamityStarPhase2Animations.IDLE);
            animator.addLivingAnimation(LivingMotions.WALK, CalamityStarPhase2Animations.WALK);
            animator.addLivingAnimation(LivingMotions.CHASE, CalamityStarPhase2Animations.WALK);
            animator.addLivingAnimation(LivingMotions.DEATH, CalamityStarPhase2Animations.DEATH);
            animator.addLivingAnimation(ThraggLivingMotions.WONDER_L, CalamityStarPhase2Animations.WONDER_L);
            animator.addLivingAnimation(ThraggLivingMotions.WONDER_R, CalamityStarPhase2Animations.WONDER_R);
        } else {
            animator.addLivingAnimation(LivingMotions.IDLE, CalamityStarAnimations.IDLE);
            animator.addLivingAnimation(LivingMotions.WALK, CalamityStarAnimations.WALK);
            animator.addLivingAnimation(LivingMotions.CHASE, CalamityStarAnimations.WALK);
            animator.addLivingAnimation(LivingMotions.DEATH, CalamityStarAnimations.DEATH);
        }
    }

    @Override
    public void onConstructed(T entityIn) {
        // Original and armature are assigned first because initAnimator reads original.isPhase2()
        // and tick looks joints up through armature; postInit runs only after every living
        // animation is registered.
        this.original = entityIn;
        this.armature = entityIn.getArmature();
        Animator animator = EpicFightSharedConstants.getAnimator(this);
        this.animator = animator;
        this.initAnimator(animator);
        animator.postInit();
    }

    @Override
    public float getYRotLimit() {
        // Fixed value of 25 in every state; the chase goal also passes 25.0F to rotateTo.
        return 25.0F;
    }

    @Override
    protected void initAI() {
        super.initAI();
        // The phase-2 path marks phase2Initialized so a later onPhaseTransition does nothing, and
        // adds a wonder goal instead of a chase goal. Each path calls build(this) on the shared
        // static builder, giving this patch its own behavior set.
        if (this.original.isPhase2()) {
            this.phase2Initialized = true;
            this.attackGoal = new AvalonAnimatedAttackGoal(this, CalamityStarCombatBehaviors.PHASE_2.build(this));
            this.original.f_21345_.m_25352_(0, this.attackGoal);
            this.original.f_21345_.m_25352_(1, new CalamityStarWonderGoal(this));
        } else {
            this.attackGoal = new AvalonAnimatedAttackGoal(this, CalamityStarCombatBehaviors.PHASE_1.build(this));
            this.chaseGoal = new CalamityStarChaseGoal(this, 0.3f);
            this.original.f_21345_.m_25352_(0, this.attackGoal);
            this.original.f_21345_.m_25352_(1, this.chaseGoal);
        }
    }

    public void onPhaseTransition() {
        // Makes repeated calls harmless, including on a mob that was already set up for phase 2.
        if (this.phase2Initialized) return;
        this.phase2Initialized = true;
        // Both phase-1 goals are removed before the phase-2 goals are added with the same 0 and 1
        // arguments, so no phase-1 goal stays registered beside them.
        this.original.f_21345_.m_25363_(this.attackGoal);
        this.original.f_21345_.m_25363_(this.chaseGoal);
        AvalonAnimatedAttackGoal<?> phase2AttackGoal = new AvalonAnimatedAttackGoal(this, CalamityStarCombatBehaviors.PHASE_2.build(this));
        this.original.f_21345_.m_25352_(0, phase2AttackGoal);
        this.original.f_21345_.m_25352_(1, new CalamityStarWonderGoal(this));
        // Animations are swapped before PHASE_2 plays, so the animator already holds the phase-2
        // motion set when the transition animation starts.
        this.swapPhase2Animations();
        this.playAnimationSynchronized(CalamityStarPhase2Animations.PHASE_2, 0.0F);
    }

    @Override
    public void tick(LivingEvent.LivingTickEvent event) {
        super.tick(event);
        // Covers a patch whose entity reports isPhase2() but whose animator still has no swap
        // recorded, such as one built directly in phase 2; the flag limits it to one swap.
        if (!this.phase2AnimationsSwapped && this.original.isPhase2()) {
            this.swapPhase2Animations();
        }
        // This is the same m_21223_() test that updateMotion uses to choose DEATH, and particles
        // are emitted on every tick while it holds.
        if (this.original.m_21223_() <= 0.0f) {
            // The lambda runs only on the physical client, so a dedicated server never reaches the
            // Minecraft or ClientLevel classes.
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> {
                    // If the Chest joint is missing, the effect is skipped instead of failing.
                    Joint chest = this.armature.searchJointByName("Chest");
                    if (chest == null) return;
                    // The position is taken during the tick. Only the spawning is queued onto the
                    // client thread through execute, and it checks again there that a level is
                    // loaded.
                    Vec3 pos = AvalonAnimationUtils.getJointWorldPos(this, chest);
                    Minecraft.m_91087_().execute(() -> {
                        ClientLevel level = Minecraft.m_91087_().f_91073_;
                        if (level == null) return;
                        for (int i = 0; i < 5; ++i) {
                            // Math.random() is in [0, 1), so vx and vz fall in [-0.2, 0.2) and vy
                            // in [0, 0.3), giving five upward-biased particles per tick.
                            double vx = (Math.random() - 0.5) * 0.4;
                            double vy = Math.random() * 0.3;
                            double vz = (Math.random() - 0.5) * 0.4;
                            level.m_7106_((ParticleOptions)BFParticles.DATA_PARTICLE.get(), pos.f_82479_, pos.f_82480_, pos.f_82481_, vx, vy, vz);
                        }
                    });
                });
        }
    }

    private void swapPhase2Animations() {
        if (this.phase2AnimationsSwapped) return;
        this.phase2AnimationsSwapped = true;
        // Clearing first means no phase-1 mapping survives. This list must stay in step with the
        // phase-2 branch of initAnimator.
        this.animator.resetLivingAnimations();
        this.animator.addLivingAnimation(LivingMotions.IDLE, CalamityStarPhase2Animations.IDLE);
        this.animator.addLivingAnimation(LivingMotions.WALK, CalamityStarPhase2Animations.WALK);
        this.animator.addLivingAnimation(LivingMotions.CHASE, CalamityStarPhase2Animations.WALK);
        this.animator.addLivingAnimation(LivingMotions.DEATH, CalamityStarPhase2Animations.DEATH);
        this.animator.addLivingAnimation(ThraggLivingMotions.WONDER_L, CalamityStarPhase2Animations.WONDER_L);
        this.animator.addLivingAnimation(ThraggLivingMotions.WONDER_R, CalamityStarPhase2Animations.WONDER_R);
    }

    public Faction getFaction() {
        return Factions.NEUTRAL;
    }

    /**
     * The checks run in priority order: DEATH, then IDLE while the state is inaction (only when
     * considerInaction is true), then the phase-2 wonder motions, MOUNT, ground motion and finally
     * FALL.
     */
    public void updateMotion(boolean considerInaction) {
        if (this.original.m_21223_() <= 0.0f) {
            this.currentLivingMotion = LivingMotions.DEATH;
        } else if (this.state.inaction() && considerInaction) {
            this.currentLivingMotion = LivingMotions.IDLE;
        } else if (this.original.isPhase2() && this.original.isWondering() && !(this.original.m_20184_().f_82480_ < -0.550000011920929) && !this.isAirborneState()) {
            this.currentLivingMotion = this.original.isWonderSideLeft() ? ThraggLivingMotions.WONDER_R : ThraggLivingMotions.WONDER_L;
        } else if (this.original.m_20202_() != null) {
            this.currentLivingMotion = LivingMotions.MOUNT;
        } else if (!(this.original.m_20184_().f_82480_ < -0.550000011920929) && !this.isAirborneState()) {
            // Ground motion is only ever CHASE or IDLE, split at 0.005 on m_267731_(), so WALK is
            // registered but never chosen here. For example, a value of 0.004 yields IDLE.
            if (this.original.f_267362_.m_267731_() > 0.005) {
                this.currentLivingMotion = LivingMotions.CHASE;
            } else {
                this.currentLivingMotion = LivingMotions.IDLE;
            }
        } else {
            this.currentLivingMotion = LivingMotions.FALL;
        }
        // The composite motion always mirrors the living motion.
        this.currentCompositeMotion = this.currentLivingMotion;
    }

    // ===== Custom weapon hit effects =====

    @Override
    public HitParticleType getWeaponHitParticle(InteractionHand hand) {
        // The hand argument is ignored, so both hands get the same blade particle, blade hit sound
        // and big whoosh.
        return EpicFightParticles.HIT_BLADE.get();
    }

    @Override
    public SoundEvent getWeaponHitSound(InteractionHand hand) {
        return EpicFightSounds.BLADE_HIT.get();
    }

    @Override
    public SoundEvent getSwingSound(InteractionHand hand) {
        return EpicFightSounds.WHOOSH_BIG.get();
    }

    // ===== No hit animations, immune to stun =====

    @Override
    public AssetAccessor<? extends StaticAnimation> getHitAnimation(StunType stunType) {
        // No hit animation is given for any StunType, and applyStun returns false for every stun,
        // so nothing is played or applied when the mob is stunned.
        return null;
    }

    @Override
    public boolean applyStun(StunType stunType, float stunTime) {
        return false;
    }
}
