/*
 * The Mahoraga boss entity, which owns a white progress-style boss bar and drops a ring on death.
 * On construction with f_46443_ false, it records the bar's m_18860_ key against the entity's
 * m_19879_ in MahoragaBossBar.BOSSES and broadcasts that pairing. Players join and leave the bar
 * as tracking starts and stops. Each tick updates the bar's progress.
 */
package org.zalnevo.bfb.entity.mahoraga;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.NotNull;
import org.zalnevo.bfb.client.gui.MahoragaBossBar;
import org.zalnevo.bfb.item.BFItems;
import org.zalnevo.bfb.network.BFNetwork;
import org.zalnevo.bfb.network.PacketRelay;
import org.zalnevo.bfb.network.SyncBossBarPacket;

public class MahoragaEntity extends AbstractMahoragaEntity {
    /**
     * The bar's title comes from m_5446_() at construction. Later changes to that value are not
     * applied here.
     */
    private final ServerBossEvent bossInfo = new ServerBossEvent(
            this.m_5446_(),
            BossEvent.BossBarColor.WHITE,
            BossEvent.BossBarOverlay.PROGRESS
    );

    public MahoragaEntity(EntityType<? extends PathfinderMob> entityType, Level level) {
        super(entityType, level);

        // Register the boss bar and sync it to all clients
        if (!level.f_46443_) {
            // Register
            MahoragaBossBar.BOSSES.put(this.bossInfo.m_18860_(), this.m_19879_());

            // Sync
            PacketRelay.sendToAll(BFNetwork.CHANNEL, new SyncBossBarPacket(this.bossInfo.m_18860_(), this.m_19879_()));
        }
    }

    @Override
    public void m_6457_(@NotNull ServerPlayer player) {
        super.m_6457_(player); // tracking
        // Adding the player here, and removing them in the untracking override below, ties the
        // bar's audience to who tracks the entity.
        this.bossInfo.m_6543_(player);
    }

    @Override
    public void m_6452_(@NotNull ServerPlayer player) {
        super.m_6452_(player); // untracking
        this.bossInfo.m_6539_(player);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!this.m_9236_().f_46443_) {
            // The progress is the m_21223_ / m_21233_ ratio. For example, 150 over 300 sets the
            // bar to 0.5.
            this.bossInfo.m_142711_(this.m_21223_() / this.m_21233_());
        }
    }

    @Override
    public void m_7378_(@NotNull CompoundTag tag) {
        super.m_7378_(tag);
    }

    @Override
    public void m_7380_(@NotNull CompoundTag tag) {
        super.m_7380_(tag);
    }

    @Override
    public void m_6667_(@NotNull DamageSource damageSource) {
        super.m_6667_(damageSource);

        // Drop Loot
        if (!this.m_9236_().f_46443_) {
            // Runs after the superclass handling. It drops a fresh copy of the ring's default
            // stack only when f_46443_ is false.
            this.m_19983_(BFItems.SHADOW_MAHORAGA_RING.get().m_7968_().m_41777_());
        }
    }
}
