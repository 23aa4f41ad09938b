// Stand-in for Epic Fight's LivingEntityPatch: Epic Fight's data on a living entity: its armature, animator, state and motion;
// each tick its animator moves on, its state follows the playing animation and its living motion is updated.
package yesman.epicfight.world.capabilities.entitypatch;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingEvent;
import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.api.animation.EntityState;
import yesman.epicfight.api.animation.LivingMotion;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.damagesource.StunType;

public abstract class LivingEntityPatch<T extends LivingEntity> extends EntityPatch<T> {
    protected Animator animator = new Animator(this);
    protected Armature armature;
    protected EntityState state = EntityState.DEFAULT;
    protected LivingMotion currentLivingMotion = LivingMotions.IDLE;
    protected LivingMotion currentCompositeMotion = LivingMotions.IDLE;

    protected LivingEntityPatch() {
    }

    protected LivingEntityPatch(T original) {
        super(original);
    }

    public Animator getAnimator() {
        return animator;
    }

    /** The animator on the client (the same one in the stand-in). */
    public Animator getClientAnimator() {
        return animator;
    }

    public Armature getArmature() {
        return armature;
    }

    public EntityState getEntityState() {
        return state;
    }

    /** What the entity fights (none by default). */
    public LivingEntity getTarget() {
        return null;
    }

    /** Adds the living animations. */
    protected void initAnimator(Animator animator) {
    }

    /** Works out the living motion (none by default). */
    public void updateMotion(boolean considerInaction) {
    }

    /** Adjusts a pose as it is drawn. */
    public void poseTick(DynamicAnimation animation, Pose pose, float elapsedTime, float partialTick) {
    }

    /** One tick: the animator, then the state and the living motion. */
    public void tick(LivingEvent.LivingTickEvent event) {
        animator.tick();
        Animator.AnimationPlayer player = animator.getPlayerFor(null);
        state = new EntityState(player.isAction(), player.isAction() && player.getRealAnimation() instanceof AttackAnimation attack
                && attack.isInContact(player.getElapsedTime()));
        updateMotion(true);
        animator.playLivingMotion(currentLivingMotion);
    }

    /** Plays an action animation (the host sends it to the clients too). */
    public void playAnimationSynchronized(AssetAccessor<? extends StaticAnimation> animation, float transitionTime) {
        animator.playAnimation(animation, transitionTime);
        state = new EntityState(true, false);
    }

    /** Turns toward an entity by at most the limit (degrees). */
    public void rotateTo(Entity target, float limit, boolean syncPrevRot) {
        float degree = (float) Math.toDegrees(Math.atan2(target.m_20189_() - original.m_20189_(), target.m_20185_() - original.m_20185_())) - 90.0F;
        float yaw = original.m_146908_() + Mth.m_14036_(Mth.m_14177_(degree - original.m_146908_()), -limit, limit);
        original.m_146922_(yaw);
        original.f_20883_ = yaw;
        if (syncPrevRot) {
            original.f_19859_ = yaw;
        }
    }

    public float getYRotLimit() {
        return 20.0F;
    }

    /** Whether it is in the air in an airborne animation (no falls in the stand-in). */
    public boolean isAirborneState() {
        return false;
    }

    public CapabilityItem getHoldingItemCapability(InteractionHand hand) {
        return CapabilityItem.of(original.m_21120_(hand));
    }

    public SoundEvent getWeaponHitSound(InteractionHand hand) {
        return null;
    }

    public SoundEvent getSwingSound(InteractionHand hand) {
        return null;
    }

    public yesman.epicfight.particle.HitParticleType getWeaponHitParticle(InteractionHand hand) {
        return null;
    }

    public AssetAccessor<? extends StaticAnimation> getHitAnimation(StunType stunType) {
        return null;
    }

    public boolean applyStun(StunType stunType, float stunTime) {
        return false;
    }

    /** Plays a sound at the entity, its pitch varied between the bounds. */
    public void playSound(SoundEvent sound, float volume, float pitchModifierMin, float pitchModifierMax) {
        original.m_5496_(sound, volume, 1.0F + pitchModifierMin + original.m_217043_().m_188501_() * (pitchModifierMax - pitchModifierMin));
    }

    /** The entity its attack last hit (kept by Epic Fight for its own attacks, which the stand-in does not have). */
    public void setLastAttackEntity(Entity entity) {
    }

    /** Its attack was blocked by the opponent (Epic Fight plays the stun; the stand-in has no animations). */
    public void onAttackBlocked(DamageSource source, LivingEntityPatch<?> opponent) {
    }
}
