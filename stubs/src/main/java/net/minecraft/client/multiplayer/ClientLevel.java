// Stand-in for Minecraft's ClientLevel: the client's copy of the world; besides its own entities (its player), it sees the
// server's other entities as they are.
package net.minecraft.client.multiplayer;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import java.util.ArrayList;
import java.util.List;

public class ClientLevel extends Level {
    /** The server's world, whose entities this client sees (set by the host). */
    public Level server;

    public ClientLevel() {
        super(true);
    }

    @Override
    protected List<Entity> visibleEntities() {
        List<Entity> all = new ArrayList<>(entities());
        if (server != null) {
            server.entities().stream().filter(e -> !(e instanceof Player)).forEach(all::add);
        }
        return all;
    }

    /** entitiesForRendering */
    public Iterable<Entity> m_104735_() {
        return visibleEntities();
    }
}
