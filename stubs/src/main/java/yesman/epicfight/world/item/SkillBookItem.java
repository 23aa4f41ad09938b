// Stand-in for Epic Fight's SkillBookItem: a book that teaches the skill named in its NBT.
package yesman.epicfight.world.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import yesman.epicfight.api.data.reloader.SkillManager;
import yesman.epicfight.skill.Skill;

public class SkillBookItem extends Item {
    public SkillBookItem(Item.Properties properties) {
        super(properties);
    }

    /** The skill the book holds, or null. */
    public static Skill getContainSkill(ItemStack stack) {
        return stack.m_41783_() == null ? null : SkillManager.getSkill(stack.m_41783_().m_128461_("skill"));
    }
}
