/*
 * Keeps a standing aura on the player's nearby owned golems. Once every 20 ticks of the player's
 * f_19797_ count, each golem in range gets MULTIPLY_BASE modifiers of 0.15 on f_22281_ and 0.10 on
 * f_22279_. buffedGolems remembers the set buffed on each player's last refresh. Each new set
 * replaces it, and golems that dropped out lose both modifiers. onRemoved strips both modifiers
 * from nearby and remembered golems and forgets the player.
 */
package org.zalnevo.efsmg.skill.passive;

import dev.xkmc.modulargolems.content.entity.common.AbstractGolemEntity;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.zalnevo.efsmg.util.EFSMGUtils;

import yesman.epicfight.skill.SkillBuilder;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.passive.PassiveSkill;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/**
 * 傀儡指挥官 (Golem Commander) - PASSIVE 技能
 * 玩家附近傀儡获得 +15% 攻击力, +10% 移速
 */
public class GolemCommanderSkill extends PassiveSkill {

    /**
     * These ids are passed to every applyModifier and removeModifier call here, so removal targets
     * exactly the modifiers these refreshes added.
     */
    private static final UUID DAMAGE_UUID = UUID.fromString("a1b2c3d4-e5f6-4789-abcd-ef0123456781");
    private static final UUID SPEED_UUID = UUID.fromString("a1b2c3d4-e5f6-4789-abcd-ef0123456782");

    /** 每个玩家上次获得加成的傀儡 */
    private final Map<ServerPlayer, Set<AbstractGolemEntity<?, ?>>> buffedGolems = new WeakHashMap<>();

    public GolemCommanderSkill(SkillBuilder<? extends PassiveSkill> builder) {
        super(builder);
    }

    @Override
    public void updateContainer(SkillContainer container) {
        super.updateContainer(container);

        if (container.getExecutor() == null) return;
        // Only the server applies the modifiers.
        if (container.getExecutor().getOriginal().m_9236_().f_46443_) return;

        // Each player's own tick count sets the schedule, so every player's golems are refreshed.
        if (container.getExecutor().getOriginal().f_19797_ % 20 != 0) return; // 每秒更新一次

        if (container.getExecutor() instanceof ServerPlayerPatch playerPatch) {
            ServerPlayer player = playerPatch.getOriginal();
            List<AbstractGolemEntity<?, ?>> golems = EFSMGUtils.getNearbyOwnedGolems(player);

            // For example, a base f_22281_ of 10 gains 1.5 and a base f_22279_ of 0.25 gains
            // 0.025.
            for (AbstractGolemEntity<?, ?> golem : golems) {
                // +15% 攻击力
                EFSMGUtils.applyModifier(golem, Attributes.f_22281_, DAMAGE_UUID,
                        "golemCommanderDamage", 0.15F, AttributeModifier.Operation.MULTIPLY_BASE);
                // +10% 移速
                EFSMGUtils.applyModifier(golem, Attributes.f_22279_, SPEED_UUID,
                        "golemCommanderSpeed", 0.10F, AttributeModifier.Operation.MULTIPLY_BASE);
            }

            // 离开范围的傀儡移除加成
            Set<AbstractGolemEntity<?, ?>> previous = buffedGolems.put(player, new HashSet<>(golems));
            // previous is null on a player's first refresh. Otherwise removeAll keeps only golems
            // buffed last time but missing now: previous {A,B,C} against current {B,C,D} leaves
            // {A}. A golem that leaves range keeps its bonus until the next refresh, up to 20
            // ticks later.
            if (previous != null) {
                previous.removeAll(golems);
                for (AbstractGolemEntity<?, ?> golem : previous) {
                    EFSMGUtils.removeModifier(golem, Attributes.f_22281_, DAMAGE_UUID);
                    EFSMGUtils.removeModifier(golem, Attributes.f_22279_, SPEED_UUID);
                }
            }
        }
    }

    @Override
    public void onRemoved(SkillContainer container) {
        super.onRemoved(container);

        if (container.getExecutor() == null) return;
        if (container.getExecutor().getOriginal().m_9236_().f_46443_) return;

        if (container.getExecutor() instanceof ServerPlayerPatch playerPatch) {
            ServerPlayer player = playerPatch.getOriginal();
            // Merging both sources into one set gives each golem a single removal pass, even when
            // it is both nearby and tracked.
            Set<AbstractGolemEntity<?, ?>> golems = new HashSet<>(EFSMGUtils.getNearbyOwnedGolems(player));
            Set<AbstractGolemEntity<?, ?>> tracked = buffedGolems.remove(player);
            if (tracked != null) golems.addAll(tracked);

            // Golems near the player at removal time, and golems buffed earlier, lose the modifiers.
            for (AbstractGolemEntity<?, ?> golem : golems) {
                EFSMGUtils.removeModifier(golem, Attributes.f_22281_, DAMAGE_UUID);
                EFSMGUtils.removeModifier(golem, Attributes.f_22279_, SPEED_UUID);
            }
        }
    }

    @Override
    @OnlyIn(Dist.CLIENT)
    public boolean shouldDraw(SkillContainer container) {
        return false;
    }

    @Override
    @OnlyIn(Dist.CLIENT)
    public List<Object> getTooltipArgsOfScreen(List<Object> list) {
        return list;
    }
}
