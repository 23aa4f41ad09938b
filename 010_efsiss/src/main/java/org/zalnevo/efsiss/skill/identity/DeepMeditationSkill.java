/*
 * Restores mana to a server player who stays still. On each container update it compares the
 * current position with the one stored last time and counts consecutive near-still updates in the
 * skill's data manager. Once that count reaches 20, it adds a tenth of max mana on every further
 * update.
 */
package org.zalnevo.efsiss.skill.identity;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.zalnevo.efsiss.skill.EFSISSSkillDataKeys;

import yesman.epicfight.skill.SkillBuilder;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillDataManager;
import yesman.epicfight.skill.passive.PassiveSkill;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

public class DeepMeditationSkill extends PassiveSkill {

    public DeepMeditationSkill(SkillBuilder<? extends PassiveSkill> builder) {
        super(builder);
    }

    @Override
    public void updateContainer(SkillContainer container) {
        super.updateContainer(container);

        if (container.getExecutor() instanceof ServerPlayerPatch serverPlayerPatch) {
            ServerPlayer player = serverPlayerPatch.getOriginal();
            Vec3 currentPos = player.m_20182_();
            
            // Use container.getDataManager() to keep data between ticks
            SkillDataManager dataManager = container.getDataManager();
            
            Vec3 lastPos = dataManager.getDataValue(EFSISSSkillDataKeys.LAST_POSITION.get());
            int stationaryTicks = dataManager.getDataValue(EFSISSSkillDataKeys.STATIONARY_TICKS.get());

            // Movement under 0.05 by m_82554_ counts as still; a missing stored position, or one
            // equal to Vec3.f_82478_, restarts the count at 0.
            if (lastPos != null && !lastPos.equals(Vec3.f_82478_) && currentPos.m_82554_(lastPos) < 0.05) {
                stationaryTicks++;
            } else {
                stationaryTicks = 0;
            }

            // Both values are written back on every update, so the next update compares against
            // this position.
            dataManager.setDataSync(EFSISSSkillDataKeys.LAST_POSITION.get(), currentPos);
            dataManager.setDataSync(EFSISSSkillDataKeys.STATIONARY_TICKS.get(), stationaryTicks);

            // Example: with 200 max mana, the 20th still update in a row and each one after it
            // adds 20 mana until the player moves.
            if (stationaryTicks >= 20) {
                MagicData magicData = MagicData.getPlayerMagicData(player);
                float maxMana = (float) player.m_21133_(AttributeRegistry.MAX_MANA.get());
                magicData.addMana(maxMana * 0.1f);
            }
        }
    }

    @Override
    public void onRemoved(SkillContainer container) {
        // Adds nothing to PassiveSkill's removal.
        super.onRemoved(container);
    }

    @Override
    @OnlyIn(Dist.CLIENT)
    public boolean shouldDraw(SkillContainer container) {
        // Returns false so the client never draws this skill.
        return false;
    }

    @Override
    @OnlyIn(Dist.CLIENT)
    public List<Object> getTooltipArgsOfScreen(List<Object> list) {
        // Passes the list through unchanged, adding no tooltip arguments.
        return list;
    }
}
