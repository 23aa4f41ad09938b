// Stand-in for Epic Fight's LivingMotions: the built-in living motions.
package yesman.epicfight.api.animation;

public enum LivingMotions implements LivingMotion {
    ALL, INACTION, IDLE, CONFRONT, ANGRY, FLOAT, WALK, RUN, SWIM, FLY, SNEAK, KNEEL, FALL, SIT, MOUNT, DEATH, CHASE, SPELLCAST,
    JUMP, BLOCK;

    @Override
    public int universalOrdinal() {
        return ordinal();
    }
}
