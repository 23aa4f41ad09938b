// Stand-in for Epic Fight's SkillSlots: the player's skill slots.
package yesman.epicfight.skill;

public enum SkillSlots implements SkillSlot {
    BASIC_ATTACK(SkillCategories.BASIC_ATTACK), AIR_ATTACK(SkillCategories.AIR_ATTACK), DODGE(SkillCategories.DODGE),
    PASSIVE1(SkillCategories.PASSIVE), PASSIVE2(SkillCategories.PASSIVE), PASSIVE3(SkillCategories.PASSIVE),
    WEAPON_PASSIVE(SkillCategories.WEAPON_PASSIVE), WEAPON_INNATE(SkillCategories.WEAPON_INNATE), GUARD(SkillCategories.GUARD),
    KNOCKDOWN_WAKEUP(SkillCategories.KNOCKDOWN_WAKEUP), MOVER(SkillCategories.MOVER), IDENTITY(SkillCategories.IDENTITY);

    private final SkillCategory category;

    SkillSlots(SkillCategory category) {
        this.category = category;
    }

    @Override
    public SkillCategory category() {
        return category;
    }

    @Override
    public int universalOrdinal() {
        return ordinal();
    }
}
