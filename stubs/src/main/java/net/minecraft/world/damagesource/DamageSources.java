// Stand-in for Minecraft's DamageSources: the damage sources of a level.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    /** playerAttack */
    public DamageSource m_269075_(Player player) {
        return new DamageSource(Holder.m_205709_(new DamageType("player", 0.1f)), player);
    }

    /** mobAttack */
    public DamageSource m_269333_(LivingEntity mob) {
        return new DamageSource(Holder.m_205709_(new DamageType("mob", 0.1f)), mob);
    }

    /** magic */
    public DamageSource m_269425_() {
        return new DamageSource(Holder.m_205709_(new DamageType("magic", 0f)));
    }
}
