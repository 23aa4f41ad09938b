// Stand-in for Minecraft's ServerBossEvent: a boss bar on the server and the players who see it; each player's client gets
// (and keeps up to date) its copy of the bar, as the boss event packets do.
package net.minecraft.server.level;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.LerpingBossEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class ServerBossEvent extends BossEvent {
    private final Set<ServerPlayer> players = new LinkedHashSet<>();
    private boolean visible = true;

    public ServerBossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        super(Mth.m_216261_(), name, color, overlay);
    }

    /** addPlayer */
    public void m_6543_(ServerPlayer player) {
        if (players.add(player) && visible) {
            sync();
        }
    }

    /** removePlayer */
    public void m_6539_(ServerPlayer player) {
        if (players.remove(player)) {
            sync();
        }
    }

    /** removeAllPlayers */
    public void m_7706_() {
        players.clear();
        sync();
    }

    /** setVisible */
    public void m_8321_(boolean visible) {
        // This syncs even when the value is unchanged. Minecraft sends only when visibility
        // changes.
        this.visible = visible;
        sync();
    }

    /** getPlayers */
    public Collection<ServerPlayer> m_8324_() {
        return Set.copyOf(players);
    }

    @Override
    public void m_142711_(float progress) {
        super.m_142711_(progress);
        sync();
    }

    @Override
    public void m_6451_(BossBarColor color) {
        super.m_6451_(color);
        sync();
    }

    @Override
    public void m_6456_(Component name) {
        super.m_6456_(name);
        sync();
    }

    /** The client's player (the only one with a client here) gets the bar while it sees it, and loses it after. */
    private void sync() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null || mc.f_91074_ == null) {
            return;
        }
        boolean seen = visible && players.stream().anyMatch(p -> p.m_20148_().equals(mc.f_91074_.m_20148_()));
        if (seen) {
            mc.f_91065_.m_93090_().events.computeIfAbsent(m_18860_(), id -> new LerpingBossEvent(id, f_18840_, f_146638_, f_18842_, f_18843_)).update(this);
        } else {
            mc.f_91065_.m_93090_().events.remove(m_18860_());
        }
    }
}
