/*
 * Runs a per-player summoning ritual around the block: each call to tick finds players within
 * range holding the phantom thief letter, advances each one's chant through five title stages, and
 * spawns a CalamityStarEntity above the block when a player completes them. Progress lives in a
 * map keyed by player UUID; tick fills a set of current holders, advances them, then drops every
 * entry whose player is not in that set. A calamity star found in the large search box clears all
 * progress.
 */
package org.zalnevo.bfb.block;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.zalnevo.bfb.entity.BFEntities;
import org.zalnevo.bfb.entity.calamity_star.CalamityStarEntity;
import org.zalnevo.bfb.item.BFItems;
import org.zalnevo.bfb.network.BFNetwork;
import org.zalnevo.bfb.network.CalamityStarTitlePacket;
import org.zalnevo.bfb.network.PacketRelay;

public class CalamityStarHostBlockEntity extends BlockEntity {
    /**
     * Titles shown one per stage; its length, five, is the number of stages a player must
     * complete.
     */
    private static final String[] CHANT = {"拉普拉斯", "你不该把希望寄托在人类身上", "就让我来告诉你", "你的战士", "有多么弱小"};
    /**
     * Calls to advanceRitual per stage; with five stages a player must be found holding the letter
     * on 5 × 40 = 200 consecutive calls before the star spawns.
     */
    private static final int TICKS_PER_STAGE = 40;
    private static final int RITUAL_RANGE = 16;
    /**
     * Spans ±30000000 on x and z and -2048 to 2048 on y; a calamity star anywhere inside stops and
     * resets every ritual, so none can progress while one exists there.
     */
    private static final AABB HUGE = new AABB(-30000000, -2048, -30000000, 30000000, 2048, 30000000);

    /**
     * An entry exists only while its player keeps holding the letter in range, and is removed when
     * the ritual completes.
     */
    private final Map<UUID, RitualState> rituals = new HashMap<>();

    public CalamityStarHostBlockEntity(BlockPos pos, BlockState state) {
        super(BFBlockEntities.CALAMITY_STAR_HOST.get(), pos, state);
    }

    public static void tick(Level level, BlockPos pos, BlockState state, CalamityStarHostBlockEntity be) {
        if (level.m_5776_()) return;

        if (!level.m_45976_(CalamityStarEntity.class, HUGE).isEmpty()) {
            clearAll(be);
            return;
        }

        // Players are searched only within the box built from pos and RITUAL_RANGE (16).
        AABB range = new AABB(pos).m_82400_(RITUAL_RANGE);
        Set<UUID> holding = new HashSet<>();

        for (ServerPlayer sp : level.m_45976_(ServerPlayer.class, range)) {
            ItemStack held = sp.m_21205_();
            if (held.m_150930_(BFItems.PHANTOM_THIEF_LETTER.get())) {
                holding.add(sp.m_20148_());
                advanceRitual(be, sp, pos);
            }
        }

        // Runs after advancing, so a player who stops holding the letter or leaves the range loses
        // all progress and restarts from CHANT[0]; entries already removed by a completed ritual
        // are simply absent.
        be.rituals.keySet().removeIf(id -> {
            if (!holding.contains(id)) {
                be.sendClearTitle(id);
                return true;
            }
            return false;
        });
    }

    private static void advanceRitual(CalamityStarHostBlockEntity be, ServerPlayer player, BlockPos pos) {
        UUID id = player.m_20148_();
        RitualState state = be.rituals.computeIfAbsent(id, k -> new RitualState());

        // Stage 0 with 0 ticks marks a fresh entry, so the first title goes out before counting
        // starts; later titles are sent only when a stage rolls over.
        if (state.chantStage == 0 && state.chantTicks == 0) {
            be.sendTitle(player, CHANT[0]);
        }

        state.chantTicks++;
        // Example: on the 40th call chantTicks reaches 40, resets to 0 and chantStage becomes 1,
        // sending CHANT[1]; on the 200th call chantStage becomes 5 and the star spawns.
        if (state.chantTicks >= TICKS_PER_STAGE) {
            state.chantTicks = 0;
            state.chantStage++;

            if (state.chantStage >= CHANT.length) {
                CalamityStarEntity entity = BFEntities.CALAMITY_STAR.get().m_20615_(player.m_284548_());
                // Creation can return null; then no star spawns, but the title is still cleared
                // and the entry removed.
                if (entity != null) {
                    // Centres the star over the block column, two blocks above pos.
                    entity.m_6034_(pos.m_123341_() + 0.5, pos.m_123342_() + 2, pos.m_123343_() + 0.5);
                    entity.m_146922_(0);
                    entity.m_146926_(0);
                    player.m_284548_().m_7967_(entity);
                }
                be.sendClearTitle(player);
                be.rituals.remove(id);
            } else {
                be.sendTitle(player, CHANT[state.chantStage]);
            }
        }
    }

    private void sendTitle(ServerPlayer player, String text) {
        PacketRelay.sendToPlayer(BFNetwork.CHANNEL, new CalamityStarTitlePacket(
                Component.m_237113_(text).m_130940_(ChatFormatting.RED)),
                player);
    }

    private void sendClearTitle(ServerPlayer player) {
        PacketRelay.sendToPlayer(BFNetwork.CHANNEL, new CalamityStarTitlePacket(Component.m_237119_()), player);
    }

    private void sendClearTitle(UUID id) {
        // Intentionally does nothing
    }

    private static void clearAll(CalamityStarHostBlockEntity be) {
        for (UUID id : be.rituals.keySet()) {
            be.sendClearTitle(id);
        }
        be.rituals.clear();
    }

    /**
     * chantStage indexes CHANT; chantTicks counts 0 to 39 within the current stage.
     */
    private static class RitualState {
        int chantStage;
        int chantTicks;
    }
}
