/*
 * A short-lived cake entity that can fall onto players or steer toward a living target, and that
 * KingFoxEntity removes through consume() once it gets close. Code that spawns a cake sets its
 * mode with setFalling and setHomingTarget after construction. m_8119_ then advances an age
 * counter, applies the falling hit or the homing step, and removes the cake once age passes 600.
 * The consumed flag links consume(), m_8119_ and m_6667_: once it is set, the per-call logic stops
 * and no item is dropped.
 */
package org.zalnevo.bfb.entity.king_fox;

import java.util.Collections;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.zalnevo.bfb.entity.BFEntities;

public class KingFoxCakeEntity extends LivingEntity {

    /**
     * Set only by consume(). It is saved under "Consumed", so a reloaded consumed cake neither
     * runs its per-call logic nor drops its item.
     */
    private boolean consumed = false;
    private boolean falling = false;
    /**
     * Not written by m_7380_, so a reloaded cake has a null target and takes no homing step.
     */
    private @Nullable LivingEntity homingTarget = null;
    /**
     * Counts calls of m_8119_ made while f_46443_ is false and the cake is not consumed. Homing
     * begins once it is above 3, and removal happens once it is above 600.
     */
    private int age = 0;
    /**
     * Fraction of the remaining gap moved per call. See the step cap in m_8119_.
     */
    private double homingSpeed = 0.05;
    private double fallSpeed = 0.4;

    public KingFoxCakeEntity(EntityType<? extends LivingEntity> entityType, Level level) {
        super(entityType, level);
    }

    public KingFoxCakeEntity(Level level, double x, double y, double z) {
        this(BFEntities.KING_FOX_CAKE.get(), level);
        this.m_6034_(x, y, z);
        this.f_19854_ = x;
        this.f_19855_ = y;
        this.f_19856_ = z;
    }

    public void setFalling(boolean falling) {
        this.falling = falling;
    }

    public void setHomingTarget(@Nullable LivingEntity target) {
        this.homingTarget = target;
        // a homing cake flies straight at its target instead of dropping
        this.m_20242_(target != null);
    }

    public void setHomingSpeed(double homingSpeed) {
        this.homingSpeed = homingSpeed;
    }

    public void setFallSpeed(double fallSpeed) {
        this.fallSpeed = fallSpeed;
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
    }

    public boolean isConsumed() {
        return consumed;
    }

    public void consume() {
        // Setting consumed before m_146870_ keeps m_6667_ from dropping an item if it runs for
        // this cake.
        this.consumed = true;
        this.m_146870_();
    }

    @Override
    public void m_6667_(@NotNull DamageSource source) {
        super.m_6667_(source);
        // The item dropped here is the same one KingFoxEntity looks for in players' hands for its
        // cake-hold taunts.
        if (!this.m_9236_().f_46443_ && !consumed) {
            this.m_19998_(Items.f_42502_);
        }
    }

    @Override
    public boolean m_6469_(@NotNull DamageSource source, float amount) {
        // A hit whose m_7639_ is a KingFoxEntity is refused, so the boss's own attacks leave cakes
        // intact. Every other source goes to the normal handling.
        if (source.m_7639_() instanceof KingFoxEntity) {
            return false;
        }
        return super.m_6469_(source, amount);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        if (!this.m_9236_().f_46443_ && !consumed) {
            age++;

            if (falling && !this.m_20096_()) {
                List<Player> nearbyPlayers = this.m_9236_().m_45976_(Player.class,
                        this.m_20191_().m_82400_(0.5));
                // Only the first player found who passes both checks is affected. That player gets
                // the effect for 60 ticks at amplifier 1, and the cake is removed at once without
                // setting consumed, so the loop and the rest of the call end there.
                for (Player player : nearbyPlayers) {
                    if (player.m_6084_() && !player.m_5833_()) {
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 1));
                        this.m_146870_();
                        return;
                    }
                }

                if (this.m_20096_()) {
                    falling = false;
                    this.m_20256_(Vec3.f_82478_);
                }
            }

            // The target's m_6084_ check is repeated on every call, and nothing moves during the
            // first three calls after spawning.
            if (homingTarget != null && homingTarget.m_6084_() && age > 3) {
                Vec3 targetPos = homingTarget.m_20182_().m_82520_(0, 1.0, 0);
                Vec3 currentPos = this.m_20182_();
                // The aim point is 1.0 above the target's position. Once the cake is within 1.0 of
                // that point it stops stepping and only the age check applies.
                double dist = currentPos.m_82554_(targetPos);

                if (dist > 1.0) {
                    // Step length is blend × dist = min(homingSpeed × dist, homingSpeed × 30).
                    // With the 0.05 default at dist 10, blend is 0.05 and the step is 0.5. At dist
                    // 60, blend is 0.025 and the step is capped at 1.5.
                    double blend = Math.min(homingSpeed, homingSpeed * 30.0 / dist);
                    double nx = currentPos.f_82479_ + (targetPos.f_82479_ - currentPos.f_82479_) * blend;
                    double ny = currentPos.f_82480_ + (targetPos.f_82480_ - currentPos.f_82480_) * blend;
                    double nz = currentPos.f_82481_ + (targetPos.f_82481_ - currentPos.f_82481_) * blend;
                    // The move sets the position directly, so velocity is left untouched by
                    // homing.
                    this.m_6034_(nx, ny, nz);
                }
            }

            if (age > 600) {
                // This bounds the lifetime to about 600 calls whether or not the cake ever hit or
                // reached anything.
                this.m_146870_();
            }
        }
    }

    @Override
    public void m_7378_(@NotNull CompoundTag tag) {
        super.m_7378_(tag);
        // Reads the same five keys that m_7380_ writes, so a key renamed in one method must be
        // renamed in the other.
        this.consumed = tag.m_128471_("Consumed");
        this.falling = tag.m_128471_("Falling");
        this.age = tag.m_128451_("Age");
        this.homingSpeed = tag.m_128459_("HomingSpeed");
        this.fallSpeed = tag.m_128459_("FallSpeed");
    }

    @Override
    public void m_7380_(@NotNull CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("Consumed", consumed);
        tag.m_128379_("Falling", falling);
        tag.m_128405_("Age", age);
        tag.m_128347_("HomingSpeed", homingSpeed);
        tag.m_128347_("FallSpeed", fallSpeed);
    }

    @Override
    public @NotNull Packet<ClientGamePacketListener> m_5654_() {
        return new ClientboundAddEntityPacket(this);
    }

    /**
     * Equipment members keep no state: the list is empty, writes are dropped, and every slot reads
     * back ItemStack.f_41583_.
     */
    @Override
    public @NotNull Iterable<ItemStack> m_6168_() {
        return Collections.emptyList();
    }

    @Override
    public void m_8061_(@NotNull EquipmentSlot slot, @NotNull ItemStack stack) {
    }

    @Override
    public @NotNull ItemStack m_6844_(@NotNull EquipmentSlot slot) {
        return ItemStack.f_41583_;
    }

    @Override
    public @NotNull HumanoidArm m_5737_() {
        return HumanoidArm.RIGHT;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    public boolean m_142535_(float fallDistance, float multiplier, @NotNull DamageSource source) {
        return false;
    }

    public static AttributeSupplier getDefaultAttribute() {
        // Uses the same 1000 value for Attributes.f_22278_ that KingFoxEntity's attribute set
        // uses.
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 5.0)
                .m_22268_(Attributes.f_22278_, 1000)
                .m_22265_();
    }
}
