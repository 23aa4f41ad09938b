/*
 * A summoned Mahoraga that belongs to a player by UUID and costs that player mana while it exists.
 * On each server tick, once the owner is loaded, it removes itself if the owner's mana is too low.
 * Otherwise it drains mana at a rate that grows with time since summonTick, takes its target from
 * the owner's fights, and makes that target attack it back. Owner and summon tick are saved in
 * NBT, and the owner can never be a target.
 */
package org.zalnevo.bfb.entity.mahoraga;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SummonedMahoragaEntity extends AbstractMahoragaEntity {
    @Nullable
    private UUID ownerUUID;
    /**
     * Subtracted from the owner's tick counter in m_8119_ to get the time alive, so it needs to
     * come from that same counter.
     */
    private long summonTick;

    // Mana drain: base 20/sec, after the first second ramps linearly toward 4000/sec over 119 seconds
    private static final float MANA_BASE_RATE = 20f;
    private static final float MANA_MAX_RATE = 4000f;
    private static final float MANA_RAMP_TIME = 119f;
    /**
     * The summon is dismissed below 10% of max mana or below a flat 100, whichever is higher; with
     * 2000 max mana the limit is 200.
     */
    private static final float MANA_DISMISS_THRESHOLD = 0.1f;

    public SummonedMahoragaEntity(EntityType<? extends PathfinderMob> entityType, Level level) {
        super(entityType, level);
    }

    public void setOwner(@Nullable UUID ownerUUID) {
        this.ownerUUID = ownerUUID;
    }

    public void setSummonTick(long tick) {
        this.summonTick = tick;
    }

    @Nullable
    public UUID getOwnerUUID() {
        return ownerUUID;
    }

    /**
     * Left empty, so the summon only gets targets from its owner in m_8119_.
     */
    @Override
    protected void registerTargetGoal() {
        // 禁用默认索敌（target selector）
    }

    @Override
    public boolean m_6779_(@NotNull LivingEntity target) {
        // The owner is never a valid target.
        if (target.m_20148_().equals(ownerUUID)) return false;
        return super.m_6779_(target);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        // Everything after this runs on the server and only while the owner's player is loaded in
        // this level; otherwise only the base tick runs.
        if (m_9236_().f_46443_) return;

        if (ownerUUID == null) return;
        Player owner = m_9236_().m_46003_(ownerUUID);
        if (owner == null) return; // owner not loaded, skip logic

        // 魔能不足时消失
        MagicData magicData = MagicData.getPlayerMagicData(owner);
        float maxMana = (float) owner.m_21133_(AttributeRegistry.MAX_MANA.get());
        float currentMana = magicData.getMana();
        if (currentMana < maxMana * MANA_DISMISS_THRESHOLD || currentMana < 100f) {
            this.m_146870_();
            owner.m_5661_(Component.m_237115_("msg.bfb.mahoraga_ring_mana_low"), true);
            return;
        }

        // 根据存在时间计算并扣除魔能
        float elapsedSeconds = (owner.f_19797_ - summonTick) / 20.0f;
        float ratePerSecond = MANA_BASE_RATE + Math.max(0, elapsedSeconds - 1f)
                * (MANA_MAX_RATE - MANA_BASE_RATE) / MANA_RAMP_TIME;
        float drainPerTick = ratePerSecond / 20.0f;
        magicData.addMana(-drainPerTick);

        // 索敌：主人最后攻击的目标，否则最后攻击主人的实体
        LivingEntity ownerTarget = owner.m_21214_();
        // A candidate must be alive and be neither the summon nor the owner; if neither candidate
        // qualifies, the current target is kept.
        if (ownerTarget != null && ownerTarget.m_6084_()
            && ownerTarget != this
            && !ownerTarget.m_20148_().equals(ownerUUID)) {
            this.m_6710_(ownerTarget);
        } else {
            LivingEntity lastAttacker = owner.m_21188_();
            if (lastAttacker != null && lastAttacker.m_6084_()
                && lastAttacker != this
                && !lastAttacker.m_20148_().equals(ownerUUID)) {
                this.m_6710_(lastAttacker);
            }
        }

        // 反向索敌：当前目标仇恨自己
        LivingEntity currentTarget = this.m_5448_();
        // Sets the target mob's own target to the summon, so the two fight each other; only Mob
        // instances have a target that can be set.
        if (currentTarget != null && currentTarget.m_6084_()
            && currentTarget instanceof Mob mob) {
            mob.m_6710_(this);
        }
    }

    @Override
    public void m_7378_(@NotNull CompoundTag tag) {
        super.m_7378_(tag);
        // A missing OwnerUUID leaves the field unchanged; a missing SummonTick reads as 0.
        if (tag.m_128441_("OwnerUUID")) {
            ownerUUID = UUID.fromString(tag.m_128461_("OwnerUUID"));
        }
        summonTick = tag.m_128454_("SummonTick");
    }

    @Override
    public void m_7380_(@NotNull CompoundTag tag) {
        super.m_7380_(tag);
        if (ownerUUID != null) {
            tag.m_128359_("OwnerUUID", ownerUUID.toString());
        }
        tag.m_128356_("SummonTick", summonTick);
    }
}
