/*
 * Declares a passive Epic Fight skill that can raise a damage value from the ammo in the player's
 * gun; initiation and removal defer to the base class, and the tooltip hook returns its list
 * unchanged.
 */
package org.zalnevo.efstacz.skill.passive;

import com.tacz.guns.api.item.IGun;

import java.util.List;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import yesman.epicfight.skill.SkillBuilder;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.passive.PassiveSkill;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

public class FireSupportSkill extends PassiveSkill {
    public FireSupportSkill(SkillBuilder<? extends PassiveSkill> builder) {
        super(builder);
    }

    @Override
    public void onInitiate(SkillContainer container) {
        super.onInitiate(container);
    }

    @Override
    public void onRemoved(SkillContainer container) {
        super.onRemoved(container);
    }

    // Adds bonus damage based on the ammo loaded in the held gun, capped at 1000
    public float modifierDamage(ServerPlayerPatch playerpatch, float damage) {
        float additionalDamage = 0;
        // If the item from the stack given by m_21205_ is not an IGun, additionalDamage stays 0
        // and the input damage is returned unchanged.
        if (playerpatch.getOriginal().m_21205_().m_41720_() instanceof IGun iGun) {
            int ammo = iGun.getCurrentAmmoCount(playerpatch.getOriginal().m_21205_());
            // Each round adds 0.25; for example, 30 rounds give 7.5, and the cap is reached at
            // 4000 rounds.
            additionalDamage = Math.min(ammo * 0.25f, 1000.0f);
        }
        return damage + additionalDamage;

    }

    @OnlyIn(Dist.CLIENT)
    public List<Object> getTooltipArgsOfScreen(List<Object> list) {
        return list;
    }
}
