/*
 * Strikes back for the player when a damage event fires. The TAKE_DAMAGE_EVENT_ATTACK listener
 * registered in onInitiate must run on the server and must consume the skill's resource. The owned
 * golem nearest the attacker then has twice its f_22281_ value dealt to that attacker. onRemoved
 * unregisters the listener with the same EVENT_UUID and the number 2, so the two calls must stay
 * in step.
 */
package org.zalnevo.efsmg.skill.passive;

import dev.xkmc.modulargolems.content.entity.common.AbstractGolemEntity;

import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.zalnevo.efsmg.util.EFSMGUtils;

import yesman.epicfight.skill.SkillBuilder;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.passive.PassiveSkill;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener;
import yesman.epicfight.world.entity.eventlistener.TakeDamageEvent;

/**
 * 傀儡炮手 (Golem Artillery) - PASSIVE 技能
 * 玩家受到攻击时，最近傀儡对攻击者造成其攻击力两倍的伤害
 */
public class GolemArtillerySkill extends PassiveSkill {

    /**
     * Identifies this skill's listener, so onRemoved removes exactly the one onInitiate added.
     */
    private static final UUID EVENT_UUID = UUID.fromString("f5d6e7f8-a9b0-1234-efab-cdef12345012");

    public GolemArtillerySkill(SkillBuilder<? extends PassiveSkill> builder) {
        super(builder);
    }

    @Override
    public void onInitiate(SkillContainer container) {
        super.onInitiate(container);

        // 监听受伤事件
        container.getExecutor().getEventListener().addEventListener(
                PlayerEventListener.EventType.TAKE_DAMAGE_EVENT_ATTACK,
                EVENT_UUID,
                (event) -> {
                    // && short-circuits, so the resource is consumed only for server player
                    // patches. Consumption happens before golems or the attacker are checked, so a
                    // hit with no golem nearby or a non-living source still spends it.
                    if (container.getExecutor() instanceof ServerPlayerPatch playerPatch
                            && container.getExecutor().consumeForSkill(this, this.resource)) {
                        ServerPlayer player = playerPatch.getOriginal();
                        List<AbstractGolemEntity<?, ?>> golems = EFSMGUtils.getNearbyOwnedGolems(player);

                        if (golems.isEmpty()) return;

                        // 找到攻击者
                        Entity sourceEntity = ((TakeDamageEvent) event).getDamageSource().m_7639_();
                        // Damage with no source entity, or with a non-living one, ends the handler
                        // here.
                        if (!(sourceEntity instanceof LivingEntity attacker)) return;

                        // 最近傀儡对攻击者造成双倍伤害
                        AbstractGolemEntity<?, ?> nearestGolem = golems.stream()
                                .min(Comparator.comparingDouble(g -> g.m_20270_(attacker)))
                                .orElse(null);

                        // The golem closest to the attacker is chosen, not the one closest to the
                        // player; with golems at distances 3 and 7, the one at 3 strikes. The list
                        // was already known to be non-empty, so null does not occur here.
                        if (nearestGolem != null) {
                            // The value m_21133_ returns for f_22281_ is doubled: 7 gives 14
                            // damage.
                            float golemDamage = (float) nearestGolem.m_21133_(Attributes.f_22281_);
                            // The counter-hit reuses the damage source of the hit the player took.
                            attacker.m_6469_(((TakeDamageEvent) event).getDamageSource(), golemDamage * 2.0F);
                            container.getExecutor().playSound(SoundEvents.f_215771_, 0.3F, 1.5F);
                        }
                    }
                },
                2
        );
    }

    @Override
    public void onRemoved(SkillContainer container) {
        super.onRemoved(container);
        container.getExecutor().getEventListener().removeListener(
                PlayerEventListener.EventType.TAKE_DAMAGE_EVENT_ATTACK,
                EVENT_UUID,
                2
        );
    }

    @Override
    @OnlyIn(Dist.CLIENT)
    public boolean shouldDraw(SkillContainer container) {
        return true;
    }
}
