// Stand-in for Epic Fight's Animations: its built-in animations the pack names (the empty one).
package yesman.epicfight.gameasset;

import yesman.epicfight.api.animation.types.StaticAnimation;

public class Animations {
    public static final StaticAnimation EMPTY_ANIMATION = new StaticAnimation(0.0F, false, null, null);
}
