/*
 * Moves health from the player's nearby owned golems to the player when a hit lands while the
 * player is low. The server-side listener compares m_21223_ with m_21233_, checks a cooldown in
 * f_19797_ units kept in a one-element array that the lambda captures, and drains each eligible
 * golem by up to 15% of its m_21233_ while leaving it at 1. The drained total goes to the player
 * through m_5634_. The listener does not cancel the hit, so the incoming damage still applies.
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
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener;

public class SoulLinkSkill extends Skill {

    private static final UUID EVENT_UUID = UUID.fromString("f4c5d6e7-f8a9-0123-defa-bcdef789abcd");

    /**
     * Initial cooldown timestamp; each container copies it in onInitiate and keeps its own value.
     */
    private long lastTransferTick;

    public SoulLinkSkill(SkillBuilder<? extends Skill> builder) {
        super(builder);
    }

    public static SkillBuilder<SoulLinkSkill> createSkillBuilder() {
        return new SkillBuilder<SoulLinkSkill>()
                .setCategory(SkillCategories.GUARD)
                .setResource(Skill.Resource.NONE);
    }

    @Override
    public void onInitiate(SkillContainer container) {
        super.onInitiate(container);
        // A one-element array gives the lambda a slot it can change. Each onInitiate call gets its
        // own array, seeded from the field, so containers do not share cooldowns.
        final long[] lastTransfer = {this.lastTransferTick};
        container.getExecutor().getEventListener().addEventListener(PlayerEventListener.EventType.TAKE_DAMAGE_EVENT_ATTACK, EVENT_UUID, (event) -> {
            if (!(container.getExecutor() instanceof ServerPlayerPatch)) {
                return;
            }
            ServerPlayer player = ((ServerPlayerPatch) container.getExecutor()).getOriginal();
            float healthRatio = player.m_21223_() / player.m_21233_();
            // Proceeds only below a quarter: 5 of 20 gives 0.25 and returns, while 4.9 of 20 goes
            // on.
            if (healthRatio >= 0.25F) return;
            long elapsed = player.f_19797_ - lastTransfer[0];
            // With 1000 stored, hits at f_19797_ 1000 through 1060 are ignored and a hit at 1061
            // may transfer. A negative elapsed, where the counter is below the stored value, does
            // not block.
            if (elapsed >= 0 && elapsed <= 60) return; // 3s cooldown

            List<AbstractGolemEntity<?, ?>> golems = EFSMGUtils.getNearbyOwnedGolems(player);
            float totalTransferred = 0;
            for (AbstractGolemEntity<?, ?> golem : golems) {
                if (golem.m_21223_() <= 1.0F) continue;
                float transfer = golem.m_21233_() * 0.15F;
                // Worked example: m_21233_ 100 and m_21223_ 10 give a transfer of 15, capped at 9
                // so the golem keeps 1; a golem at 1 or below was already skipped above.
                float actualTransfer = Math.min(transfer, golem.m_21223_() - 1.0F);
                if (actualTransfer > 0) {
                    golem.m_21153_(golem.m_21223_() - actualTransfer);
                    totalTransferred += actualTransfer;
                }
            }
            // The cooldown starts only when something was moved, so after a hit with no donors the
            // next hit may try again at once.
            if (totalTransferred > 0) {
                player.m_5634_(totalTransferred);
                lastTransfer[0] = player.f_19797_;
            }
        }, 2);
    }

    @Override
    public void onRemoved(SkillContainer container) {
        super.onRemoved(container);
        container.getExecutor().getEventListener().removeListener(PlayerEventListener.EventType.TAKE_DAMAGE_EVENT_ATTACK, EVENT_UUID, 2);
    }

    @OnlyIn(Dist.CLIENT)
    public boolean shouldDraw(SkillContainer container) {
        // Returns false for every container.
        return false;
    }

    @OnlyIn(Dist.CLIENT)
    public List<Object> getTooltipArgsOfScreen(List<Object> list) {
        return list;
    }
}
