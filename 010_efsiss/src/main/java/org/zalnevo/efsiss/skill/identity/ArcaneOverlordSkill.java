/*
 * Turns the holder into a mana-fueled caster: while the skill is held, five attribute modifiers
 * raise movement and spell stats, and hits are absorbed by spending mana. onInitiate adds each
 * modifier under its own fixed UUID and registers a damage listener. onRemoved strips the same
 * UUIDs and the listener, so both methods must name the same constants. Attribute edits run only
 * where the level's f_46443_ flag is false. Listener registration and removal happen on both
 * sides, but the listener body acts only for server player patches.
 */
package org.zalnevo.efsiss.skill.identity;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillBuilder;
import yesman.epicfight.skill.SkillCategories;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener;

public class ArcaneOverlordSkill extends Skill {

    /**
     * Fixed keys: each modifier UUID is used once when adding and once when removing, and the
     * listener key ties addEventListener to removeListener.
     */
    private static final UUID DAMAGE_EVENT_UUID = UUID.fromString("c511b740-a82c-4f19-a311-7f36b3e9e101");
    private static final UUID MOVE_SPEED_UUID = UUID.fromString("c511b740-a82c-4f19-a311-7f36b3e9e102");
    private static final UUID CAST_MOVE_UUID = UUID.fromString("c511b740-a82c-4f19-a311-7f36b3e9e103");
    private static final UUID SPELL_POWER_UUID = UUID.fromString("c511b740-a82c-4f19-a311-7f36b3e9e104");
    private static final UUID COOLDOWN_UUID = UUID.fromString("c511b740-a82c-4f19-a311-7f36b3e9e105");
    private static final UUID CAST_TIME_UUID = UUID.fromString("c511b740-a82c-4f19-a311-7f36b3e9e106");

    public ArcaneOverlordSkill(yesman.epicfight.skill.SkillBuilder<? extends yesman.epicfight.skill.Skill> builder) {
        super(builder);
    }

    public static SkillBuilder<ArcaneOverlordSkill> createSkillBuilder() {
        return (new SkillBuilder<ArcaneOverlordSkill>()).setCategory(SkillCategories.IDENTITY).setResource(Resource.NONE);
    }

    @Override
    public void onInitiate(SkillContainer container) {
        super.onInitiate(container);

        if (!container.getExecutor().getOriginal().m_9236_().f_46443_) {
            // The cast relies on the executor being a ServerPlayer whenever f_46443_ is false.
            ServerPlayer player = (ServerPlayer) container.getExecutor().getOriginal();

            AttributeInstance moveSpeed = player.m_21051_(Attributes.f_22279_);
            // Adding only when no modifier exists under this UUID keeps a repeated onInitiate from
            // adding a second copy; the other four attributes follow the same pattern.
            if (moveSpeed != null && moveSpeed.m_22111_(MOVE_SPEED_UUID) == null) {
                // MULTIPLY_BASE adds 0.5 times the base value, so a base of 0.1 gains 0.05.
                moveSpeed.m_22125_(new AttributeModifier(MOVE_SPEED_UUID, "arcaneOverlordMoveSpeed", 0.5, AttributeModifier.Operation.MULTIPLY_BASE));
            }

            AttributeInstance castMove = player.m_21051_(AttributeRegistry.CASTING_MOVESPEED.get());
            if (castMove != null && castMove.m_22111_(CAST_MOVE_UUID) == null) {
                // ADDITION adds the amount as a flat value; the same holds for the three modifiers
                // below (+1.5, +0.5, +0.5).
                castMove.m_22125_(new AttributeModifier(CAST_MOVE_UUID, "arcaneOverlordCastMoveSpeed", 1.0E9, AttributeModifier.Operation.ADDITION));
            }

            AttributeInstance spellPower = player.m_21051_(AttributeRegistry.SPELL_POWER.get());
            if (spellPower != null && spellPower.m_22111_(SPELL_POWER_UUID) == null) {
                spellPower.m_22125_(new AttributeModifier(SPELL_POWER_UUID, "arcaneOverlordSpellPower", 1.5, AttributeModifier.Operation.ADDITION));
            }

            AttributeInstance cooldown = player.m_21051_(AttributeRegistry.COOLDOWN_REDUCTION.get());
            if (cooldown != null && cooldown.m_22111_(COOLDOWN_UUID) == null) {
                cooldown.m_22125_(new AttributeModifier(COOLDOWN_UUID, "arcaneOverlordCooldown", 0.5, AttributeModifier.Operation.ADDITION));
            }

            AttributeInstance castTime = player.m_21051_(AttributeRegistry.CAST_TIME_REDUCTION.get());
            if (castTime != null && castTime.m_22111_(CAST_TIME_UUID) == null) {
                castTime.m_22125_(new AttributeModifier(CAST_TIME_UUID, "arcaneOverlordCastTime", 0.5, AttributeModifier.Operation.ADDITION));
            }
        }

        // Incoming damage is paid with mana in proportion to its share of max health
        container.getExecutor().getEventListener().addEventListener(PlayerEventListener.EventType.TAKE_DAMAGE_EVENT_ATTACK, DAMAGE_EVENT_UUID, (event) -> {
            PlayerPatch<?> executor = container.getExecutor();
            if (executor instanceof ServerPlayerPatch serverPlayerPatch) {
                ServerPlayer serverPlayer = serverPlayerPatch.getOriginal();
                MagicData magicData = MagicData.getPlayerMagicData(serverPlayer);
                float maxMana = (float) serverPlayer.m_21133_(AttributeRegistry.MAX_MANA.get());
                float mana = magicData.getMana();
                // Float division; a hit larger than the m_21233_ value gives a ratio above 1, so
                // its cost exceeds max mana.
                float ratio = event.getDamage() / container.getExecutor().getOriginal().m_21233_();
                
                // Example: 5 damage against an m_21233_ of 20 gives 0.25; with 100 max mana the
                // hit costs 25 and is paid only if more than 25 mana remains, so exactly 25 lets
                // the damage through.
                if (mana > ratio * maxMana) {
                    magicData.addMana(-ratio * maxMana);
                    // Once the event is cancelled, the lines below still count hurt time and
                    // notify both sides, as a block would.
                    event.setCanceled(true);
                    PlayerPatch<?> self = container.getExecutor();
                    self.countHurtTime(event.getDamage());
                    // The patch of the m_7639_ entity records the holder as its last attack
                    // target, and the m_7640_ patch then gets onAttackBlocked; each ifPresent
                    // skips silently when no matching patch exists.
                    EpicFightCapabilities.getUnparameterizedEntityPatch(event.getDamageSource().m_7639_(), LivingEntityPatch.class).ifPresent(entitypatch -> {
                        entitypatch.setLastAttackEntity(self.getOriginal());
                    });
                    EpicFightCapabilities.getParameterizedEntityPatch(event.getDamageSource().m_7640_(), LivingEntity.class, LivingEntityPatch.class).ifPresent(opponentpatch -> {
                        opponentpatch.onAttackBlocked(event.getDamageSource(), self);
                    });
                }
            }
        }, 0);
    }

    @Override
    public void onRemoved(SkillContainer container) {
        super.onRemoved(container);

        // Mirrors the onInitiate guard, so modifiers are removed on the same side where they were
        // added.
        if (!container.getExecutor().getOriginal().m_9236_().f_46443_) {
            ServerPlayer player = (ServerPlayer) container.getExecutor().getOriginal();

            AttributeInstance moveSpeed = player.m_21051_(Attributes.f_22279_);
            // Removal is keyed to the UUID constants above; null attribute instances are skipped,
            // as in onInitiate.
            if (moveSpeed != null) {
                moveSpeed.m_22120_(MOVE_SPEED_UUID);
            }

            AttributeInstance castMove = player.m_21051_(AttributeRegistry.CASTING_MOVESPEED.get());
            if (castMove != null) {
                castMove.m_22120_(CAST_MOVE_UUID);
            }

            AttributeInstance spellPower = player.m_21051_(AttributeRegistry.SPELL_POWER.get());
            if (spellPower != null) {
                spellPower.m_22120_(SPELL_POWER_UUID);
            }

            AttributeInstance cooldown = player.m_21051_(AttributeRegistry.COOLDOWN_REDUCTION.get());
            if (cooldown != null) {
                cooldown.m_22120_(COOLDOWN_UUID);
            }

            AttributeInstance castTime = player.m_21051_(AttributeRegistry.CAST_TIME_REDUCTION.get());
            if (castTime != null) {
                castTime.m_22120_(CAST_TIME_UUID);
            }
        }

        // Listener removal runs outside the guard, matching the unguarded registration.
        container.getExecutor().getEventListener().removeListener(PlayerEventListener.EventType.TAKE_DAMAGE_EVENT_ATTACK, DAMAGE_EVENT_UUID, 0);
    }

    @Override
    @OnlyIn(Dist.CLIENT)
    public boolean shouldDraw(SkillContainer container) {
        // Returns false so the client never draws this skill.
        return false;
    }
}
