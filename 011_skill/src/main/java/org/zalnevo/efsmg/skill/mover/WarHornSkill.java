/*
 * Gives the player's nearby owned golems a timed MULTIPLY_BASE bonus of 0.6 on f_22279_ and aims
 * them at the player's m_21214_ entity. executeOnServer applies the bonus, records the golems in
 * buffedGolems for the container, and stores f_19797_ + 120 as WAR_HORN_BUFF_EXPIRY.
 * updateContainer checks that expiry on each server tick. Once it is reached, the expiry is set
 * back to 0 and SPEED_UUID is removed from both nearby and recorded golems. onRemoved runs the
 * same clean-up.
 */
package org.zalnevo.efsmg.skill.mover;

import dev.xkmc.modulargolems.content.entity.common.AbstractGolemEntity;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.zalnevo.efsmg.skill.EFSMGDataKeys;
import org.zalnevo.efsmg.util.EFSMGUtils;

import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillBuilder;
import yesman.epicfight.skill.SkillCategories;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillDataKey;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/**
 * 战争号角 (War Horn) - MOVER 技能
 * 激活后：120 tick内附近傀儡 +60%移速，攻击上次目标
 */
public class WarHornSkill extends Skill {

    /**
     * The same id is passed to applyModifier and every removeModifier call, so removal finds the
     * modifier that activation added.
     */
    private static final UUID SPEED_UUID = UUID.fromString("f3b4c5d6-e7f8-9012-cdef-123456789abc");

    /**
     * Golems buffed since the last clean-up, for each container. WeakHashMap drops an entry once
     * its container is unreachable, but the golem set is held strongly while the entry exists.
     */
    private final Map<SkillContainer, Set<AbstractGolemEntity<?, ?>>> buffedGolems = new WeakHashMap<>();

    public WarHornSkill(SkillBuilder<? extends Skill> builder) {
        super(builder);
    }

    public static SkillBuilder<WarHornSkill> createSkillBuilder() {
        return (new SkillBuilder<WarHornSkill>())
                .setCategory(SkillCategories.MOVER)
                .setResource(Resource.COOLDOWN);
    }

    @Override
    public void executeOnServer(SkillContainer container, FriendlyByteBuf args) {
        super.executeOnServer(container, args);

        if (container.getExecutor() instanceof ServerPlayerPatch playerPatch) {
            ServerPlayer player = playerPatch.getOriginal();
            List<AbstractGolemEntity<?, ?>> golems = EFSMGUtils.getNearbyOwnedGolems(player);
            // A second activation before expiry adds to the existing set rather than replacing it,
            // so golems from both activations are cleaned up together.
            this.buffedGolems.computeIfAbsent(container, k -> new HashSet<>()).addAll(golems);

            // Read once, so every golem gets the same target. If it is null or fails m_6084_, the
            // speed bonus still applies but no target is set.
            LivingEntity lastTarget = player.m_21214_();

            // MULTIPLY_BASE adds base × 0.6, so a golem with a base value of 0.25 gains 0.15.
            for (AbstractGolemEntity<?, ?> golem : golems) {
                // +60% 移速 (持续120 tick = 6 秒)
                EFSMGUtils.applyModifier(golem, Attributes.f_22279_, SPEED_UUID,
                        "warHornSpeed", 0.6F, AttributeModifier.Operation.MULTIPLY_BASE);

                // 攻击上次目标
                if (lastTarget != null && lastTarget.m_6084_()) {
                    golem.m_6710_(lastTarget);
                }
            }

            // 记录效果结束时间
            container.getDataManager().setDataSync(EFSMGDataKeys.WAR_HORN_BUFF_EXPIRY.get(),
                    player.f_19797_ + 120);

            // 音效
            container.getExecutor().playSound(SoundEvents.f_215702_.get(0).get(), 1.0F, 1.0F);
        }
    }

    @Override
    public void updateContainer(SkillContainer container) {
        super.updateContainer(container);

        if (container.getExecutor() == null) return;
        if (container.getExecutor().getOriginal().m_9236_().f_46443_) return;

        if (container.getExecutor() instanceof ServerPlayerPatch playerPatch) {
            ServerPlayer player = playerPatch.getOriginal();
            int expiry = container.getDataManager().getDataValue(EFSMGDataKeys.WAR_HORN_BUFF_EXPIRY.get());
            // An expiry of 0 means no horn is active. An activation at f_19797_ 1000 stores 1120,
            // and the buff ends on the first tick where f_19797_ reaches 1120; >= still catches it
            // if that exact tick is passed.
            if (expiry > 0 && player.f_19797_ >= expiry) {
                // 效果到期，移除buff
                container.getDataManager().setDataSync(EFSMGDataKeys.WAR_HORN_BUFF_EXPIRY.get(), 0);
                // Golems buffed by this skill are tracked, so they lose the modifier even when they
                // are no longer near the player; golems near the player now are cleared as well.
                List<AbstractGolemEntity<?, ?>> golems = EFSMGUtils.getNearbyOwnedGolems(player);
                for (AbstractGolemEntity<?, ?> golem : golems) {
                    EFSMGUtils.removeModifier(golem, Attributes.f_22279_, SPEED_UUID);
                }
                this.releaseBuffedGolems(container);
            }
        }
    }

    @Override
    public void onRemoved(SkillContainer container) {
        // Removing the skill clears both the stored expiry and the modifier on nearby and buffed
        // golems, so no buff is left without a timer to end it.
        super.onRemoved(container);
        // 清除到期时间记录
        container.getDataManager().setDataSync(EFSMGDataKeys.WAR_HORN_BUFF_EXPIRY.get(), 0);
        if (container.getExecutor() instanceof ServerPlayerPatch playerPatch) {
            ServerPlayer player = playerPatch.getOriginal();
            List<AbstractGolemEntity<?, ?>> golems = EFSMGUtils.getNearbyOwnedGolems(player);
            for (AbstractGolemEntity<?, ?> golem : golems) {
                EFSMGUtils.removeModifier(golem, Attributes.f_22279_, SPEED_UUID);
            }
        }
        // Runs outside the player check, so the container's entry is dropped for any executor.
        this.releaseBuffedGolems(container);
    }

    /**
     * Removes the container's entry and strips SPEED_UUID from each recorded golem. If no entry
     * exists, it does nothing.
     */
    private void releaseBuffedGolems(SkillContainer container) {
        Set<AbstractGolemEntity<?, ?>> buffed = this.buffedGolems.remove(container);
        if (buffed != null) {
            for (AbstractGolemEntity<?, ?> golem : buffed) {
                EFSMGUtils.removeModifier(golem, Attributes.f_22279_, SPEED_UUID);
            }
        }
    }

    @Override
    @OnlyIn(Dist.CLIENT)
    public boolean shouldDraw(SkillContainer container) {
        return true;
    }

}
