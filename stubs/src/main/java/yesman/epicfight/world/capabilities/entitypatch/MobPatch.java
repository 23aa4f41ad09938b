// Stand-in for Epic Fight's MobPatch: a mob's patch; its AI is set up when the mob joins a server level.
package yesman.epicfight.world.capabilities.entitypatch;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public abstract class MobPatch<T extends Mob> extends LivingEntityPatch<T> {
    protected MobPatch() {
    }

    /** Adds the patch's goals (none of its own). */
    protected void initAI() {
    }

    /** The mob joined a level: on the server its AI is set up. */
    public void onJoinWorld() {
        if (!isLogicalClient()) {
            initAI();
        }
    }

    public Faction getFaction() {
        return Factions.NEUTRAL;
    }

    @Override
    public LivingEntity getTarget() {
        return original.m_5448_();
    }
}
