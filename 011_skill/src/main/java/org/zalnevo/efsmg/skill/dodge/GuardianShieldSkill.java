/*
 * Turns a dodge skill that spends cooldown into a hit block that also flags the player's nearby
 * owned golems for a fixed window. When a hit arrives and the resource can be spent, the damage
 * listener cancels the hit, tells the attacker patches about it, calls m_20331_(true) on nearby
 * owned golems, records them per container and stores an expiry 40 f_19797_ units ahead.
 * updateContainer watches that expiry and, once it is reached, clears it and calls m_20331_(false)
 * on the golems that are nearby now and on the recorded ones. onRemoved unregisters the listener
 * and does the same cleanup on the server. The expiry data value and the shieldedGolems map are
 * the state shared by the listener and both cleanup paths.
 */
package org.zalnevo.efsmg.skill.dodge;

import dev.xkmc.modulargolems.content.entity.common.AbstractGolemEntity;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.zalnevo.efsmg.skill.EFSMGDataKeys;
import org.zalnevo.efsmg.util.EFSMGUtils;

import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillBuilder;
import yesman.epicfight.skill.SkillCategories;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener;

public class GuardianShieldSkill extends Skill {

    /**
     * Key under which the damage listener is registered; onRemoved must pass this same UUID and
     * the same trailing number, 2, for removal to find it.
     */
    private static final UUID EVENT_UUID = UUID.fromString("e5f6a7b8-c9d0-1234-efab-def123456701");

    /** Golems made invulnerable per container, so they are reset even after leaving range. */
    private final Map<SkillContainer, List<AbstractGolemEntity<?, ?>>> shieldedGolems = new WeakHashMap<>();

    public GuardianShieldSkill(SkillBuilder<? extends Skill> builder) {
        super(builder);
    }

    /**
     * Cooldown becomes this.resource, which the listener hands to consumeForSkill, so a block
     * happens only when that resource can be spent.
     */
    public static SkillBuilder<GuardianShieldSkill> createSkillBuilder() {
        return new SkillBuilder<GuardianShieldSkill>()
                .setCategory(SkillCategories.DODGE)
                .setResource(Skill.Resource.COOLDOWN);
    }

    @Override
    public void onInitiate(SkillContainer container) {
        super.onInitiate(container);
        // The lambda reads container.getExecutor() on each hit instead of caching it, and returns
        // at once for any patch that is not a ServerPlayerPatch, which also makes the casts below
        // hold.
        container.getExecutor().getEventListener().addEventListener(PlayerEventListener.EventType.TAKE_DAMAGE_EVENT_ATTACK, EVENT_UUID, (event) -> {
            if (!(container.getExecutor() instanceof ServerPlayerPatch)) {
                return;
            }
            // If the resource cannot be spent, the hit goes through untouched and nothing below
            // runs, so golems are flagged only on a successful block.
            if (!container.getExecutor().consumeForSkill(this, this.resource)) {
                return;
            }

            ServerPlayer player = ((ServerPlayerPatch) container.getExecutor()).getOriginal();
            PlayerPatch<?> playerPatch = container.getExecutor();

            // Cancel the incoming damage
            event.setCanceled(true);
            // The hit is canceled but its full amount is still passed to countHurtTime.
            playerPatch.countHurtTime(event.getDamage());

            // Perform attacker side events
            EpicFightCapabilities.getUnparameterizedEntityPatch(event.getDamageSource().m_7639_(), LivingEntityPatch.class).ifPresent(attackerPatch -> {
                attackerPatch.setLastAttackEntity(playerPatch.getOriginal());
            });

            EpicFightCapabilities.getParameterizedEntityPatch(event.getDamageSource().m_7640_(), LivingEntity.class, LivingEntityPatch.class)
                    .ifPresent((entityPatch) -> {
                        entityPatch.onAttackBlocked(event.getDamageSource(), playerPatch);
                    });

            // Temporarily set golems to invulnerable (using SkillData with end tick)
            List<AbstractGolemEntity<?, ?>> golems = EFSMGUtils.getNearbyOwnedGolems(player);
            for (AbstractGolemEntity<?, ?> golem : golems) {
                golem.m_20331_(true);
            }
            // Golems are recorded as well as flagged so the reset can reach ones that have since
            // left the range of getNearbyOwnedGolems. A second block inside the window appends
            // again, so the list may hold duplicates; release just calls m_20331_(false) on each
            // entry.
            this.shieldedGolems.computeIfAbsent(container, k -> new ArrayList<>()).addAll(golems);

            // Store expiry tick -> 40 ticks later
            container.getDataManager().setDataSync(EFSMGDataKeys.GUARDIAN_SHIELD_INVUL_EXPIRY.get(), player.f_19797_ + 40);

            // Play the block sound
            FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
            // Called directly with an empty buffer, which executeOnServer does not read.
            this.executeOnServer(container, buf);
        }, 2);
    }

    @Override
    public void updateContainer(SkillContainer container) {
        super.updateContainer(container);
        if (container.getExecutor() == null) return;
        if (container.getExecutor().getOriginal().m_9236_().f_46443_) return;
        if (!(container.getExecutor() instanceof ServerPlayerPatch)) return;

        ServerPlayer player = ((ServerPlayerPatch) container.getExecutor()).getOriginal();
        int expiry = container.getDataManager().getDataValue(EFSMGDataKeys.GUARDIAN_SHIELD_INVUL_EXPIRY.get());
        if (expiry > 0 && player.f_19797_ >= expiry) {
            container.getDataManager().setDataSync(EFSMGDataKeys.GUARDIAN_SHIELD_INVUL_EXPIRY.get(), 0);
            // Remove invulnerability from all nearby golems
            List<AbstractGolemEntity<?, ?>> golems = EFSMGUtils.getNearbyOwnedGolems(player);
            for (AbstractGolemEntity<?, ?> golem : golems) {
                golem.m_20331_(false);
            }
            // Also resets recorded golems that are no longer nearby and drops this container's map
            // entry.
            this.releaseShieldedGolems(container);
        }
    }

    @Override
    public void executeOnServer(SkillContainer container, FriendlyByteBuf args) {
        super.executeOnServer(container, args);
        container.getExecutor().playSound(SoundEvents.f_12346_, 0.5F, 1.0F);
    }

    @Override
    public void onRemoved(SkillContainer container) {
        super.onRemoved(container);
        container.getExecutor().getEventListener().removeListener(PlayerEventListener.EventType.TAKE_DAMAGE_EVENT_ATTACK, EVENT_UUID, 2);
        // Zeroed before the guards below, so the expiry is cleared on either side even when the
        // golem reset is skipped.
        container.getDataManager().setDataSync(EFSMGDataKeys.GUARDIAN_SHIELD_INVUL_EXPIRY.get(), 0);

        // Cleanup invulnerability on remove
        if (container.getExecutor() == null) return;
        if (container.getExecutor().getOriginal().m_9236_().f_46443_) return;
        if (!(container.getExecutor() instanceof ServerPlayerPatch)) return;
        ServerPlayer player = ((ServerPlayerPatch) container.getExecutor()).getOriginal();
        List<AbstractGolemEntity<?, ?>> golems = EFSMGUtils.getNearbyOwnedGolems(player);
        for (AbstractGolemEntity<?, ?> golem : golems) {
            golem.m_20331_(false);
        }
        this.releaseShieldedGolems(container);
    }

    /**
     * The entry is removed rather than read, so a second call for the same container gets null and
     * does nothing.
     */
    private void releaseShieldedGolems(SkillContainer container) {
        List<AbstractGolemEntity<?, ?>> shielded = this.shieldedGolems.remove(container);
        if (shielded != null) {
            for (AbstractGolemEntity<?, ?> golem : shielded) {
                golem.m_20331_(false);
            }
        }
    }

    @OnlyIn(Dist.CLIENT)
    public boolean shouldDraw(SkillContainer container) {
        return true;
    }

    @OnlyIn(Dist.CLIENT)
    public List<Object> getTooltipArgsOfScreen(List<Object> list) {
        return list;
    }
}
