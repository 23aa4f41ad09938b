// Stand-in for Epic Fight's SkillCategory: a kind of skill.
package yesman.epicfight.skill;

public interface SkillCategory {
    /** Whether players can learn skills of this kind. */
    boolean learnable();

    int universalOrdinal();
}
