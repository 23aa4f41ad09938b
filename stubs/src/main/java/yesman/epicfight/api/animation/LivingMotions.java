// Stand-in for Epic Fight's LivingMotions: the built-in living motions.
package yesman.epicfight.api.animation;

public enum LivingMotions implements LivingMotion {
    ALL, INACTION, IDLE, CONFRONT, ANGRY, FLOAT, WALK, RUN, SWIM, FLY, SNEAK, KNEEL, FALL, SIT, MOUNT, DEATH, CHASE, SPELLCAST,
    JUMP, CELEBRATE, LANDING_RECOVERY, CREATIVE_FLY, CREATIVE_IDLE, SLEEP, DIGGING, DRINK, EAT, AIM, BLOCK, RELOAD, SHOT;

    @Override
    public int universalOrdinal() {
        return ordinal();
    }
}
