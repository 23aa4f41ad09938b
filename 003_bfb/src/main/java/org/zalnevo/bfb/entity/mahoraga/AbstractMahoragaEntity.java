/*
 * Base mob that owns an AdaptationData and a pending-damage map per instance, and saves the
 * adaptation state under the "Adaptation" NBT key. Each tick it hands adaptation work to its
 * MahoragaPatch capability, but only while the level's f_46443_ flag is false. It also supplies
 * the armature, mesh and texture that IAvalonMeshEntity reads, a fixed attribute set, and a push
 * that nudges only players and mobs. Subclasses can swap the targeting goal by overriding
 * registerTargetGoal, which runs after the parent's goal registration.
 */
package org.zalnevo.bfb.entity.mahoraga;

import com.merlin204.avalon.entity.IAvalonMeshEntity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.zalnevo.bfb.entity.mahoraga.ai.MahoragaTargetSelector;

import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.model.Meshes;
import yesman.epicfight.api.client.model.SkinnedMesh;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.gameasset.Armatures;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.entity.ai.attribute.EpicFightAttributes;

public abstract class AbstractMahoragaEntity extends PathfinderMob implements IAvalonMeshEntity {

    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("bfb", "textures/entity/mahoraga.png");
    /**
     * Static accessors are built once for the class, so every instance shares the same armature
     * and mesh handles.
     */
    private static final Armatures.ArmatureAccessor<Armature> ARMATURE =
            Armatures.ArmatureAccessor.create("bfb", "entity/mahoraga", Armature::new);
    private static final AssetAccessor<? extends SkinnedMesh> MESH =
             Meshes.MeshAccessor.create("bfb", "entity/mahoraga", jsonModelLoader -> jsonModelLoader.loadSkinnedMesh((name, armature, parentMesh, data) -> new SkinnedMesh(name, armature, (SkinnedMesh) parentMesh, data)));

    /** Synced speed multiplier, 1.0 by default. */
    public static final EntityDataAccessor<Float> SPEED_MULTIPLIER =
            SynchedEntityData.m_135353_(AbstractMahoragaEntity.class, EntityDataSerializers.f_135029_);

    /**
     * The field is final, so loading refills this same object through readNBT rather than
     * replacing it.
     */
    private final AdaptationData adaptation = new AdaptationData();

    /**
     * Handed out as a mutable map through getPendingAttackDamage; this class itself never reads,
     * writes or saves it.
     */
    private final Map<Integer, Float> pendingAttackDamage = new HashMap<>();

    protected AbstractMahoragaEntity(EntityType<? extends PathfinderMob> entityType, Level level) {
        super(entityType, level);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Registered after super so the accessor has its 1.0 default before any get or set on the
        // synced data.
        this.f_19804_.m_135372_(SPEED_MULTIPLIER, 1.0f);
    }

    @Override
    protected void m_8099_() {
        super.m_8099_();
        // Parent goals are registered first, then the target selector is added.
        registerTargetGoal();
    }

    protected void registerTargetGoal() {
        // Priority 0 in f_21346_ places this selector ahead of any goal added with a higher
        // number.
        this.f_21346_.m_25352_(0, new MahoragaTargetSelector(this));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!this.m_9236_().f_46443_) {
            MahoragaPatch<?> patch = getPatch();
            // A missing capability yields null, and the adaptation tick is then skipped for this
            // tick.
            if (patch != null) patch.tickAdaptation();
        }
    }

    public AdaptationData getAdaptation() { return adaptation; }
    public Map<Integer, Float> getPendingAttackDamage() { return pendingAttackDamage; }

    @Override
    public boolean m_6785_(double distanceSqr) { return false; }

    @Override
    protected boolean m_6129_() { return false; }

    @Override
    public boolean m_5825_() { return true; }

    @Override
    public boolean m_6094_() { return false; }

    @Override
    protected void m_7324_(@NotNull Entity entity) {
        if (entity instanceof Player || entity instanceof Mob) {
            // Unit vector from this mob to the other entity. For example, an entity three blocks
            // east gives (1,0,0), so it gains 0.1 eastward velocity. This mob's own motion is
            // never changed here.
            Vec3 pushDirection = entity.m_20182_().m_82546_(this.m_20182_()).m_82541_();
            double pushStrength = 0.1;
            entity.m_20256_(entity.m_20184_().m_82549_(pushDirection.m_82490_(pushStrength)));
        }
    }

    public MahoragaPatch<?> getPatch() {
        // Returns whatever patch the capability lookup gives; callers must handle null.
        return (MahoragaPatch<?>) EpicFightCapabilities.getEntityPatch(this, MahoragaPatch.class);
    }

    public static AttributeSupplier getDefaultAttribute() {
        // Starts from Mob's base builder and overrides eight values, including three Epic Fight
        // attributes.
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 5000D)
                .m_22268_(Attributes.f_22281_, 25D)
                .m_22268_(Attributes.f_22284_, 30D)
                .m_22268_(Attributes.f_22277_, 50D)
                .m_22268_(Attributes.f_22278_, 1000D)
                .m_22268_(EpicFightAttributes.MAX_STRIKES.get(), 50D)
                .m_22268_(EpicFightAttributes.ARMOR_NEGATION.get(), 30D)
                .m_22268_(EpicFightAttributes.WEIGHT.get(), 1200D)
                .m_22265_();
    }

    @Override
    public boolean m_6779_(@NotNull LivingEntity target) {
        // Players are accepted outright, before any of the parent's checks run.
        if (target instanceof Player) return true;
        return super.m_6779_(target);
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

    @Override
    public void m_7378_(@NotNull CompoundTag tag) {
        super.m_7378_(tag);
        // If the key is absent, the adaptation keeps its fresh state of all levels at 0 and an
        // empty queue.
        if (tag.m_128441_("Adaptation")) {
            adaptation.readNBT(tag.m_128469_("Adaptation"));
        }
    }

    @Override
    public void m_7380_(@NotNull CompoundTag tag) {
        super.m_7380_(tag);
        // Written on every save, even when nothing has been adapted yet.
        tag.m_128365_("Adaptation", adaptation.writeNBT());
    }

    @Nullable
    public Armature getArmature() { return ARMATURE.get(); }

    @Nullable
    @Override
    public ResourceLocation getTexture() { return TEXTURE; }

    @Nullable
    @Override
    public ResourceLocation getLitTexture() { return null; }

    @Override
    @Nullable
    public AssetAccessor<? extends SkinnedMesh> getMesh() { return MESH; }
}
