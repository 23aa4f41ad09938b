// Stand-in for Minecraft's ServerLevel: the integrated server's world; its blocks reach the client's copy of the world
// as chunk data does (each new block entity's client copy made from its update tag), and block updates send a block
// entity's update packet to its client copy.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;

import java.util.UUID;

public class ServerLevel extends Level {
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    /** The client's copy of this world (set by the host). */
    public Level clientCopy;

    /** getDataStorage */
    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    public ServerLevel() {
        super(false);
    }

    /** The server running this world (set by the host). */
    public MinecraftServer server;

    /** getServer */
    public MinecraftServer m_7654_() {
        return server;
    }

    /** getCurrentDifficultyAt */
    public DifficultyInstance m_6436_(BlockPos pos) {
        return new DifficultyInstance();
    }

    /** getEntity: null once it is gone */
    public Entity m_8791_(UUID id) {
        return entities().stream().filter(e -> e.m_20148_().equals(id)).findFirst().orElse(null);
    }

    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        boolean changed = super.m_7731_(pos, state, flags);
        if (changed && clientCopy != null) {
            clientCopy.m_7731_(pos, state, flags);
            BlockEntity server = m_7702_(pos);
            BlockEntity client = clientCopy.m_7702_(pos);
            if (server != null && client != null) {
                client.m_142466_(server.m_5995_());
            }
        }
        return changed;
    }

    @Override
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        BlockEntity server = m_7702_(pos);
        BlockEntity client = clientCopy == null ? null : clientCopy.m_7702_(pos);
        ClientboundBlockEntityDataPacket packet = server == null ? null : server.m_58483_();
        if (packet != null && client != null) {
            client.onDataPacket(null, packet);
        }
    }
}
