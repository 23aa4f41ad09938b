// Stand-in for Epic Fight's SkillSlot: where a skill is equipped.
package yesman.epicfight.skill;

public interface SkillSlot {
    SkillCategory category();

    int universalOrdinal();
}
