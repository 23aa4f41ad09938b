/*
 * Makes a living entity that turns to face the way the nearest player faces. On the server, each
 * tick it copies that player's yaw and pitch into two synced data fields. On the client, it
 * applies those values to its own rotation. It ignores physics and gravity, has its velocity
 * zeroed every tick, can't be pushed or collided with, holds no equipment and saves nothing.
 */
package org.zalnevo.bfb.entity.star_devourer;

import java.util.Collections;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;

public class TestHeadEntity extends LivingEntity {
    /**
     * Synced float fields carry the server-chosen rotation to clients. The client reads them in
     * the tick method.
     */
    private static final EntityDataAccessor<Float> SYNCED_YROT =
            SynchedEntityData.m_135353_(TestHeadEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> SYNCED_XROT =
            SynchedEntityData.m_135353_(TestHeadEntity.class, EntityDataSerializers.f_135029_);

    /**
     * Set only on the client, just before the synced values are applied, so they hold the rotation
     * from the previous tick.
     */
    public float prevSyncedYRot;
    public float prevSyncedXRot;

    /**
     * Adds a maximum health of 20 to the default living-entity attributes.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.m_21183_()
                .m_22268_(Attributes.f_22276_, 20.0);
    }

    public TestHeadEntity(EntityType<? extends TestHeadEntity> type, Level level) {
        super(type, level);
        // Turns off physics and gravity, so the entity stays where it is placed.
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Both fields must be defined here, starting at 0, before any get or set on them.
        this.f_19804_.m_135372_(SYNCED_YROT, 0.0f);
        this.f_19804_.m_135372_(SYNCED_XROT, 0.0f);
    }

    public float getSyncedYRot() {
        return this.f_19804_.m_135370_(SYNCED_YROT);
    }

    public float getSyncedXRot() {
        return this.f_19804_.m_135370_(SYNCED_XROT);
    }

    @Override
    public void m_8119_() {
        // Server side. If no player is within 256 blocks, the synced values keep whatever was last
        // set.
        if (!this.m_9236_().f_46443_) {
            Player player = this.m_9236_().m_45930_(this, 256.0);
            if (player != null) {
                this.f_19804_.m_135381_(SYNCED_YROT, player.m_146908_());
                this.f_19804_.m_135381_(SYNCED_XROT, player.m_146909_());
            }
        } else {
            // The current rotation has to be saved before the synced values overwrite it, or the
            // previous values would equal the new ones.
            this.prevSyncedYRot = this.m_146908_();
            this.prevSyncedXRot = this.m_146909_();
            this.m_146922_(this.f_19804_.m_135370_(SYNCED_YROT));
            this.m_146926_(this.f_19804_.m_135370_(SYNCED_XROT));
        }
        // Velocity is cleared every tick before the parent tick runs, so nothing moves the entity.
        this.m_20256_(Vec3.f_82478_);
        super.m_8119_();
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    public boolean m_5829_() {
        return false;
    }

    @Override
    public boolean m_6087_() {
        return true;
    }

    @Override
    public boolean m_6783_(double distance) {
        // Rendered at any distance.
        return true;
    }

    @Override
    public void m_7334_(@NotNull Entity entity) {
        // no-op
    }

    @NotNull
    @Override
    public HumanoidArm m_5737_() {
        return HumanoidArm.RIGHT;
    }

    @NotNull
    @Override
    public Iterable<ItemStack> m_6168_() {
        return Collections.emptyList();
    }

    @NotNull
    @Override
    public ItemStack m_6844_(@NotNull EquipmentSlot slot) {
        return ItemStack.f_41583_;
    }

    @Override
    public void m_8061_(@NotNull EquipmentSlot slot, @NotNull ItemStack stack) {
        // no-op
    }

    /**
     * Nothing is written or read, so after a reload the synced rotation starts again at 0.
     */
    @Override
    public void m_7380_(@NotNull CompoundTag tag) {
        // no-op
    }

    @Override
    public void m_7378_(@NotNull CompoundTag tag) {
        // no-op
    }

    @NotNull
    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return new ClientboundAddEntityPacket(this);
    }
}
