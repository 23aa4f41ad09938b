/*
 * Runs the Epic Fight side of a Mahoraga mob. It sets up the idle, walk, chase and death
 * animations and two AI goals, adds a spinning wheel and a head that follows the look direction to
 * each pose, and runs the server-side adaptation cycle. tickAdaptation heals, finishes completed
 * adaptations and starts the next one, calling spinWheel with its duration. spinWheel sends a
 * packet, clients queue that rotation, and poseTick plays it back. Speed adaptation levels set the
 * movement multiplier written into entity data and the teleport cooldown in performSpeedTeleport,
 * whose last-use tick is kept here.
 */
package org.zalnevo.bfb.entity.mahoraga;

import com.merlin204.avalon.entity.ai.AvalonAnimatedAttackGoal;

import java.util.ArrayDeque;
import java.util.Queue;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.zalnevo.bfb.entity.mahoraga.ai.MahoragaChaseGoal;
import org.zalnevo.bfb.entity.mahoraga.ai.MahoragaCombatBehaviors;
import org.zalnevo.bfb.network.BFNetwork;
import org.zalnevo.bfb.network.MahoragaAfterimagePacket;
import org.zalnevo.bfb.network.PacketRelay;
import org.zalnevo.bfb.network.WheelSpinPacket;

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
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.MobPatch;
import yesman.epicfight.world.damagesource.StunType;

public class MahoragaPatch<T extends AbstractMahoragaEntity> extends MobPatch<T> {
    /**
     * Priority-0 goal built from the TYPE1 combat behaviours; this same instance is registered in
     * initAI.
     */
    private final AvalonAnimatedAttackGoal<?> attackGoal =
            new AvalonAnimatedAttackGoal<>(this, MahoragaCombatBehaviors.TYPE1.build(this));

    // ---- 转轮动画 ----
    private final Queue<Integer> wheelQueue = new ArrayDeque<>();
    /**
     * Tick at which the current rotation started; it only matters while wheelSpinDuration is
     * positive.
     */
    private int wheelSpinStartTick = -1;
    private int wheelSpinDuration = -1; // 持续tick数，-1=不转
    /**
     * Starts far in the past so the first teleport is never blocked, since the longest cooldown is
     * 100 ticks.
     */
    private int lastSpeedTeleportTick = -1000;

    @Override
    protected void initAnimator(Animator animator) {
        super.initAnimator(animator);
        animator.addLivingAnimation(LivingMotions.IDLE, MahoragaAnimations.IDLE);
        animator.addLivingAnimation(LivingMotions.WALK, MahoragaAnimations.WALK);
        animator.addLivingAnimation(LivingMotions.CHASE, MahoragaAnimations.WALK);
        animator.addLivingAnimation(LivingMotions.DEATH, MahoragaAnimations.DEATH);
    }

    @Override
    public void onConstructed(T entityIn) {
        // These assignments must come before initAnimator, and postInit runs only after every
        // living animation is registered.
        this.original = entityIn;
        this.armature = entityIn.getArmature();
        Animator animator = EpicFightSharedConstants.getAnimator(this);
        this.animator = animator;
        this.initAnimator(animator);
        animator.postInit();
    }

    @Override
    public void onAttackBlocked(DamageSource damageSource, LivingEntityPatch<?> blocker) {
        super.onAttackBlocked(damageSource, blocker);
    }

    public void poseTick(DynamicAnimation animation, Pose pose, float elapsedTime, float partialTick) {
        // 转轮动画：当前一圈结束后取队列中的下一圈
        if (wheelSpinDuration > 0) {
            // When a rotation finishes, the next queued length starts at the current tick, so
            // spins chain without a gap; an empty queue stops the wheel by setting -1.
            int elapsed = original.f_19797_ - wheelSpinStartTick;
            if (elapsed >= wheelSpinDuration) {
                Integer next = wheelQueue.poll();
                if (next != null) {
                    wheelSpinStartTick = original.f_19797_;
                    wheelSpinDuration = next;
                    elapsed = 0;
                } else {
                    wheelSpinDuration = -1;
                }
            }
            if (wheelSpinDuration > 0) {
                // Fraction of the rotation done, smoothed by partialTick: with a 40-tick spin, 10
                // elapsed ticks and partialTick 0.5, t is 0.2625 and the wheel joint turns 94.5
                // degrees about Y.
                float t = (elapsed + partialTick) / wheelSpinDuration;
                float wheelAngle = t * 360.0F;
                OpenMatrix4f wheelRot = OpenMatrix4f.createRotatorDeg(wheelAngle, Vec3f.Y_AXIS);
                pose.orElseEmpty("wheel").frontResult(JointTransform.fromMatrix(wheelRot), OpenMatrix4f::mul);
            }
        }

        // The head follows the look direction only when a Head joint exists and no action
        // animation is running, so attacks keep their own head motion.
        if (pose.hasTransform("Head") && armature.hasJoint("Head") && !this.getEntityState().inaction()) {
            // Head yaw relative to the body, blended between the previous and current frame by
            // partialTick.
            float headRelativeRot = Mth.m_14189_(partialTick,
                Mth.m_14177_(original.f_20884_ - original.f_20886_),
                Mth.m_14177_(original.f_20883_ - original.f_20885_)
            );

            // Inverting the head's bound rotation, with scale and translation removed, puts the X
            // and Y axes in the joint's own frame, so the yaw and pitch below turn about those
            // axes whatever the animation did.
            OpenMatrix4f toOriginalRotation = new OpenMatrix4f(this.armature.getBoundTransformFor(pose, this.armature.searchJointByName("Head")))
                .removeScale().removeTranslation().invert();
            Vec3f xAxis = OpenMatrix4f.transform3v(toOriginalRotation, Vec3f.X_AXIS, null);
            Vec3f yAxis = OpenMatrix4f.transform3v(toOriginalRotation, Vec3f.Y_AXIS, null);

            // Pitch is negated and also blended by partialTick; the result is multiplied in front
            // of the existing Head transform.
            OpenMatrix4f headRotation = OpenMatrix4f.createRotatorDeg(
                headRelativeRot, yAxis)
                .rotateDeg(-Mth.m_14189_(partialTick, original.f_19860_, original.m_146909_()), xAxis);
            pose.orElseEmpty("Head").frontResult(JointTransform.fromMatrix(headRotation), OpenMatrix4f::mul);
        }
    }

    /**
     * 触发转轮转一圈（服务端发包同步到客户端，客户端直接入队）
     */
    public void spinWheel(int ticksPerRotation) {
        // Lengths of zero or less are ignored, which also keeps poseTick from dividing by zero.
        if (ticksPerRotation <= 0) return;
        // The server queues nothing locally; only tracking clients get the packet and keep the
        // wheel state.
        if (!original.m_9236_().f_46443_) {
            PacketRelay.sendToTrackingEntity(BFNetwork.CHANNEL, new WheelSpinPacket(original.m_19879_(), ticksPerRotation), original);
        } else {
            enqueueWheelSpin(ticksPerRotation);
        }
    }

    /**
     * 客户端侧入队实现
     */
    public void clientSpinWheel(int ticksPerRotation) {
        // Same as the client branch of spinWheel, but without the side check.
        enqueueWheelSpin(ticksPerRotation);
    }

    private void enqueueWheelSpin(int ticksPerRotation) {
        // With no rotation playing, the new one starts at once; otherwise it waits in the queue.
        if (wheelSpinDuration < 0) {
            wheelSpinStartTick = original.f_19797_;
            wheelSpinDuration = ticksPerRotation;
        } else {
            wheelQueue.add(ticksPerRotation);
        }
    }

    /**
     * 处理再生、适应、速度加成（仅服务端）
     */
    public void tickAdaptation() {
        // Runs only on the server. Clients learn about spins through spinWheel's packet and about
        // speed through the entity data written at the end.
        if (original.m_9236_().f_46443_) return;

        AdaptationData ad = original.getAdaptation();

        // 再生
        if (ad.isRegenerating()) {
            float heal = ad.tickRegen();
            if (heal > 0) original.m_5634_(heal);
        }

        // 适应完成
        if (ad.isProcessing()) {
            AdaptationData.AdaptRequest completed = ad.tickAdaptation();
            if (completed != null) {
                int newLevel = ad.finalizeAdaptation(completed);
                AdaptationData.Category cat = completed.category();
                // Attack and speed adaptations raise a level without starting regeneration; other
                // categories heal at a rate set from the new level and max health.
                if (cat != AdaptationData.Category.ATTACK && cat != AdaptationData.Category.SPEED) {
                    ad.startRegen(newLevel, original.m_21233_());
                }
            }
        }

        // 开始下一个
        if (!ad.isProcessing()) {
            // A new adaptation starts only when none is in progress, and its duration also sets
            // the length of one wheel rotation.
            Integer duration = ad.startNext();
            if (duration != null) spinWheel(duration);
        }

        // 速度适应：距离 > 5 格时累积计数
        LivingEntity target = original.m_5448_();
        if (target != null && original.m_20270_(target) > 5.0) {
            String targetKey = AdaptationData.entityKey(target);
            // Distance ticks are counted per target key; when the counter returns true, a speed
            // adaptation for that target is queued.
            if (ad.accumulateDistanceTick(targetKey)) {
                ad.enqueueSpeedAdaptation(targetKey);
            }
        }

        // Recomputed every tick, so losing the target or having level 0 resets it to 1. Level 4
        // gives 1 + 4/8 = 1.5 and level 8 gives 2.0.
        float multiplier = 1.0F;
        if (target != null) {
            int level = ad.getSpeedLevel(AdaptationData.entityKey(target));
            if (level > 0) multiplier = 1.0F + level / 8.0F;
        }
        original.m_20088_().m_135381_(AbstractMahoragaEntity.SPEED_MULTIPLIER, multiplier);
    }

    /**
     * 非动作中时尝试速度传送
     */
    public boolean trySpeedTeleport(LivingEntity target) {
        // Refuses while an action animation plays; performSpeedTeleport itself has no such check.
        if (this.getEntityState().inaction()) return false;
        return performSpeedTeleport(target);
    }

    /**
     * 速度传送：CD随速度等级降低
     * 距离 <= 4 格时瞬移到目标前1格，否则向目标方向瞬移4格
     */
    public boolean performSpeedTeleport(LivingEntity target) {
        String targetKey = AdaptationData.entityKey(target);
        int level = original.getAdaptation().getSpeedLevel(targetKey);
        // Only targets with a speed level of at least 1 can be teleported to.
        if (level <= 0) return false;
        // CD: Lv1=100tick, Lv8=2tick
        int cooldown = 100 - 98 * (level - 1) / 7;
        if (original.f_19797_ - lastSpeedTeleportTick < cooldown) return false;
        double dist = original.m_20270_(target);
        // Already within one block, so there is no gap to close.
        if (dist <= 1.0) return false;
        Vec3 dir = target.m_20182_().m_82546_(original.m_20182_()).m_82541_();
        Vec3 newPos;
        // Example: from 3 blocks the mob lands 1 block short of the target; from 10 blocks it
        // moves 4 and ends 6 away.
        if (dist <= 4.0) {
            newPos = target.m_20182_().m_82546_(dir.m_82490_(1.0));
        } else {
            // dist > 4: 向目标方向瞬移4格
            newPos = original.m_20182_().m_82549_(dir.m_82490_(4.0));
        }
        // 瞬移并面向目标
        original.m_6021_(newPos.f_82479_, newPos.f_82480_, newPos.f_82481_);
        // Turns the horizontal direction into a yaw in degrees, offset by 90, and copies it to the
        // body, head and previous-yaw fields so the mob faces the target at once.
        float yaw = (float) (Mth.m_14136_(dir.f_82481_, dir.f_82479_) * (180.0F / (float) Math.PI)) - 90.0F;
        original.m_146922_(yaw);
        original.f_20883_ = yaw;
        original.f_20885_ = yaw;
        original.f_19859_ = yaw;
        // The cooldown is measured from this tick.
        lastSpeedTeleportTick = original.f_19797_;
        // 通知客户端播放残影
        if (!original.m_9236_().f_46443_) {
            PacketRelay.sendToTrackingEntity(BFNetwork.CHANNEL,
                new MahoragaAfterimagePacket(original.m_19879_(), newPos.f_82479_, newPos.f_82480_, newPos.f_82481_),
                original);
        }
        return true;
    }

    /** 转向限制（度） */
    public float getYRotLimit() {
        return 25.0F;
    }

    @Override
    protected void initAI() {
        super.initAI();
        // In the goal selector lower numbers win, so the attack goal outranks chasing.
        original.f_21345_.m_25352_(0, attackGoal);
        original.f_21345_.m_25352_(1, new MahoragaChaseGoal(this, 0.0F));
    }

    public Faction getFaction() {
        return Factions.NEUTRAL;
    }

    public void updateMotion(boolean considerInaction) {
        // Checks run in priority order: death, then action (only when considerInaction is set),
        // riding, falling fast or airborne, then horizontal walk speed above 0.005 as CHASE, which
        // uses the walk animation.
        if (original.m_21223_() <= 0.0F) {
            currentLivingMotion = LivingMotions.DEATH;
        } else if (state.inaction() && considerInaction) {
            currentLivingMotion = LivingMotions.IDLE;
        } else if (original.m_20202_() != null) {
            currentLivingMotion = LivingMotions.MOUNT;
        } else if (original.m_20184_().f_82480_ < -0.55F || isAirborneState()) {
            currentLivingMotion = LivingMotions.FALL;
        } else if (original.f_267362_.m_267731_() > 0.005D) {
            currentLivingMotion = LivingMotions.CHASE;
        } else {
            currentLivingMotion = LivingMotions.IDLE;
        }
        // There is no separate composite motion; it mirrors the living motion.
        currentCompositeMotion = currentLivingMotion;
    }

    public HitParticleType getWeaponHitParticle(InteractionHand hand) {
        return EpicFightParticles.HIT_BLADE.get();
    }

    public SoundEvent getWeaponHitSound(InteractionHand hand) {
        return EpicFightSounds.BLADE_HIT.get();
    }

    public SoundEvent getSwingSound(InteractionHand hand) {
        return EpicFightSounds.WHOOSH_BIG.get();
    }

    public AssetAccessor<? extends StaticAnimation> getHitAnimation(StunType stunType) {
        // No hit animation is given for any stun type, and applyStun below reports every stun as
        // not applied.
        return null;
    }

    public boolean applyStun(StunType stunType, float stunTime) {
        return false;
    }
}
