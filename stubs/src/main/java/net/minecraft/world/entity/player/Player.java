// Stand-in for Minecraft's Player: a named living entity.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final String name;
    /** Whether the player is in creative mode. */
    public boolean creative;

    protected Player(Level level, String name) {
        super(level);
        this.name = name;
    }

    /** isCreative */
    public boolean m_7500_() {
        return creative;
    }

    /** displayClientMessage: in chat, or above the hotbar when actionBar is set */
    public abstract void m_5661_(Component message, boolean actionBar);

    /** getName */
    public Component m_7755_() {
        return Component.m_237113_(name);
    }
}
