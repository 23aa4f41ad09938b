/*
 * Gives nearby owned golems a timed MULTIPLY_BASE bonus of 0.20 on f_22279_ and 0.30 on f_22283_.
 * The bonus is applied each time the player's ATTACK_PHASE_END_EVENT fires on the server and the
 * skill's resource is consumed. The listener records the golems it buffs in buffedGolems and
 * stores f_19797_ + 160 as GOLEM_OVERDRIVE_BUFF_EXPIRY. updateContainer checks that expiry on each
 * server tick; once it is reached, the expiry is zeroed and both modifiers are removed from nearby
 * and recorded golems. onRemoved unregisters the listener with the same EVENT_UUID and number and
 * runs the same clean-up at once.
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

import org.zalnevo.efsmg.skill.EFSMGDataKeys;
import org.zalnevo.efsmg.util.EFSMGUtils;

import yesman.epicfight.skill.SkillBuilder;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillDataKey;
import yesman.epicfight.skill.passive.PassiveSkill;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener;

/**
 * 傀儡过载 (Golem Overdrive) - PASSIVE 技能
 * 玩家攻击阶段结束后，160个tick内附近傀儡+20%移速，+30%攻速
 */
public class GolemOverdriveSkill extends PassiveSkill {

    /**
     * EVENT_UUID keys the listener. The other two ids key the modifiers and must be the same in
     * apply and remove calls.
     */
    private static final UUID EVENT_UUID = UUID.fromString("f1a2b3c4-d5e6-7890-abcd-ef1234567891");
    private static final UUID SPEED_UUID = UUID.fromString("f1a2b3c4-d5e6-7890-abcd-ef1234567892");
    private static final UUID ATK_SPEED_UUID = UUID.fromString("f1a2b3c4-d5e6-7890-abcd-ef1234567893");

    private int tickCounter = 0;

    /**
     * Golems buffed since the last clean-up, for each container. Each trigger adds to the set, so
     * golems buffed by an earlier trigger are still stripped when the latest expiry ends.
     */
    private final Map<SkillContainer, Set<AbstractGolemEntity<?, ?>>> buffedGolems = new WeakHashMap<>();

    public GolemOverdriveSkill(SkillBuilder<? extends PassiveSkill> builder) {
        super(builder);
    }

    @Override
    public void onInitiate(SkillContainer container) {
        super.onInitiate(container);

        // 监听攻击结束事件
        container.getExecutor().getEventListener().addEventListener(
                PlayerEventListener.EventType.ATTACK_PHASE_END_EVENT,
                EVENT_UUID,
                (event) -> {
                    // The resource is consumed only for server player patches and before golems
                    // are looked up. An empty golem list still consumes it and still writes a
                    // fresh expiry.
                    if (container.getExecutor() instanceof ServerPlayerPatch playerPatch
                            && container.getExecutor().consumeForSkill(this, this.resource)) {
                        // Each trigger overwrites the expiry. A trigger at f_19797_ 400 sets 560,
                        // and a second one at 500 pushes it to 660.
                        ServerPlayer player = playerPatch.getOriginal();
                        List<AbstractGolemEntity<?, ?>> golems = EFSMGUtils.getNearbyOwnedGolems(player);
                        this.buffedGolems.computeIfAbsent(container, k -> new HashSet<>()).addAll(golems);

                        // For example, a base f_22283_ of 4.0 gains 1.2 and a base f_22279_ of
                        // 0.25 gains 0.05.
                        for (AbstractGolemEntity<?, ?> golem : golems) {
                            // +20% 移速
                            EFSMGUtils.applyModifier(golem, Attributes.f_22279_, SPEED_UUID,
                                    "golemOverdriveSpeed", 0.20F, AttributeModifier.Operation.MULTIPLY_BASE);
                            // +30% 攻速
                            EFSMGUtils.applyModifier(golem, Attributes.f_22283_, ATK_SPEED_UUID,
                                    "golemOverdriveAtkSpeed", 0.30F, AttributeModifier.Operation.MULTIPLY_BASE);
                        }

                        // 记录buff过期时间 (160 ticks = 8秒)
                        container.getDataManager().setDataSync(EFSMGDataKeys.GOLEM_OVERDRIVE_BUFF_EXPIRY.get(),
                                player.f_19797_ + 160);
                    }
                },
                1
        );
    }

    @Override
    public void updateContainer(SkillContainer container) {
        super.updateContainer(container);

        if (container.getExecutor() == null) return;
        if (container.getExecutor().getOriginal().m_9236_().f_46443_) return;

        if (container.getExecutor() instanceof ServerPlayerPatch playerPatch) {
            ServerPlayer player = playerPatch.getOriginal();
            int expiry = container.getDataManager().getDataValue(EFSMGDataKeys.GOLEM_OVERDRIVE_BUFF_EXPIRY.get());
            // 0 stands for no active buff. After a trigger at 400, the check first passes when
            // f_19797_ reaches 560, and >= still catches it if that tick is passed.
            if (expiry > 0 && player.f_19797_ >= expiry) {
                // 过期，移除buff
                container.getDataManager().setDataSync(EFSMGDataKeys.GOLEM_OVERDRIVE_BUFF_EXPIRY.get(), 0);
                // Golems buffed by this skill are tracked, so they lose the modifier even when they
                // are no longer near the player; golems near the player now are cleared as well.
                Set<AbstractGolemEntity<?, ?>> golems = new HashSet<>(EFSMGUtils.getNearbyOwnedGolems(player));
                // Adding the tracked golems to a fresh set of nearby ones gives each golem one
                // removal, even when it is in both.
                Set<AbstractGolemEntity<?, ?>> tracked = this.buffedGolems.remove(container);
                if (tracked != null) golems.addAll(tracked);
                for (AbstractGolemEntity<?, ?> golem : golems) {
                    EFSMGUtils.removeModifier(golem, Attributes.f_22279_, SPEED_UUID);
                    EFSMGUtils.removeModifier(golem, Attributes.f_22283_, ATK_SPEED_UUID);
                }
            }
        }
    }

    @Override
    public void onRemoved(SkillContainer container) {
        super.onRemoved(container);
        // The number 1 must match the one passed with EVENT_UUID in onInitiate.
        container.getExecutor().getEventListener().removeListener(
                PlayerEventListener.EventType.ATTACK_PHASE_END_EVENT,
                EVENT_UUID,
                1
        );
        // 清除到期时间记录
        container.getDataManager().setDataSync(EFSMGDataKeys.GOLEM_OVERDRIVE_BUFF_EXPIRY.get(), 0);
        // Removes any active buff immediately, on nearby and buffed golems, instead of waiting for
        // an expiry that will no longer be checked.
        if (container.getExecutor() instanceof ServerPlayerPatch playerPatch) {
            ServerPlayer player = playerPatch.getOriginal();
            Set<AbstractGolemEntity<?, ?>> golems = new HashSet<>(EFSMGUtils.getNearbyOwnedGolems(player));
            Set<AbstractGolemEntity<?, ?>> tracked = this.buffedGolems.remove(container);
            if (tracked != null) golems.addAll(tracked);
            for (AbstractGolemEntity<?, ?> golem : golems) {
                EFSMGUtils.removeModifier(golem, Attributes.f_22279_, SPEED_UUID);
                EFSMGUtils.removeModifier(golem, Attributes.f_22283_, ATK_SPEED_UUID);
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
