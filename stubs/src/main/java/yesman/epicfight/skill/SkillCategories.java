// Stand-in for Epic Fight's SkillCategories.
package yesman.epicfight.skill;

public enum SkillCategories implements SkillCategory {
    BASIC_ATTACK(false), AIR_ATTACK(false), DODGE(true), PASSIVE(true), WEAPON_PASSIVE(false), WEAPON_INNATE(false),
    GUARD(true), KNOCKDOWN_WAKEUP(false), MOVER(true), IDENTITY(true);

    private final boolean learnable;

    SkillCategories(boolean learnable) {
        this.learnable = learnable;
    }

    @Override
    public boolean learnable() {
        return learnable;
    }

    @Override
    public int universalOrdinal() {
        return ordinal();
    }
}
