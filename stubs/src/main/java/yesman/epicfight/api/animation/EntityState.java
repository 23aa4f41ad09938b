// Stand-in for Epic Fight's EntityState: whether an entity is in an action, and whether its attack is in a hit window.
package yesman.epicfight.api.animation;

public record EntityState(boolean inaction, boolean attacking) {
    public static final EntityState DEFAULT = new EntityState(false, false);
}
