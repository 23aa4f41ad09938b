// Stand-in for Minecraft's Level: a world, on the client or on the server; holds its entities, block entities and random.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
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

    /** The entities in the level (players included). */
    public List<Entity> entities() {
        return entities;
    }

    /** players */
    public List<Player> m_6907_() {
        return entities.stream().filter(e -> e instanceof Player).map(e -> (Player) e).toList();
    }

    /** getPlayerByUUID */
    public Player m_46003_(UUID id) {
        return m_6907_().stream().filter(p -> p.m_20148_().equals(id)).findFirst().orElse(null);
    }

    /** getNearestPlayer: the nearest other player within the distance, or null */
    public Player m_45930_(Entity entity, double distance) {
        Player nearest = null;
        double best = distance * distance;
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
        return entities.stream().filter(type::isInstance).map(type::cast).filter(e -> e.m_20191_().m_82381_(area) && filter.test(e)).toList();
    }

    /** damageSources */
    public DamageSources m_269111_() {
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
        return blockEntities.get(pos);
    }

    /** setBlockEntity */
    public void m_151523_(BlockEntity blockEntity) {
        blockEntities.put(blockEntity.m_58899_(), blockEntity);
    }
}
