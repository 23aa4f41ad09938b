// Stand-in for Minecraft's ServerChunkCache: keeps the chunks with tickets loaded (the stand-in has no chunks; it keeps the tickets).
package net.minecraft.server.level;

import net.minecraft.world.level.ChunkPos;

import java.util.ArrayList;
import java.util.List;

public class ServerChunkCache {
    /** The region tickets held, as "type@x,z". */
    public final List<String> tickets = new ArrayList<>();

    /** addRegionTicket */
    public <T> void m_8387_(TicketType<T> type, ChunkPos pos, int distance, T value) {
        // Distance and value are ignored. Minecraft's tickets keep both.
        tickets.add(type + "@" + pos.f_45578_ + "," + pos.f_45579_);
    }

    /** removeRegionTicket */
    public <T> void m_8438_(TicketType<T> type, ChunkPos pos, int distance, T value) {
        tickets.remove(type + "@" + pos.f_45578_ + "," + pos.f_45579_);
    }
}
