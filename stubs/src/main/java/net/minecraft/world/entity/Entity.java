// Stand-in for Minecraft's Entity: its level, position, rotation, motion, synced data and size, Forge's attached capabilities and
// persistent data; moving adds to its position (no collisions in the stand-in).
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;

import java.util.Map;
import java.util.UUID;

public abstract class Entity implements ICapabilityProvider {
    private static int nextId = 1;
    private final EntityType<?> type;
    private int id = nextId++;
    private UUID uuid = UUID.randomUUID();
    /** tickCount: the ticks it has lived, advanced each server tick */
    public int f_19797_;
    private boolean invulnerable;
    /** random */
    protected final RandomSource f_19796_ = RandomSource.m_216327_();
    private final Level level;
    private RemovalReason removalReason;
    private final Map<ResourceLocation, ICapabilityProvider> capabilities;
    private boolean capabilitiesValid = true;
    private final CompoundTag persistentData = new CompoundTag();
    private double x;
    private double y;
    private double z;
    /** xo, yo, zo: the position at the start of the tick */
    public double f_19854_, f_19855_, f_19856_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private float yRot;
    private float xRot;
    /** yRotO, xRotO: the rotation at the start of the tick */
    public float f_19859_, f_19860_;
    /** horizontalCollision (no collisions in the stand-in) */
    public boolean f_19862_;
    /** noPhysics */
    public boolean f_19794_;
    /** invulnerableTime: ticks during which further hits are ignored */
    public int f_19802_;
    private boolean noGravity;
    private boolean shiftKeyDown;
    private boolean onGround;
    private AABB boundingBox;
    /** entityData: the data synced to clients */
    protected final SynchedEntityData f_19804_;

    /** Made in a level; its synced data is defined, then mods attach their capabilities. */
    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.f_19804_ = new SynchedEntityData(this);
        m_8097_();
        AttachCapabilitiesEvent<Entity> event = new AttachCapabilitiesEvent<>(Entity.class, this);
        MinecraftForge.EVENT_BUS.post(event);
        this.capabilities = event.getCapabilities();
    }

    /** defineSynchedData */
    protected void m_8097_() {
    }

    /** getEntityData */
    public SynchedEntityData m_20088_() {
        return f_19804_;
    }

    /** readAdditionalSaveData */
    protected void m_7378_(CompoundTag tag) {
    }

    /** addAdditionalSaveData */
    protected void m_7380_(CompoundTag tag) {
    }

    /** tick (its level has counted the tick and kept its old position first) */
    public void m_8119_() {
        if (f_19802_ > 0) {
            f_19802_--;
        }
    }

    /** getType */
    public EntityType<?> m_6095_() {
        return type;
    }

    /** getId */
    public int m_19879_() {
        return id;
    }

    /** setId: the client gives its copy of an entity the server's id */
    public void m_20234_(int id) {
        this.id = id;
    }

    /** getUUID */
    public UUID m_20148_() {
        return uuid;
    }

    /** getStringUUID */
    public String m_20149_() {
        return uuid.toString();
    }

    /** setUUID: the client gives its copy of an entity the server's UUID */
    public void m_20084_(UUID id) {
        uuid = id;
    }

    /** setInvulnerable */
    public void m_20331_(boolean value) {
        invulnerable = value;
    }

    /** isInvulnerable */
    public boolean m_20147_() {
        return invulnerable;
    }

    /** hurt (an entity that is not living takes no damage) */
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    /** position */
    public Vec3 m_20182_() {
        return new Vec3(x, y, z);
    }

    /** getDeltaMovement */
    public Vec3 m_20184_() {
        return deltaMovement;
    }

    /** setDeltaMovement */
    public void m_20256_(Vec3 motion) {
        deltaMovement = motion;
    }

    /** setDeltaMovement */
    public void m_20334_(double x, double y, double z) {
        m_20256_(new Vec3(x, y, z));
    }

    /** addDeltaMovement */
    public void m_246865_(Vec3 motion) {
        m_20256_(deltaMovement.m_82549_(motion));
    }

    /** push */
    public void m_5997_(double x, double y, double z) {
        m_246865_(new Vec3(x, y, z));
    }

    /** move: adds to the position (no collisions in the stand-in) */
    public void m_6478_(MoverType type, Vec3 movement) {
        m_6034_(x + movement.f_82479_, y + movement.f_82480_, z + movement.f_82481_);
    }

    /** teleportTo */
    public void m_6021_(double x, double y, double z) {
        m_6034_(x, y, z);
    }

    /** getRandom */
    public RandomSource m_217043_() {
        return f_19796_;
    }

    /** getYRot */
    public float m_146908_() {
        return yRot;
    }

    /** setYRot */
    public void m_146922_(float yRot) {
        this.yRot = yRot;
    }

    /** getXRot */
    public float m_146909_() {
        return xRot;
    }

    /** setXRot */
    public void m_146926_(float xRot) {
        this.xRot = xRot;
    }

    /** setRot */
    protected void m_19915_(float yRot, float xRot) {
        m_146922_(yRot % 360.0F);
        m_146926_(xRot % 360.0F);
    }

    /** setOldPosAndRot */
    public void m_146867_() {
        f_19854_ = x;
        f_19855_ = y;
        f_19856_ = z;
        f_19859_ = yRot;
        f_19860_ = xRot;
    }

    /** getLookAngle: the unit vector it faces */
    public Vec3 m_20154_() {
        float pitch = xRot * ((float) Math.PI / 180F);
        float yaw = -yRot * ((float) Math.PI / 180F);
        double cosPitch = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * cosPitch, -Math.sin(pitch), Math.cos(yaw) * cosPitch);
    }

    /** getBbWidth */
    public float m_20205_() {
        return type == null ? 0.6F : type.width();
    }

    /** getBbHeight */
    public float m_20206_() {
        return type == null ? 1.8F : type.height();
    }

    /** getEyeHeight */
    public float m_20192_() {
        return m_20236_(Pose.STANDING);
    }

    /** getEyeHeight(pose) */
    public float m_20236_(Pose pose) {
        // Pose is ignored; Minecraft sizes the eyes by pose, lower when crouching.
        return m_20206_() * 0.85F;
    }

    /** getEyePosition */
    public Vec3 m_146892_() {
        return new Vec3(x, y + m_20192_(), z);
    }

    /** makeBoundingBox: its size, feet at the position */
    protected AABB m_142242_() {
        double half = m_20205_() / 2.0;
        return new AABB(x - half, y, z - half, x + half, y + m_20206_(), z + half);
    }

    /** getBoundingBox */
    public AABB m_20191_() {
        return boundingBox != null ? boundingBox : m_142242_();
    }

    /** setBoundingBox */
    public void m_20011_(AABB box) {
        boundingBox = box;
    }

    /** getBoundingBoxForCulling */
    public AABB m_6921_() {
        return m_20191_();
    }

    /** damageSources */
    public DamageSources m_269291_() {
        return new DamageSources();
    }

    /** getOnPos: the block under the feet */
    public BlockPos m_20097_() {
        // Always 0.2 below; Minecraft prefers the block actually supporting it.
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y - 0.2), (int) Math.floor(z));
    }

    public BlockPos blockPosition() {
        return BlockPos.m_274561_(x, y, z);
    }

    /** blockPosition */
    public BlockPos m_20183_() {
        return blockPosition();
    }

    /** chunkPosition */
    public ChunkPos m_146902_() {
        return ChunkPos.of(x, z);
    }

    /** distanceToSqr */
    public double m_20280_(Entity other) {
        return m_20275_(other.x, other.y, other.z);
    }

    /** distanceTo */
    public float m_20270_(Entity other) {
        return (float) Math.sqrt(m_20280_(other));
    }

    /** distanceToSqr */
    public double m_20275_(double x, double y, double z) {
        double dx = this.x - x;
        double dy = this.y - y;
        double dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    /** hasPermissions */
    public boolean m_20310_(int level) {
        return false;
    }

    /** isAlive */
    public boolean m_6084_() {
        return removalReason == null;
    }

    /** discard: taken out of the level */
    public void m_146870_() {
        m_142687_(RemovalReason.DISCARDED);
    }

    /** remove */
    public void m_142687_(RemovalReason reason) {
        if (removalReason == null) {
            removalReason = reason;
            level.removeEntity(this);
        }
    }

    /** isRemoved */
    public boolean m_213877_() {
        return removalReason != null;
    }

    public Level level() {
        return level;
    }

    /** level */
    public Level m_9236_() {
        return level();
    }

    /** serverLevel (a server entity's) */
    public ServerLevel m_284548_() {
        return (ServerLevel) level;
    }

    /** getX */
    public double m_20185_() {
        return x;
    }

    /** getY */
    public double m_20186_() {
        return y;
    }

    /** getZ */
    public double m_20189_() {
        return z;
    }

    /** setPos */
    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.boundingBox = null;
    }

    /** setPos */
    public void m_146884_(Vec3 pos) {
        m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    /** moveTo */
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        // Old position and rotation are kept; Minecraft's moveTo resets them too.
        m_6034_(x, y, z);
        m_146922_(yRot);
        m_146926_(xRot);
    }

    /** setNoGravity */
    public void m_20242_(boolean noGravity) {
        this.noGravity = noGravity;
    }

    /** onGround */
    public boolean m_20096_() {
        // Never set here, so always false; Minecraft sets it while moving.
        return onGround;
    }

    /** setSecondsOnFire (the stand-in's entities do not burn) */
    public void m_20254_(int seconds) {
    }

    /** getVehicle (the stand-in's entities ride nothing) */
    public Entity m_20202_() {
        return null;
    }

    /** isShiftKeyDown */
    public boolean m_6144_() {
        return shiftKeyDown;
    }

    /** setShiftKeyDown */
    public void m_20260_(boolean value) {
        shiftKeyDown = value;
    }

    /** isPushable */
    public boolean m_6094_() {
        // True for all here; Minecraft's base entity returns false.
        return true;
    }

    /** isPickable */
    public boolean m_6087_() {
        return false;
    }

    /** canBeCollidedWith */
    public boolean m_5829_() {
        return false;
    }

    /** push(entity): pushed apart on touching */
    public void m_7334_(Entity entity) {
    }

    /** fireImmune */
    public boolean m_5825_() {
        // Always false here; Minecraft asks the entity type.
        return false;
    }

    /** isAlliedTo */
    public boolean m_7307_(Entity other) {
        // Always false here; Minecraft compares scoreboard teams.
        return false;
    }

    /** causeFallDamage */
    public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) {
        return false;
    }

    /** shouldRenderAtSqrDistance */
    public boolean m_6783_(double distanceSqr) {
        // Fixed at 64 blocks; Minecraft scales by box size and view scale.
        return distanceSqr < 4096.0;
    }

    /** getSoundSource */
    public SoundSource m_5720_() {
        return SoundSource.NEUTRAL;
    }

    /** playSound: heard at its place */
    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        // Ignores silence and uses the block position; Minecraft skips silent entities, uses exact
        // coordinates.
        level.m_5594_(null, m_20183_(), sound, m_5720_(), volume, pitch);
    }

    /** spawnAtLocation: a stack dropped where it stands */
    public ItemEntity m_19983_(ItemStack stack) {
        if (stack.m_41619_() || level.m_5776_()) {
            return null;
        }
        // No pickup delay set; Minecraft applies the default one.
        ItemEntity item = new ItemEntity(level, x, y, z, stack);
        level.m_7967_(item);
        return item;
    }

    /** spawnAtLocation(item) */
    public ItemEntity m_19998_(ItemLike item) {
        return m_19983_(new ItemStack(item));
    }

    /** startSeenByPlayer: a player's client starts to track it */
    public void m_6457_(ServerPlayer player) {
    }

    /** stopSeenByPlayer */
    public void m_6452_(ServerPlayer player) {
    }

    /** getAddEntityPacket */
    public Packet<ClientGamePacketListener> m_5654_() {
        return new ClientboundAddEntityPacket(this);
    }

    /** getName: the type's name */
    public Component m_7755_() {
        // Custom names are ignored; Minecraft prefers one when set.
        return type.m_20676_();
    }

    /** getDisplayName */
    public Component m_5446_() {
        // Minecraft also adds team formatting and a hover event.
        return m_7755_();
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        if (!capabilitiesValid) {
            return LazyOptional.empty();
        }
        for (ICapabilityProvider provider : capabilities.values()) {
            LazyOptional<T> value = provider.getCapability(cap, side);
            if (value.isPresent()) {
                return value;
            }
        }
        return LazyOptional.empty();
    }

    /** The capabilities of a removed entity are unavailable until revived. */
    public void invalidateCaps() {
        capabilitiesValid = false;
    }

    public void reviveCaps() {
        capabilitiesValid = true;
    }

    /** Forge's per-entity data, saved with it. */
    public CompoundTag getPersistentData() {
        return persistentData;
    }

    public enum RemovalReason {
        KILLED, DISCARDED, UNLOADED_TO_CHUNK, UNLOADED_WITH_PLAYER, CHANGED_DIMENSION
    }
}
