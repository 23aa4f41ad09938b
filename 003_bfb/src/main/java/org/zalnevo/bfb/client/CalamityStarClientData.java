/*
 * Holds the calamity star's firewall value and locked slot indices on the client in static fields.
 * The data is tagged with the ClientLevel of the last sync, so readers can ignore data left over
 * from another level.
 */
package org.zalnevo.bfb.client;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * 客户端缓存：灾厄之星的 firewall 数值与被锁定的格子集合。
 *
 * <p>通过 {@code markSync(ClientLevel)} 记录数据所属的 ClientLevel，
 * 可用 {@link #isValidForLevel(ClientLevel)} 检查，{@link #reset()} 清空。</p>
 */
@OnlyIn(Dist.CLIENT)
public class CalamityStarClientData {

    private static int firewall = 0;

    /** 被锁定的格子索引。 */
    private static final Set<Integer> lockedSlots = new HashSet<>();

    /** 最近一次 sync 来自的 ClientLevel。 */
    private static ClientLevel syncLevel = null;

    public static int getFirewall() { return firewall; }
    public static void setFirewall(int value) { firewall = value; }

    public static Set<Integer> getLockedSlots() {
        // The returned view cannot be modified, but it follows later calls to setLockedSlots and
        // reset.
        return Collections.unmodifiableSet(lockedSlots);
    }
    public static void setLockedSlots(Set<Integer> slots) {
        // Replaces the set rather than merging into it: the old set is cleared first, and
        // duplicate indices collapse.
        lockedSlots.clear();
        lockedSlots.addAll(slots);
    }
    public static boolean isSlotLocked(int slot) { return lockedSlots.contains(slot); }

    /** sync 包被处理时调用，标记当前 level。 */
    public static void markSync(ClientLevel level) { syncLevel = level; }

    /** 数据缓存是否关联到当前渲染使用的这个 ClientLevel 实例。 */
    public static boolean isValidForLevel(ClientLevel level) {
        // Uses an identity comparison. Before any sync, or after reset, syncLevel is null, so no
        // real level matches.
        return syncLevel == level;
    }

    public static void reset() {
        firewall = 0;
        lockedSlots.clear();
        syncLevel = null;
    }
}
