// Stand-in for Epic Fight's HealthPoint condition: an entity's health compared with a value.
package yesman.epicfight.data.conditions.entity;

public class HealthPoint {
    public enum Comparator {
        GREATER_ABSOLUTE, LESS_ABSOLUTE, GREATER_RATIO, LESS_RATIO;

        /** Whether the health (of the maximum) passes against the value. */
        public boolean test(float health, float maxHealth, float value) {
            return switch (this) {
                case GREATER_ABSOLUTE -> health > value;
                case LESS_ABSOLUTE -> health < value;
                case GREATER_RATIO -> health / maxHealth > value;
                case LESS_RATIO -> health / maxHealth < value;
            };
        }
    }
}
