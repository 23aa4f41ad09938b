/*
 * Runs the Mahoraga summoning chant on the client, called once per client tick by
 * BossMusicManager. While the player holds the fear entity item beside a shadow altar, the five
 * chant lines appear in turn as overlay messages for 40 ticks each. After the last line, a
 * SummonMahoragaPacket is sent to the server. Breaking either condition clears the message and
 * starts the chant over.
 */
package org.zalnevo.bfb.client;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import org.zalnevo.bfb.block.BFBlocks;
import org.zalnevo.bfb.entity.mahoraga.MahoragaEntity;
import org.zalnevo.bfb.item.BFItems;
import org.zalnevo.bfb.network.BFNetwork;
import org.zalnevo.bfb.network.PacketRelay;
import org.zalnevo.bfb.network.SummonMahoragaPacket;

/**
 * 魔虚罗召唤仪式 — 客户端状态机
 *
 * 条件：主手持 fear_entity + 周围 3x3 内有 shadow_altar + 当前维度不存在魔虚罗
 * 吟唱：5阶段 × 40 tick = 200 tick (10s)
 */
public class MahoragaSummonRitual {
    private static final String[] CHANT = {"布瑠部", "由良由良", "八握剑", "异戒神将", "魔虚罗"};
    private static final int TICKS_PER_STAGE = 40;
    /**
     * A value of −1 means no chant is running; 0 to 4 index CHANT.
     */
    private static int chantStage = -1;
    private static int chantTicks = 0;

    public static void clientTick() {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null) { reset(); return; }

        if (!isPlayerChanting(player)) { reset(); return; }
        // An existing Mahoraga is checked for only before a chant starts, so one appearing
        // mid-chant does not stop it.
        if (chantStage < 0 && mahoragaExistsInDimension(mc.f_91073_)) return;

        if (chantStage < 0) {
            chantStage = 0; chantTicks = 0;
        }

        if (chantStage == 0 && chantTicks == 0) {
            mc.f_91065_.m_168714_(Component.m_237113_(CHANT[0]).m_130940_(ChatFormatting.DARK_PURPLE));
        }

        chantTicks++;
        if (chantTicks >= TICKS_PER_STAGE) {
            chantTicks = 0;
            chantStage++;
            // After stage 4 completes, 200 ticks in, the stage reaches 5, which equals
            // CHANT.length, and the summon request is sent.
            if (chantStage >= CHANT.length) {
                PacketRelay.sendToServer(BFNetwork.CHANNEL,
                    new SummonMahoragaPacket());
                mc.f_91065_.m_168714_(Component.m_237119_());
                reset();
            } else {
                mc.f_91065_.m_168714_(Component.m_237113_(CHANT[chantStage]).m_130940_(ChatFormatting.DARK_PURPLE));
            }
        }
    }

    private static void reset() {
        // The overlay is cleared only if a chant was running, so idle ticks leave other overlay
        // messages alone.
        if (chantStage >= 0) {
            Minecraft.m_91087_().f_91065_.m_168714_(Component.m_237119_());
        }
        chantStage = -1;
        chantTicks = 0;
    }

    private static boolean isPlayerChanting(Player player) {
        ItemStack held = player.m_21205_();
        if (!held.m_150930_(BFItems.FEAR_ENTITY.get())) return false;
        BlockPos playerPos = player.m_20183_();
        Level level = player.m_9236_();
        // Checks the nine positions in a 3×3 square around the player's block position, at the
        // same height.
        for (int x = -1; x <= 1; x++)
            for (int z = -1; z <= 1; z++)
                if (level.m_8055_(playerPos.m_7918_(x, 0, z)).m_60713_(BFBlocks.SHADOW_ALTAR.get()))
                    return true;
        return false;
    }

    /**
     * Spans heights from −2048 to 2048 and ±30,000,000 horizontally, a box meant to take in the
     * whole client level.
     */
    private static final AABB HUGE = new AABB(
        -30_000_000, -2048, -30_000_000, 30_000_000, 2048, 30_000_000);

    private static boolean mahoragaExistsInDimension(Level level) {
        return !level.m_45976_(MahoragaEntity.class, HUGE).isEmpty();
    }
}
