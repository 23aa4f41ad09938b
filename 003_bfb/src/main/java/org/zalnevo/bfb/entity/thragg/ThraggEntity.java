/*
 * Mob for a boss with a purple progress boss bar, an Avalon skinned mesh, an Epic Fight armature
 * and two synced flags that drive its wonder animation. On the server, the constructor registers
 * the boss bar in the client bar map and broadcasts that link. Players are added to and removed
 * from the bar as they start and stop seeing the mob, and each tick updates bar progress and slow
 * health regeneration. Incoming damage is filtered first: arrows are refused, a flat 3000 is
 * subtracted, and only accepted hits restart the regeneration timer.
 */
package org.zalnevo.bfb.entity.thragg;

import com.merlin204.avalon.entity.IAvalonMeshEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.zalnevo.bfb.client.gui.ThraggBossBar;
import org.zalnevo.bfb.entity.thragg.ai.ThraggTargetSelector;
import org.zalnevo.bfb.item.BFItems;
import org.zalnevo.bfb.network.BFNetwork;
import org.zalnevo.bfb.network.PacketRelay;
import org.zalnevo.bfb.network.SyncBossBarPacket;

import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.model.Meshes;
import yesman.epicfight.api.client.model.SkinnedMesh;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.gameasset.Armatures;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.entity.ai.attribute.EpicFightAttributes;

public class ThraggEntity extends PathfinderMob implements IAvalonMeshEntity {
    /**
     * Asset handles are static, so every instance shares one texture, armature and mesh. The mesh
     * loader builds a SkinnedMesh from the JSON model's vertices, indices, base mesh and armature.
     */
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("bfb", "textures/entity/thragg.png");
    private static final Armatures.ArmatureAccessor<Armature> ARMATURE = Armatures.ArmatureAccessor.create("bfb", "entity/thragg", Armature::new);
    private static final AssetAccessor<? extends SkinnedMesh> MESH = Meshes.MeshAccessor.create("bfb", "entity/thragg",
            jsonModelLoader -> jsonModelLoader.loadSkinnedMesh((vertices, indices, base, armature) ->
                    new SkinnedMesh(vertices, indices, (SkinnedMesh) base, armature)));

    /**
     * Synced flag read by ThraggPatch.updateMotion. While it is true and the mob is neither
     * airborne nor falling fast, a wonder motion replaces walking and idling.
     */
    private static final EntityDataAccessor<Boolean> DATA_WONDERING = SynchedEntityData.m_135353_(ThraggEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Picks which wonder motion plays in ThraggPatch.updateMotion: true gives WONDER_R and false
     * gives WONDER_L. The registered default is true.
     */
    private static final EntityDataAccessor<Boolean> DATA_WONDER_SIDE_LEFT = SynchedEntityData.m_135353_(ThraggEntity.class, EntityDataSerializers.f_135035_);

    /**
     * Plain unsynced field that stays null until setTrailStartPos is called, and it holds a value
     * only on the side that set it.
     */
    private Vec3 trailStartPos;
    /**
     * Game time of the last accepted hit. It is seeded with the construction time, so regeneration
     * can start 60 ticks after the mob is created.
     */
    private long lastDamageTime;
    protected final ServerBossEvent bossInfo;

    public ThraggEntity(EntityType<? extends PathfinderMob> entityType, Level level) {
        super(entityType, level);
        this.lastDamageTime = level.m_46467_();

        this.bossInfo = new ServerBossEvent(this.m_5446_(), BossEvent.BossBarColor.PURPLE, BossEvent.BossBarOverlay.PROGRESS);
        // Runs only on the server instance; the client learns the mapping from the
        // SyncBossBarPacket sent to all players.
        if (!level.f_46443_) {
            // Link the boss bar to this entity so clients can render the custom bar
            ThraggBossBar.BOSSES.put(this.bossInfo.m_18860_(), this.m_19879_());
            PacketRelay.sendToAll(
                    BFNetwork.CHANNEL,
                    new SyncBossBarPacket(this.bossInfo.m_18860_(), this.m_19879_())
            );
        }
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_WONDERING, false);
        this.f_19804_.m_135372_(DATA_WONDER_SIDE_LEFT, true);
    }

    public boolean isWondering() {
        return this.f_19804_.m_135370_(DATA_WONDERING);
    }

    public void setWondering(boolean wondering) {
        this.f_19804_.m_135381_(DATA_WONDERING, wondering);
    }

    public boolean isWonderSideLeft() {
        return this.f_19804_.m_135370_(DATA_WONDER_SIDE_LEFT);
    }

    public void setWonderSideLeft(boolean left) {
        this.f_19804_.m_135381_(DATA_WONDER_SIDE_LEFT, left);
    }

    public Vec3 getTrailStartPos() {
        return trailStartPos;
    }

    public void setTrailStartPos(Vec3 pos) {
        this.trailStartPos = pos;
    }

    /**
     * Looks up the Epic Fight capability attached to this entity as a ThraggPatch, which gives
     * callers access to the patch's animator and AI.
     */
    public ThraggPatch<?> getPatch() {
        return EpicFightCapabilities.getEntityPatch(this, ThraggPatch.class);
    }

    @Override
    protected void m_8099_() {
        super.m_8099_();
        // Priority 0 makes the custom target selector the first target goal consulted.
        this.f_21346_.m_25352_(0, new ThraggTargetSelector(this));
    }

    @Override
    public void m_6457_(@NotNull ServerPlayer player) {
        super.m_6457_(player);
        // A player joins the boss bar when the mob becomes visible to them and leaves it in the
        // matching override below, so the bar shows only to players who can see the boss.
        this.bossInfo.m_6543_(player);
    }

    @Override
    public void m_6452_(@NotNull ServerPlayer player) {
        super.m_6452_(player);
        this.bossInfo.m_6539_(player);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        if (!this.m_9236_().f_46443_) {
            // Bar progress is current over maximum health; for example, 250 of 1000 gives 0.25.
            this.bossInfo.m_142711_(this.m_21223_() / this.m_21233_());
            // Regenerate health once no damage has been taken for 60 ticks
            if (this.m_6084_() && this.m_21223_() < this.m_21233_()) {
                long timeSinceDamage = this.m_9236_().m_46467_() - lastDamageTime;
                if (timeSinceDamage >= 60L) {
                    // Heals a quarter of a percent of max health per tick. With the default
                    // maximum of 1000 that is 2.5 per tick, or 50 per second at 20 ticks per
                    // second.
                    this.m_5634_(this.m_21233_() * 0.0025f);
                }
            }
        }
    }

    @Override
    public boolean m_6469_(@NotNull DamageSource damageSource, float amount) {
        // A hit whose direct source is an arrow is refused before any reduction. Nothing is
        // recorded, so the regeneration timer keeps running.
        if (damageSource.m_7640_() instanceof AbstractArrow) {
            return false;
        }
        // Flat damage reduction, always dealing at least 1 damage
        amount = Math.max(amount - 3000.0f, 1.0f);
        boolean result = super.m_6469_(damageSource, amount);
        // Only a hit the parent accepted restarts the 60-tick regeneration delay; a refused hit
        // leaves lastDamageTime unchanged.
        if (result) {
            this.lastDamageTime = this.m_9236_().m_46467_();
        }
        return result;
    }

    @Override
    public void m_6667_(@NotNull DamageSource source) {
        super.m_6667_(source);
        if (!this.m_9236_().f_46443_) {
            // Drops a copy of the head item's default stack, and only on the server, so clients do
            // not spawn their own drop.
            this.m_19983_(BFItems.THRAGG_HEAD.get().m_7968_().m_41777_());
        }
    }

    @Override
    public boolean m_6785_(double distance) {
        return false;
    }

    @Override
    protected boolean m_6129_() {
        return false;
    }

    @Override
    public boolean m_5825_() {
        return true;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    protected void m_7324_(@NotNull Entity entity) {
        // Only players and mobs are pushed, each by adding 0.1 of velocity along the unit vector
        // from this boss to them, and the boss gets no push back. For example, a player directly
        // east gains +0.1 on X.
        if (entity instanceof Player || entity instanceof Mob) {
            Vec3 pushDirection = entity.m_20182_().m_82546_(this.m_20182_()).m_82541_();
            double pushStrength = 0.1;
            entity.m_20256_(entity.m_20184_().m_82549_(pushDirection.m_82490_(pushStrength)));
        }
    }

    /**
     * Base attribute values for registering the entity type, including the Epic Fight strike,
     * armor negation and weight attributes.
     */
    public static AttributeSupplier getDefaultAttribute() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 1000.0)
                .m_22268_(Attributes.f_22281_, 1.0)
                .m_22268_(Attributes.f_22284_, 200.0)
                .m_22268_(Attributes.f_22277_, 64.0)
                .m_22268_(Attributes.f_22278_, 1000.0)
                .m_22268_(EpicFightAttributes.MAX_STRIKES.get(), 50.0)
                .m_22268_(EpicFightAttributes.ARMOR_NEGATION.get(), 30.0)
                .m_22268_(EpicFightAttributes.WEIGHT.get(), 1500.0)
                .m_22265_();
    }

    @Override
    protected SoundEvent m_7975_(@NotNull DamageSource damageSource) {
        return SoundEvents.f_12323_;
    }

    @Override
    protected SoundEvent m_5592_() {
        return SoundEvents.f_12322_;
    }

    @Override
    protected void m_7355_(@NotNull BlockPos pos, @NotNull BlockState state) {
    }

    public @Nullable Armature getArmature() {
        return ARMATURE.get();
    }

    @Override
    public @Nullable ResourceLocation getTexture() {
        return TEXTURE;
    }

    @Override
    public @Nullable ResourceLocation getLitTexture() {
        return null;
    }

    @Override
    public @Nullable AssetAccessor<? extends SkinnedMesh> getMesh() {
        return MESH;
    }
}
