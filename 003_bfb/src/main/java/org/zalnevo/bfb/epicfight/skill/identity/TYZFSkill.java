/*
 * Grants an identity skill that, while held, stacks flat additive attribute modifiers on vanilla,
 * Forge, Epic Fight and Iron's Spellbooks attributes, and takes them off again when the skill is
 * removed. Removal finds each modifier only by its UUID and attribute, so the lists in onInitiate
 * and onRemoved have to match entry for entry. On each updateContainer call for a server player,
 * the skill heals the player. Once health is full, it tops up absorption instead, to a cap. It
 * also clears some effects every twentieth tick and drains mana.
 */
package org.zalnevo.bfb.epicfight.skill.identity;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import java.util.ArrayList;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.common.ForgeMod;

import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillBuilder;
import yesman.epicfight.skill.SkillCategories;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.entity.ai.attribute.EpicFightAttributes;

public class TYZFSkill extends Skill {
    public TYZFSkill(SkillBuilder<? extends Skill> builder) { super(builder); }

    /**
     * Builder used to register the skill: it is placed in the identity category and consumes no
     * skill resource.
     */
    public static SkillBuilder<TYZFSkill> createConnectRootSkillBuilder() {
        return new SkillBuilder<TYZFSkill>().setCategory(SkillCategories.IDENTITY).setResource(Resource.NONE);
    }
    /**
     * Applies one flat ADDITION modifier to the executor's attribute. The UUID is first passed to
     * m_22120_, the same call removeAttributeModifier makes on its own, and only then does
     * m_22125_ add the new modifier. When the attribute lookup returns null, nothing is changed.
     */
    private static void addAttributeModifier(SkillContainer container, float amount, UUID uuid, String name, Attribute attribute) {
        final AttributeModifier am = new AttributeModifier(uuid, name, amount, AttributeModifier.Operation.ADDITION);
        final AttributeInstance ai = container.getExecutor().getOriginal().m_21051_(attribute);
        if (ai != null) { ai.m_22120_(uuid); ai.m_22125_(am); }
    }
    /**
     * Counterpart of addAttributeModifier: it looks up the same attribute and passes only the
     * UUID, so the amount and name used when adding play no part in removal. A null lookup is
     * skipped.
     */
    private static void removeAttributeModifier(SkillContainer container, UUID uuid, Attribute attribute) {
        final AttributeInstance ai = container.getExecutor().getOriginal().m_21051_(attribute);
        if (ai != null) { ai.m_22120_(uuid); }
    }

    @Override
    public void onInitiate(SkillContainer container) {
        super.onInitiate(container);
        // Modifiers are applied only when the executor's level reports f_46443_ as false;
        // onRemoved uses the same test, so adding and removing happen on the same side.
        if (!container.getExecutor().getOriginal().m_9236_().f_46443_) {
            // Minecraft attributes
            addAttributeModifier(container, 100f, UUID.fromString("0aa15453-26e2-4e85-8042-1fe4c73a8c3c"), "armor", Attributes.f_22284_);
            addAttributeModifier(container, 100f, UUID.fromString("0aa15453-26e2-4e85-8042-1fe4c73a7c3c"), "knockback_resistance", Attributes.f_22278_);
            addAttributeModifier(container, 150f, UUID.fromString("0aa15453-26e2-4e85-8042-1fe4c74a7c3c"), "max_health", Attributes.f_22276_);
            addAttributeModifier(container, 2f, UUID.fromString("0aa15453-26e2-4e85-8042-1fe4c75a7c3c"), "attack_speed", Attributes.f_22283_);
            addAttributeModifier(container, 1.5f, UUID.fromString("0aa15453-26e2-4e85-8042-1fe4c75a8c3c"), "jump_strength", Attributes.f_22288_);
            addAttributeModifier(container, 0.1f, UUID.fromString("0aa15453-26e2-4e85-8042-1fe4c75a8c4c"), "movement_speed", Attributes.f_22279_);
            addAttributeModifier(container, 60f, UUID.fromString("0aa15453-26e2-4e85-8442-1fe4c75a8c4c"), "armor_toughness", Attributes.f_22285_);
            // Step height and swim speed share one UUID; the two stay apart because each helper
            // call looks up its own attribute.
            addAttributeModifier(container, 4f, UUID.fromString("0aa15453-26e2-4e85-8042-1fe3c75a8c4c"), "step_height_addition", ForgeMod.STEP_HEIGHT_ADDITION.get());
            addAttributeModifier(container, 2f, UUID.fromString("0aa15453-26e2-4e85-8042-1fe3c75a8c4c"), "swim_speed", ForgeMod.SWIM_SPEED.get());
            // Epic Fight attributes
            addAttributeModifier(container, 400, UUID.fromString("0aa15453-26e2-4e85-8042-1fe4c65a8c4c"), "max_stamina", EpicFightAttributes.MAX_STAMINA.get());
            addAttributeModifier(container, 3f, UUID.fromString("0aa15453-26e2-4e85-8042-1fe4c66a8c4c"), "stamina_regen", EpicFightAttributes.STAMINA_REGEN.get());
            addAttributeModifier(container, 50f, UUID.fromString("0aa15453-26e2-4e85-8042-2fe4c66a8c5c"), "armor_negation", EpicFightAttributes.ARMOR_NEGATION.get());
            addAttributeModifier(container, 50f, UUID.fromString("0aa15453-26e2-4e85-8042-4fe4c66a8c5c"), "impact", EpicFightAttributes.IMPACT.get());
            // I.S. attributes
            addAttributeModifier(container, -100000f, UUID.fromString("0aa15453-26e2-4e85-8042-1fe4c63a8c1c"), "mana_regen", AttributeRegistry.MANA_REGEN.get());
            // Max mana and spell power get the same -100000 flat amount as mana regeneration
            // above; these three are the only negative modifiers here.
            addAttributeModifier(container, -100000f, UUID.fromString("0aa15453-26e2-4e85-8042-1fe4c63a4c1c"), "max_mana", AttributeRegistry.MAX_MANA.get());
            addAttributeModifier(container, -100000f, UUID.fromString("0aa15453-26e2-4e85-8042-1fe4c63a4c2c"), "spell_power", AttributeRegistry.SPELL_POWER.get());
        }
    }
    @Override
    public void onRemoved(SkillContainer container) {
        super.onRemoved(container);
        // Every call below must reuse the UUID and attribute of its partner in onInitiate. Because
        // removal is keyed only by that pair, a changed UUID here would leave the matching
        // modifier on the entity after the skill is gone.
        if (!container.getExecutor().getOriginal().m_9236_().f_46443_) {
            // Minecraft attributes
            removeAttributeModifier(container, UUID.fromString("0aa15453-26e2-4e85-8042-1fe4c73a8c3c"), Attributes.f_22284_);
            removeAttributeModifier(container, UUID.fromString("0aa15453-26e2-4e85-8042-1fe4c73a7c3c"), Attributes.f_22278_);
            removeAttributeModifier(container, UUID.fromString("0aa15453-26e2-4e85-8042-1fe4c74a7c3c"), Attributes.f_22276_);
            removeAttributeModifier(container, UUID.fromString("0aa15453-26e2-4e85-8042-1fe4c75a7c3c"), Attributes.f_22283_);
            removeAttributeModifier(container, UUID.fromString("0aa15453-26e2-4e85-8042-1fe4c75a8c3c"), Attributes.f_22288_);
            removeAttributeModifier(container, UUID.fromString("0aa15453-26e2-4e85-8042-1fe4c75a8c4c"), Attributes.f_22279_);
            removeAttributeModifier(container, UUID.fromString("0aa15453-26e2-4e85-8442-1fe4c75a8c4c"), Attributes.f_22285_);
            removeAttributeModifier(container, UUID.fromString("0aa15453-26e2-4e85-8042-1fe3c75a8c4c"), ForgeMod.STEP_HEIGHT_ADDITION.get());
            removeAttributeModifier(container, UUID.fromString("0aa15453-26e2-4e85-8042-1fe3c75a8c4c"), ForgeMod.SWIM_SPEED.get());
            // Epic Fight attributes
            removeAttributeModifier(container, UUID.fromString("0aa15453-26e2-4e85-8042-1fe4c65a8c4c"), EpicFightAttributes.MAX_STAMINA.get());
            removeAttributeModifier(container, UUID.fromString("0aa15453-26e2-4e85-8042-1fe4c66a8c4c"), EpicFightAttributes.STAMINA_REGEN.get());
            removeAttributeModifier(container, UUID.fromString("0aa15453-26e2-4e85-8042-2fe4c66a8c5c"), EpicFightAttributes.ARMOR_NEGATION.get());
            removeAttributeModifier(container, UUID.fromString("0aa15453-26e2-4e85-8042-4fe4c66a8c5c"), EpicFightAttributes.IMPACT.get());
            // I.S. attributes
            removeAttributeModifier(container, UUID.fromString("0aa15453-26e2-4e85-8042-1fe4c63a8c1c"), AttributeRegistry.MANA_REGEN.get());
            removeAttributeModifier(container, UUID.fromString("0aa15453-26e2-4e85-8042-1fe4c63a4c1c"), AttributeRegistry.MAX_MANA.get());
            removeAttributeModifier(container, UUID.fromString("0aa15453-26e2-4e85-8042-1fe4c63a4c2c"), AttributeRegistry.SPELL_POWER.get());
        }
    }

    @Override
    public void updateContainer(SkillContainer container) {
        super.updateContainer(container);
        // Everything below is skipped when f_46443_ is set, matching the guard in onInitiate and
        // onRemoved.
        if (container.getExecutor().getOriginal().m_9236_().f_46443_) return;

        // Only ServerPlayerPatch executors are handled; any other executor gets no healing, effect
        // clearing or mana drain.
        if(container.getExecutor() instanceof ServerPlayerPatch playerPatch) {
            ServerPlayer player = playerPatch.getOriginal();
            // Healing effect; at full health the surplus goes into absorption up to a cap
            int tick = player.f_19797_;
            float health = player.m_21223_();
            float maxHealth = player.m_21233_();
            // Below max health, each call adds HEAL_PER_TICK (0.5) through m_5634_.
            if (health < maxHealth) { player.m_5634_(HEAL_PER_TICK); }
            else {
                float absorption = player.m_6103_();
                // The cap scales with max health. With maxHealth 40 the cap is 40 * 0.5 = 20, and
                // each call adds 0.5 * 0.5 = 0.25. From 19.9 absorption the next call gives
                // min(20, 20.15) = 20, after which the check fails and absorption stops growing.
                float absorptionCap = maxHealth * ABSORPTION_CAP;
                if (absorption < absorptionCap) {
                    player.m_7911_(Math.min(absorptionCap, absorption + HEAL_PER_TICK * OVERHEAL_EFFICIENCY));
                }
            }
            // tick is read from f_19797_ at the start of the call. Clearing runs only when tick is
            // a multiple of 20 (for example 0, 20, 40), so far less often than the healing above.
            if (tick%20==0) {
                clearDebuffs(player);
            }
            // Drain mana
            MagicData playerMagicData = MagicData.getPlayerMagicData(player);
            // A flat 100 mana is subtracted on every call, in addition to the mana modifiers set
            // in onInitiate.
            playerMagicData.addMana(-100f);
        }
    }

    /**
     * Removes each active effect whose type returns false from m_19486_(). The effects are copied
     * into a new ArrayList first, so removing them inside the loop does not change the collection
     * being walked.
     */
    private static void clearDebuffs(ServerPlayer player) {
        for (MobEffectInstance inst : new ArrayList<>(player.m_21220_())) {
            if (!inst.m_19544_().m_19486_()) { player.m_21195_(inst.m_19544_()); }
        }
    }

    /**
     * Always returns false; the annotation limits this method to the client distribution.
     */
    @OnlyIn(Dist.CLIENT)
    public boolean shouldDraw(SkillContainer container) { return false; }

    /**
     * Tuning for updateContainer. HEAL_PER_TICK is the health added per call, and ABSORPTION_CAP
     * is the fraction of max health that absorption may reach. OVERHEAL_EFFICIENCY scales how much
     * of HEAL_PER_TICK becomes absorption once health is full.
     */
    private static final float HEAL_PER_TICK       = 0.5f;
    private static final float ABSORPTION_CAP      = 0.5f;
    private static final float OVERHEAL_EFFICIENCY = 0.5f;
}
