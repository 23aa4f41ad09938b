// Stand-in for Epic Fight's Collider: the shape an attack hits with.
package yesman.epicfight.api.collider;

public abstract class Collider {
}
