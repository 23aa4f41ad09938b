/*
 * Reflects part of each attack its holder takes back onto the attacker, and does so only for
 * server player patches. onInitiate hooks a listener onto the holder's TAKE_DAMAGE_EVENT_ATTACK
 * events under EVENT_UUID, and onRemoved unhooks it with that same key, so the two calls must stay
 * paired. The listener reads current mana from the spellbook MagicData and the ceiling from the
 * MAX_MANA attribute. It never changes the incoming event itself.
 */
package org.zalnevo.efsiss.skill.guard;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillBuilder;
import yesman.epicfight.skill.SkillCategories;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener;

public class SpikeShieldSkill extends Skill {
    
    /**
     * Key for the damage listener; registration and removal both pass it, so a change here must
     * reach both places or the listener stays attached.
     */
    protected static final UUID EVENT_UUID = UUID.fromString("b422f7a0-f378-11eb-9a06-0232ac130003");
    
    public SpikeShieldSkill(SkillBuilder<? extends Skill> builder) {
        super(builder);
    }
    
    public static SkillBuilder<SpikeShieldSkill> createSkillBuilder() {
        return (new SkillBuilder<SpikeShieldSkill>()).setCategory(SkillCategories.GUARD).setResource(Resource.NONE);
    }
    
    @Override
    public void onInitiate(SkillContainer container) {
        super.onInitiate(container);
        
        // The priority 0 given here must match the 0 passed to removeListener in onRemoved.
        container.getExecutor().getEventListener().addEventListener(PlayerEventListener.EventType.TAKE_DAMAGE_EVENT_ATTACK, EVENT_UUID, (event) -> {
            PlayerPatch<?> executor = container.getExecutor();
            
            // Client-side patches fall through this check and nothing happens for them.
            if (executor instanceof ServerPlayerPatch serverPlayerPatch) {
                ServerPlayer serverPlayer = serverPlayerPatch.getOriginal();
                MagicData magicData = MagicData.getPlayerMagicData(serverPlayer);
                
                float maxMana = (float) serverPlayer.m_21133_(AttributeRegistry.MAX_MANA.get());
                float mana = magicData.getMana();
                
                // Reflected damage scales with the current share of mana
                Entity attacker = event.getDamageSource().m_7639_();
                if (attacker instanceof LivingEntity livingAttacker) {
                    // Example: 30 mana out of 120 max gives 0.25, so an 8-damage hit sends 2 back
                    // to the attacker.
                    float reflectRatio = mana / maxMana;
                    float reflectDamage = event.getDamage() * reflectRatio;
                    
                    // Zero mana or zero incoming damage yields 0, and the call to the attacker is
                    // skipped.
                    if (reflectDamage > 0.0F) {
                        // The reflected amount goes to the attacker's m_6469_, with a source built
                        // from the attacker's own level.
                        livingAttacker.m_6469_(livingAttacker.m_9236_().m_269111_().m_269425_(), reflectDamage);
                    }
                }
            }
        }, 0);
    }
    
    @Override
    public void onRemoved(SkillContainer container) {
        super.onRemoved(container);
        
        container.getExecutor().getEventListener().removeListener(PlayerEventListener.EventType.TAKE_DAMAGE_EVENT_ATTACK, EVENT_UUID, 0);
    }
    
    @Override
    @OnlyIn(Dist.CLIENT)
    public boolean shouldDraw(SkillContainer container) {
        // Returns false so the client never draws this skill.
        return false;
    }
}
