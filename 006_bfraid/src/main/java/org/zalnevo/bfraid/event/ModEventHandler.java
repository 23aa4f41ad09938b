/*
 * Wires raid behaviour into server events through static handlers that keep no state of their own;
 * each decision reads RaidManager's active raids for the event's dimension and the RaidInstance
 * each one holds. Server start loads both raid configs, and command registration adds an editor
 * command that sends a packet to the caller. Spawn and per-entity tick handlers sort living
 * entities into raid players, alive raid mobs, boundary participants or outsiders, then adopt
 * minions or move entities across the boundary. Level ticks advance every raid and then sweep
 * projectiles inside a zone, while hurt and death events report player deaths to raids and cancel
 * damage between raid mobs.
 */
package org.zalnevo.bfraid.event;

import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import org.zalnevo.bfraid.boundary.RaidBoundary;
import org.zalnevo.bfraid.config.EndlessRaidConfigManager;
import org.zalnevo.bfraid.config.RaidConfigManager;
import org.zalnevo.bfraid.network.NetworkHandler;
import org.zalnevo.bfraid.network.OpenEditorPacket;
import org.zalnevo.bfraid.raid.EndlessRaidHandler;
import org.zalnevo.bfraid.raid.MobEntry;
import org.zalnevo.bfraid.raid.RaidInstance;
import org.zalnevo.bfraid.raid.RaidManager;
import org.zalnevo.bfraid.raid.RaidState;
import org.zalnevo.bfraid.raid.RaidWave;

/**
 * Registered by mod id, so the event bus calls each public static method annotated with
 * SubscribeEvent for its event type; no handler here keeps fields, so the order between handlers
 * does not matter to this class.
 */
@Mod.EventBusSubscriber(modid = "bf_raid")
public class ModEventHandler {

    @SubscribeEvent
    public static void onServerAboutToStart(ServerAboutToStartEvent event) {
        // Loaded before the server starts so that raids created later find their configs; the
        // endless config loads after the normal ones.
        RaidConfigManager.loadConfigs();
        EndlessRaidConfigManager.loadConfig();
    }

    /** Register the /bfraid editor command */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // Builds the literal path bfraid then editor; requires gates the subcommand on the source
        // check with level 2, so sources that fail it cannot run it.
        event.getDispatcher().register(Commands.m_82127_("bfraid")
                .then(Commands.m_82127_("editor")
                        .requires(source -> source.m_6761_(2))
                        .executes(ctx -> {
                            // The command source is resolved to a server player here; the packet
                            // is built with no arguments, so what the editor shows is left to
                            // whatever receives it.
                            ServerPlayer player = ctx.getSource().m_81375_();
                            NetworkHandler.sendToPlayer(new OpenEditorPacket(), player);
                            // Returning 1 reports a single success to the command dispatcher.
                            return 1;
                        })));
    }

    /**
     * When an entity spawns, check if it's a raid mob or a minion of a raid mob.
     */
    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        // Levels for which this check is true are ignored, as are non-living entities and all
        // players, so players are never adopted as minions.
        if (event.getLevel().m_5776_()) return;
        if (!(event.getEntity() instanceof LivingEntity entity)) return;
        if (entity instanceof Player) return;

        // Raids are scanned in map order and the first one that adopts the entity ends the
        // handler, so an entity is added to at most one raid even when zones overlap.
        for (RaidInstance raid : RaidManager.getActiveRaids(event.getLevel().m_46472_()).values()) {
            // Only check for minions during active raid phases with active boundaries
            if (!raid.isBoundaryActive()) continue;
            if (raid.getState() != RaidState.PREPARING &&
                raid.getState() != RaidState.SPAWNING &&
                raid.getState() != RaidState.ACTIVE) continue;

            // Quick bounding check — only check entities near the raid
            double dx = entity.m_20185_() - raid.getCenterPos().m_123341_();
            double dz = entity.m_20189_() - raid.getCenterPos().m_123343_();
            int r = raid.getConfig().radius();
            // The square check with a 5-block margin avoids calling isInside for far entities;
            // with radius 20 and the center at x 100, an entity at x 126 has dx 26, which is above
            // 25, so it is skipped before the boundary test.
            if (Math.abs(dx) > r + 5 || Math.abs(dz) > r + 5) continue;
            if (!raid.getBoundary().isInside(entity.m_20182_())) continue;

            // Vex: check its owner. Other minions: check OwnableEntity owner.
            LivingEntity summoner = null;
            // An owner found through the Vex branch is kept; the OwnableEntity branch only runs
            // when that branch left the summoner null.
            if (entity instanceof Vex vex) {
                summoner = vex.m_19749_();
            }
            if (summoner == null && entity instanceof OwnableEntity ownable) {
                summoner = ownable.m_269323_();
            }
            // An owner counts only if its UUID is in the raid's alive mob set, so entities owned
            // by mobs no longer in that set, or by players, fall through to the type check below.
            if (summoner != null && raid.getAliveMobs().contains(summoner.m_20148_())) {
                raid.addMinion(entity);
                return;
            }

            // Any entity whose type appears in one of the raid's waves counts as a minion
            ResourceLocation typeKey = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
            // The registry key is compared as text against every MobEntry of every wave, not only
            // the current one, so any other entity of a listed type that appears inside the
            // boundary is also adopted.
            if (typeKey != null) {
                String id = typeKey.toString();
                for (RaidWave wave : raid.getConfig().waves()) {
                    for (MobEntry entry : wave.mobs()) {
                        if (entry.entityId().equals(id)) {
                            raid.addMinion(entity);
                            return;
                        }
                    }
                }
            }
        }
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // Only the END phase is used, so raid logic runs once per level tick after the level's own
        // update.
        if (event.phase != TickEvent.Phase.END) return;
        if (event.level.f_46443_) return;
        // Every raid in this level is ticked before the projectile sweep, so the sweep sees
        // boundaries and mob sets as they stand after this tick.
        RaidManager.tickAll(event.level);

        // Projectile boundary enforcement: remove projectiles from non-raid entities inside raid zones
        for (RaidInstance raid : RaidManager.getActiveRaids(event.level.m_46472_()).values()) {
            if (!raid.isBoundaryActive()) continue;
            RaidBoundary boundary = raid.getBoundary();

            // Search one block beyond the boundary
            AABB aabb = new AABB(boundary.getMinX() - 1, event.level.m_141937_(), boundary.getMinZ() - 1,
                    boundary.getMaxX() + 1, event.level.m_151558_(), boundary.getMaxZ() + 1);
            // The box spans the full level height and one block past the boundary on x and z;
            // isInside then filters to the exact boundary shape, since the box corners may lie
            // outside it.
            for (Projectile proj : event.level.m_45976_(Projectile.class, aabb)) {
                if (!boundary.isInside(proj.m_20182_())) continue;
                Entity owner = proj.m_19749_();
                // A projectile is kept only when its owner is a player in the raid, an alive raid
                // mob or a boundary participant; projectiles with no owner count as non-raid and
                // fall to the removal below.
                boolean ownerIsRaid = owner != null && (
                        (owner instanceof Player player && raid.isPlayerInRaid(player)) ||
                        (raid.getAliveMobs().contains(owner.m_20148_()) || raid.isBoundaryParticipant(owner.m_20148_())));
                if (!ownerIsRaid) proj.m_146870_();
            }
        }
    }

    /** Track player death during raids */
    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        // Levels with f_46443_ set are ignored. Every active raid in the dimension that lists this
        // player is told of the death, so a player listed in two raids is reported to both.
        if (event.getEntity().m_9236_().f_46443_) return;
        LivingEntity entity = event.getEntity();
        for (RaidInstance raid : RaidManager.getActiveRaids(entity.m_9236_().m_46472_()).values()) {
            if (entity instanceof Player player) {
                if (raid.isPlayerInRaid(player)) {
                    raid.onPlayerDied(player);
                    // In Endless mode, also notify the endless raid handler
                    if (raid.isEndless()) {
                        // Endless raids are additionally reported to EndlessRaidHandler with the
                        // level, raid center and player; other raids only get onPlayerDied on the
                        // instance.
                        EndlessRaidHandler.onPlayerDied(
                                (ServerLevel) entity.m_9236_(),
                                raid.getCenterPos(), player);
                    }
                }
            }
        }
    }

    /** Endless mode: treat lethal damage to a raid player as death; block damage between raid mobs */
    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        if (event.getEntity().m_9236_().f_46443_) return;

        LivingEntity target = event.getEntity();
        Entity direct = event.getSource().m_7640_();
        Entity indirect = event.getSource().m_7639_();

        // Endless mode: check if player would die from this hit
        if (target instanceof Player player) {
            // The player's health plus the value from m_6103_ is compared with the incoming
            // amount; with 4 and 2 against a hit of 6, 6 - 6 = 0 counts as lethal and the endless
            // handler is told. The event is not cancelled here, so the damage still goes through.
            float effectiveHealth = player.m_21223_() + player.m_6103_();
            if (effectiveHealth - event.getAmount() <= 0) {
                for (RaidInstance raid : RaidManager.getActiveRaids(target.m_9236_().m_46472_()).values()) {
                    if (raid.isEndless() && raid.isPlayerInRaid(player)) {
                        EndlessRaidHandler.onPlayerDied(
                                (ServerLevel) target.m_9236_(),
                                raid.getCenterPos(), player);
                    }
                }
            }
        }

        // Raid mob friendly fire protection
        for (RaidInstance raid : RaidManager.getActiveRaids(target.m_9236_().m_46472_()).values()) {
            // For each raid where the target is an alive mob, the hit is cancelled when the direct
            // entity, the indirect entity or a direct projectile's owner is also an alive mob of
            // that same raid; mobs belonging to two different raids can still hurt each other.
            Set<UUID> aliveMobs = raid.getAliveMobs();
            // If target is an alive raid mob and attacker is also a raid mob, cancel damage
            if (!aliveMobs.contains(target.m_20148_())) continue;
            if (direct != null && aliveMobs.contains(direct.m_20148_())) {
                event.setCanceled(true);
                return;
            }
            if (indirect != null && aliveMobs.contains(indirect.m_20148_())) {
                event.setCanceled(true);
                return;
            }
            // Also check projectile owner (e.g., raid mob's arrow hitting another raid mob)
            if (direct instanceof Projectile proj) {
                // Reads the owner from the projectile itself, which catches a raid mob's shot even
                // when the damage source reports a different indirect entity.
                if (proj.m_19749_() != null && aliveMobs.contains(proj.m_19749_().m_20148_())) {
                    event.setCanceled(true);
                    return;
                }
            }
        }
    }

    /** Block player interaction with certain blocks during raids */
    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (event.getLevel().m_5776_()) return;
        // Only players that RaidManager maps to a raid are restricted, and only while that raid is
        // PREPARING, SPAWNING or ACTIVE; other states leave interaction alone.
        RaidInstance raid = RaidManager.getRaidForPlayer(event.getEntity());
        if (raid == null) return;
        RaidState state = raid.getState();
        if (state != RaidState.PREPARING &&
            state != RaidState.SPAWNING &&
            state != RaidState.ACTIVE) return;

        Block block = event.getLevel().m_8055_(event.getPos()).m_60734_();
        // Three blocks are matched by identity; cancelling the event blocks the right-click on
        // them for raid players, while other blocks are untouched.
        if (block == Blocks.f_50087_ ||
            block == Blocks.f_50325_ ||
            block == Blocks.f_50265_) {
            event.setCanceled(true);
        }
    }

    /**
     * Enforce raid boundary every tick.
     * Raid entities (players, mobs, participants) are pushed INTO the zone. Other entities inside
     * are pushed OUT, registered as participants, or adopted as minions.
     */
    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        // Runs for every living entity every tick, so the empty-map return and the square check
        // below keep the cost low when no raid is near.
        if (event.getEntity().m_9236_().f_46443_) return;
        LivingEntity entity = event.getEntity();
        if (!(entity instanceof LivingEntity)) return;
        Map<?, RaidInstance> raids = RaidManager.getActiveRaids(entity.m_9236_().m_46472_());
        if (raids.isEmpty()) return;

        for (RaidInstance raid : raids.values()) {
            RaidBoundary boundary = raid.getBoundary();
            if (boundary == null || !raid.isBoundaryActive()) continue;

            // Quick bounding box check before calling isInside()
            double dx = entity.m_20185_() - raid.getCenterPos().m_123341_();
            double dz = entity.m_20189_() - raid.getCenterPos().m_123343_();
            int r = raid.getConfig().radius();
            // The margin here is 16 blocks, wider than the 5 used at spawn, so an entity up to
            // radius + 16 away on each axis is still handled; beyond that this raid does not
            // enforce anything on it.
            if (Math.abs(dx) > r + 16 || Math.abs(dz) > r + 16) continue;

            Player entityPlayer = entity instanceof Player p ? p : null;
            boolean isRaidPlayer = entityPlayer != null && raid.isPlayerInRaid(entityPlayer);
            boolean isRaidMob = raid.getAliveMobs().contains(entity.m_20148_());
            boolean isBoundaryParticipant = raid.isBoundaryParticipant(entity.m_20148_());
            // Only raid players, alive raid mobs and boundary participants count as raid entities;
            // they skip the whitelist check and are only ever pulled inward.
            boolean isRaidEntity = isRaidPlayer || isRaidMob || isBoundaryParticipant;
            boolean inside = boundary.isInside(entity.m_20182_());

            // Skip entity types on the raid whitelist
            if (!isRaidEntity) {
                ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
                if (key != null) {
                    String entityId = key.toString();
                    // Whitelisted types are left alone entirely, neither pushed out nor adopted,
                    // but the whitelist applies only to entities that are not raid entities.
                    if (raid.getConfig().entityWhitelist().contains(entityId)) continue;
                }
            }

            if (isRaidEntity) {
                // Raid entity that's OUTSIDE: push INTO boundary
                if (!inside) {
                    // The entity is moved to the point pushInside returns; raid entities already
                    // inside need nothing and go straight to the next raid.
                    Vec3 clamped = boundary.pushInside(entity.m_20182_());
                    entity.m_6021_(clamped.f_82479_, clamped.f_82480_, clamped.f_82481_);
                    entity.m_20334_(0, 0, 0);
                }
                continue;
            }

            // Non-raid entity that's INSIDE: push OUTSIDE
            if (!inside || !entity.m_6084_()) continue;

            if (entityPlayer != null) {
                // During PREPARING an outside player found inside is moved to the point
                // pushOutside returns; from SPAWNING onward the player is passed to addParticipant
                // instead, except when m_7500_ or m_5833_ is true, in which case nothing happens.
                if (raid.getState() == RaidState.PREPARING) {
                    Vec3 outside = boundary.pushOutside(entity.m_20182_());
                    entity.m_6021_(outside.f_82479_, outside.f_82480_, outside.f_82481_);
                    entity.m_20334_(0, 0, 0);
                } else {
                    // Register any player inside during SPAWNING+ as a participant
                    if (!entityPlayer.m_7500_() && !entityPlayer.m_5833_()) {
                        raid.addParticipant(entityPlayer);
                    }
                }
            } else {
                // Non-raid mob inside boundary — grace period for freshly spawned mobs
                if (entity.f_19797_ < 60) {
                    // Newly spawned mob — adopt it as a raid minion
                    raid.addMinion(entity);
                } else {
                    // A non-player whose f_19797_ is below 60 is adopted as a minion, while at 60
                    // or more it is moved out, so a value of 59 means adoption and 60 means
                    // expulsion. Unlike the spawn handler, no raid state is checked here.
                    Vec3 outside = boundary.pushOutside(entity.m_20182_());
                    entity.m_6021_(outside.f_82479_, outside.f_82480_, outside.f_82481_);
                    entity.m_20334_(0, 0, 0);
                }
            }
        }
    }
}
