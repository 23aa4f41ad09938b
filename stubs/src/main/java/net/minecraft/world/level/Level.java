// Stand-in for Minecraft's Level: a world, on the client or on the server; holds its entities, block entities and random.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

public abstract class Level {
    /** isClientSide */
    public final boolean f_46443_;
    /** random */
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    private final List<Entity> entities = new ArrayList<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntityTicker<BlockEntity>> tickers = new LinkedHashMap<>();
    /** OVERWORLD */
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld"));
    /** The ticks the level has run. */
    public long gameTime;

    protected Level(boolean clientSide) {
        this.f_46443_ = clientSide;
    }

    /** isClientSide */
    public boolean m_5776_() {
        return f_46443_;
    }

    /** addFreshEntity: Forge's join event first (cancelling keeps it out) */
    public boolean m_7967_(Entity entity) {
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) {
            return false;
        }
        entities.add(entity);
        return true;
    }

    /** An entity leaves the level. */
    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    /** The entities this level's queries see (its own). */
    protected List<Entity> visibleEntities() {
        return entities;
    }

    /** getEntity: by id, or null */
    public Entity m_6815_(int id) {
        return visibleEntities().stream().filter(e -> e.m_19879_() == id).findFirst().orElse(null);
    }

    /** playSound: heard by the players within 16 blocks for each unit of volume (the one given excepted) */
    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        double range = 16.0 * Math.max(volume, 1.0F);
        for (Player player : m_6907_()) {
            if (player != except && player.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) <= range * range) {
                player.heard.add(sound);
            }
        }
    }

    /** The particles added on this side, by type. */
    public final Map<ParticleOptions, Integer> particles = new HashMap<>();

    /** addParticle (seen on the client only) */
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double vx, double vy, double vz) {
        if (f_46443_) {
            particles.merge(particle, 1, Integer::sum);
        }
    }

    /** registryAccess */
    public RegistryAccess m_9598_() {
        return RegistryAccess.INSTANCE;
    }

    /** getRandom */
    public RandomSource m_213780_() {
        return f_46441_;
    }

    /** Whether the world is in hardcore mode. */
    public boolean hardcore;

    /** getLevelData */
    public LevelData m_6106_() {
        return () -> hardcore;
    }

    /** getDayTime (the stand-in's clock: the level's ticks) */
    public long m_46468_() {
        // This stub returns the game time; in Minecraft the day time parts from it once the time
        // is set.
        return gameTime;
    }

    /** The entities in the level (players included). */
    public List<Entity> entities() {
        return entities;
    }

    /** players */
    public List<? extends Player> m_6907_() {
        return entities.stream().filter(e -> e instanceof Player).map(e -> (Player) e).toList();
    }

    /** getPlayerByUUID */
    public Player m_46003_(UUID id) {
        return m_6907_().stream().filter(p -> p.m_20148_().equals(id)).findFirst().orElse(null);
    }

    /** getNearestPlayer: the nearest other player within the distance (any distance when negative), or null */
    public Player m_45930_(Entity entity, double distance) {
        Player nearest = null;
        // Skips the entity itself and keeps the last of equal distances; Minecraft's version keeps
        // the first and can return the entity itself if it is a player.
        double best = distance < 0 ? Double.MAX_VALUE : distance * distance;
        for (Player p : m_6907_()) {
            double d = p.m_20280_(entity);
            if (p != entity && d <= best) {
                best = d;
                nearest = p;
            }
        }
        return nearest;
    }

    /** getEntitiesOfClass: those whose boxes meet the area and pass the filter */
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB area, Predicate<? super T> filter) {
        return visibleEntities().stream().filter(type::isInstance).map(type::cast).filter(e -> e.m_20191_().m_82381_(area) && filter.test(e)).toList();
    }

    /** damageSources */
    public DamageSources m_269111_() {
        // This stub makes a new object on each call; Minecraft keeps one per level.
        return new DamageSources();
    }

    /** The solid blocks placed in the level (the stand-in keeps no other terrain). */
    public final Set<BlockPos> solidBlocks = new HashSet<>();

    /** The first solid block the segment from start to end meets, or a miss at the end (what the game's clip does here). */
    public BlockHitResult clip(Vec3 start, Vec3 end) {
        BlockHitResult nearest = null;
        for (BlockPos pos : solidBlocks) {
            AABB cube = new AABB(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), pos.m_123341_() + 1, pos.m_123342_() + 1, pos.m_123343_() + 1);
            Optional<Vec3> hit = cube.m_82371_(start, end);
            if (hit.isPresent() && (nearest == null || start.m_82557_(hit.get()) < start.m_82557_(nearest.m_82450_()))) {
                nearest = new BlockHitResult(hit.get(), pos, false);
            }
        }
        return nearest != null ? nearest : new BlockHitResult(end, new BlockPos((int) Math.floor(end.f_82479_), (int) Math.floor(end.f_82480_), (int) Math.floor(end.f_82481_)), true);
    }

    /** getBlockEntity */
    public BlockEntity m_7702_(BlockPos pos) {
        return getBlockEntity(pos);
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /** setBlockEntity */
    public void m_151523_(BlockEntity blockEntity) {
        blockEntity.m_142339_(this);
        blockEntities.put(blockEntity.m_58899_(), blockEntity);
    }

    /** The block entities in the level. */
    public Collection<BlockEntity> blockEntities() {
        return blockEntities.values();
    }

    /** removeBlockEntity */
    public void m_46747_(BlockPos pos) {
        BlockEntity removed = blockEntities.remove(pos);
        tickers.remove(pos);
        if (removed != null) {
            removed.invalidateCaps();
        }
    }

    /** getBlockState: air where nothing was placed, stone at the solid blocks */
    public BlockState m_8055_(BlockPos pos) {
        BlockState state = blocks.get(pos);
        return state != null ? state : (solidBlocks.contains(pos) ? Blocks.f_50069_ : Blocks.f_50016_).m_49966_();
    }

    /** setBlock: the old block's removal runs (its block entity still there), then a new block entity is made and its ticker kept */
    @SuppressWarnings("unchecked")
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        pos = pos.m_7949_();
        BlockState old = m_8055_(pos);
        if (old == state) {
            return false;
        }
        // Flags are ignored here and no neighbour or client updates follow, unlike Minecraft.
        blocks.put(pos, state);
        old.m_60734_().m_6810_(old, this, pos, state, false);
        // An existing block entity keeps its old state here; Minecraft gives it the new state.
        if (state.m_60734_() instanceof EntityBlock entityBlock && m_7702_(pos) == null) {
            BlockEntity blockEntity = entityBlock.m_142194_(pos, state);
            m_151523_(blockEntity);
            BlockEntityTicker<BlockEntity> ticker = entityBlock.m_142354_(this, state, (BlockEntityType<BlockEntity>) blockEntity.m_58903_());
            if (ticker != null) {
                tickers.put(pos, ticker);
            }
        }
        return true;
    }

    /** removeBlock */
    public boolean m_7471_(BlockPos pos, boolean isMoving) {
        // This stub always sets air and ignores isMoving; Minecraft leaves a waterlogged block's
        // water.
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    /** destroyBlock (the stand-in's blocks drop nothing) */
    public boolean m_46961_(BlockPos pos, boolean dropBlock) {
        return !m_8055_(pos).m_60795_() && m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    /** sendBlockUpdated: to the clients (none for a client level) */
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    /** Each block entity with a ticker ticks. */
    public void tickBlockEntities() {
        for (Map.Entry<BlockPos, BlockEntityTicker<BlockEntity>> e : List.copyOf(tickers.entrySet())) {
            BlockEntity blockEntity = blockEntities.get(e.getKey());
            if (blockEntity != null && tickers.get(e.getKey()) == e.getValue()) {
                e.getValue().m_155252_(this, e.getKey(), m_8055_(e.getKey()), blockEntity);
            }
        }
    }

    /** dimension */
    public ResourceKey<Level> m_46472_() {
        return f_46428_;
    }

    /** getMinBuildHeight */
    public int m_141937_() {
        // These limits are fixed here for every dimension; Minecraft reads them from the dimension
        // type.
        return -64;
    }

    /** getMaxBuildHeight */
    public int m_151558_() {
        return 320;
    }

    /** getGameTime */
    public long m_46467_() {
        return gameTime;
    }

    /** getEntitiesOfClass */
    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB area) {
        return m_6443_(type, area, e -> true);
    }
}
