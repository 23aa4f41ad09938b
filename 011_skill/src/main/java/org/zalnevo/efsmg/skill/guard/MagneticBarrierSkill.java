/*
 * Lets the player's nearby owned golems absorb a hit meant for the player. On each hit, a
 * server-side listener finds those golems, rolls an 80% chance, splits the damage evenly by golem
 * count and, if at least two golems have an m_21223_ value above their share, applies the share to
 * each of them through m_6469_ and cancels the player's hit. No resource is spent and no state is
 * kept between hits.
 */
package org.zalnevo.efsmg.skill.guard;

import dev.xkmc.modulargolems.content.entity.common.AbstractGolemEntity;

import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.zalnevo.efsmg.util.EFSMGUtils;

import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillBuilder;
import yesman.epicfight.skill.SkillCategories;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener;

public class MagneticBarrierSkill extends Skill {

    private static final UUID EVENT_UUID = UUID.fromString("f7f8a9b0-c1d2-3456-abcd-f12345678901");

    public MagneticBarrierSkill(SkillBuilder<? extends Skill> builder) {
        super(builder);
    }

    public static SkillBuilder<MagneticBarrierSkill> createSkillBuilder() {
        return new SkillBuilder<MagneticBarrierSkill>()
                .setCategory(SkillCategories.GUARD)
                .setResource(Skill.Resource.NONE);
    }

    @Override
    public void onInitiate(SkillContainer container) {
        super.onInitiate(container);
        // The trailing 1 must match the number passed to removeListener in onRemoved.
        container.getExecutor().getEventListener().addEventListener(PlayerEventListener.EventType.TAKE_DAMAGE_EVENT_ATTACK, EVENT_UUID, (event) -> {
            if (!(container.getExecutor() instanceof ServerPlayerPatch)) {
                return;
            }
            ServerPlayer player = ((ServerPlayerPatch) container.getExecutor()).getOriginal();
            List<AbstractGolemEntity<?, ?>> golems = EFSMGUtils.getNearbyOwnedGolems(player);
            if (golems.isEmpty()) return;
            // Math.random() returns values in [0,1), so the split is tried on about 80% of hits;
            // the roll comes after the empty check, so no roll happens when no golems are near.
            if (Math.random() >= 0.8) return;

            float totalDamage = event.getDamage();
            // The share divides by all nearby golems, not only capable ones: 12 damage over 3
            // golems gives 4 each.
            float damagePerGolem = totalDamage / golems.size();

            // Only split the damage when at least two golems can survive their share
            long capableGolems = golems.stream()
                    .filter(g -> g.m_21223_() > damagePerGolem)
                    .count();
            // With m_21223_ values 10, 3 and 5 against a share of 4, two golems qualify and the
            // split goes ahead; if only one qualifies, the hit reaches the player unchanged.
            if (capableGolems < 2) return;

            // Golems at or below the share are skipped and their part is not passed to the others,
            // so in the example only 8 of the 12 damage lands on golems.
            for (AbstractGolemEntity<?, ?> golem : golems) {
                if (golem.m_21223_() > damagePerGolem) {
                    golem.m_6469_(event.getDamageSource(), damagePerGolem);
                }
            }
            event.setCanceled(true);
            PlayerPatch<?> playerPatch = container.getExecutor();
            // countHurtTime gets the full original amount even though the hit is canceled.
            playerPatch.countHurtTime(totalDamage);
        }, 1);
    }

    @Override
    public void onRemoved(SkillContainer container) {
        super.onRemoved(container);
        container.getExecutor().getEventListener().removeListener(PlayerEventListener.EventType.TAKE_DAMAGE_EVENT_ATTACK, EVENT_UUID, 1);
    }

    @OnlyIn(Dist.CLIENT)
    public boolean shouldDraw(SkillContainer container) {
        return false;
    }

    @OnlyIn(Dist.CLIENT)
    public List<Object> getTooltipArgsOfScreen(List<Object> list) {
        return list;
    }
}
