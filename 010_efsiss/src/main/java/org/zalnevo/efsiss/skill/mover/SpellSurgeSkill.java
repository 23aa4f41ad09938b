/*
 * Grants a short movement speed bonus on the server when a player's spell cast ends. Each tick it
 * compares the current casting state with the WAS_CASTING value stored on the previous tick. A
 * falling edge adds a +60% base speed modifier and stores an expiry tick 60 ticks ahead, after
 * which the modifier is removed and the expiry reset to 0; onRemoved also strips it.
 */
package org.zalnevo.efsiss.skill.mover;

import io.redspace.ironsspellbooks.api.magic.MagicData;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.zalnevo.efsiss.skill.EFSISSSkillDataKeys;

import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillBuilder;
import yesman.epicfight.skill.SkillCategories;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/**
 * 法术涌动 (Spell Surge)
 * 施法结束后立即获得60%移动速度加成，持续3秒。
 * 为法术输出提供极佳的走位空间。
 */
public class SpellSurgeSkill extends Skill {

    /**
     * Fixed UUID lets the speed modifier be checked for, and removed, without tracking the
     * instance.
     */
    private static final UUID SPEED_UUID = UUID.fromString("d600c850-b93d-4f20-a411-8f47c4eae101");

    public SpellSurgeSkill(SkillBuilder<? extends Skill> builder) {
        super(builder);
    }

    public static SkillBuilder<SpellSurgeSkill> createSkillBuilder() {
        return new SkillBuilder<SpellSurgeSkill>()
                .setCategory(SkillCategories.MOVER)
                .setResource(Resource.NONE);
    }

    @Override
    public void updateContainer(SkillContainer container) {
        super.updateContainer(container);

        // Only server patches run the surge logic; casting state comes from the player's magic
        // data.
        if (container.getExecutor() instanceof ServerPlayerPatch serverPlayerPatch) {
            ServerPlayer player = serverPlayerPatch.getOriginal();
            MagicData magicData = MagicData.getPlayerMagicData(player);
            boolean isCasting = magicData.isCasting();
            int currentTick = player.f_19797_;

            // Read before WAS_CASTING is overwritten below, so this still holds the previous
            // tick's state and the edge test works.
            boolean wasCasting = container.getDataManager().getDataValue(EFSISSSkillDataKeys.WAS_CASTING.get());

            // 捕捉施法结束的瞬间
            if (wasCasting && !isCasting) {
                // 施加+60% 移动速度
                AttributeModifier speedMod = new AttributeModifier(
                        SPEED_UUID, "spellSurge", 0.60f, AttributeModifier.Operation.MULTIPLY_BASE
                );
                AttributeInstance speedAttr = player.m_21051_(Attributes.f_22279_);
                // If a surge is already active the modifier is not added twice, but the expiry
                // below is still pushed out 60 ticks.
                if (speedAttr != null && speedAttr.m_22111_(SPEED_UUID) == null) {
                    speedAttr.m_22118_(speedMod);
                }

                // 设定3秒过期时间 (60 ticks)
                container.getDataManager().setDataSync(EFSISSSkillDataKeys.SURGE_END_TICK.get(), currentTick + 60);
            }

            // 记录当前施法状态
            container.getDataManager().setDataSync(EFSISSSkillDataKeys.WAS_CASTING.get(), isCasting);

            // 检查是否到期，移除加成
            int endTick = container.getDataManager().getDataValue(EFSISSSkillDataKeys.SURGE_END_TICK.get());
            // An end tick of 0 means no surge is pending. Example: a cast ending at tick 200
            // stores 260, so the bonus is removed at tick 260; in the tick it is set, the end lies
            // 60 ahead, so it is never removed at once.
            if (endTick > 0 && currentTick >= endTick) {
                AttributeInstance speedAttr = player.m_21051_(Attributes.f_22279_);
                if (speedAttr != null) {
                    speedAttr.m_22120_(SPEED_UUID);
                }
                // Resetting to 0 stops the removal from being repeated on later ticks.
                container.getDataManager().setDataSync(EFSISSSkillDataKeys.SURGE_END_TICK.get(), 0);
            }
        }
    }

    @Override
    public void onRemoved(SkillContainer container) {
        super.onRemoved(container);

        // Removes any leftover bonus so the speed change does not outlive the skill.
        if (container.getExecutor() instanceof ServerPlayerPatch serverPlayerPatch) {
            ServerPlayer player = serverPlayerPatch.getOriginal();
            AttributeInstance speedAttr = player.m_21051_(Attributes.f_22279_);
            if (speedAttr != null) {
                speedAttr.m_22120_(SPEED_UUID);
            }
        }
    }

    /**
     * Client-only; returns false for every container, so this mover skill is never drawn.
     */
    @OnlyIn(Dist.CLIENT)
    @Override
    public boolean shouldDraw(SkillContainer container) {
        return false;
    }
}
