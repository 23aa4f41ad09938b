/*
 * Registers the skill point reward type under bf_tree:skill_points, tying it to SkillPointReward's
 * constructor and an item icon, then sets its display name key. All of this runs during static
 * initialization.
 */
package org.zalnevo.bft.integration;

import dev.ftb.mods.ftblibrary.icon.ItemIcon;
import dev.ftb.mods.ftbquests.quest.reward.RewardType;
import dev.ftb.mods.ftbquests.quest.reward.RewardTypes;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class SkillPointRewards {
    public static final RewardType SKILL_POINT_TYPE = RewardTypes.register(
            ResourceLocation.fromNamespaceAndPath("bf_tree", "skill_points"),
            SkillPointReward::new,
            () -> ItemIcon.getItemIcon(new ItemStack(Items.f_42612_))
    );

    static { SKILL_POINT_TYPE.setDisplayName(Component.m_237115_("bf_tree.reward.skill_points")); }

    /**
     * Has no body; calling it loads the class, so the registration above runs before any quest
     * uses the type.
     */
    public static void init() {}
}
