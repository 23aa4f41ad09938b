/*
 * Runs the efs_iss skills against one booted game. Each test equips a skill into an empty slot of
 * the matching category on P, then drives mana changes, hits, casts or game ticks, and checks
 * mana, health, attributes or skill data. The game and the cast log are static and shared, so
 * reset empties every skill slot, removes every non-player entity, restores P's baseline and the
 * worn-book table, and spawns a fresh zombie before each test. The two spells registered here do
 * nothing but log their casts, so a test can assert the exact chain of casts a skill triggers.
 */
package org.zalnevo.efsiss;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.util.Utils;
import io.redspace.ironsspellbooks.capabilities.magic.SpellContainer;
import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.damage.SpellDamageSource;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.zalnevo.efsiss.skill.EFSISSSkillDataKeys;
import org.zalnevo.efsiss.skill.EFSISSSkills;
import standin.Game;
import yesman.epicfight.main.EpicFightExtensions;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.entity.eventlistener.DealDamageEvent;
import yesman.epicfight.world.entity.eventlistener.ModifyAttackSpeedEvent;
import yesman.epicfight.world.entity.eventlistener.ModifyBaseDamageEvent;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener.EventType;
import yesman.epicfight.world.item.EpicFightItems;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Player P: max health 20, max mana 200, mana 100, at tick 1000; a zombie beside it. */
class SpellSkillsTest {
    /**
     * One game serves every test, so any state a test changes has to be undone in reset rather
     * than by booting again.
     */
    private static final Game game = Game.boot();
    /** Each cast: spell id, level, source. */
    private static final List<String> casts = new ArrayList<>();
    /**
     * Registered once at class load. A skill that changes spell levels or chains casts shows up
     * only as entries in casts.
     */
    private static final AbstractSpell FIREBALL = SpellRegistry.register(spell("fireball"));
    private static final AbstractSpell ICE = SpellRegistry.register(spell("ice"));
    /**
     * Replaced by a new zombie in each reset, so damage dealt to it in one test never carries
     * over.
     */
    private Mob zombie;

    /**
     * Anonymous spell whose id is irons_spellbooks plus the given name. For example, a level-3
     * spellbook cast of fireball that no skill alters logs "fireball 3 SPELLBOOK".
     */
    private static AbstractSpell spell(String name) {
        return new AbstractSpell() {
            @Override
            public ResourceLocation getSpellResource() {
                return new ResourceLocation("irons_spellbooks", name);
            }

            @Override
            public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
                casts.add(name + " " + spellLevel + " " + castSource);
            }
        };
    }

    @BeforeEach
    void reset() {
        // Slots are emptied before anything else, so no skill from the last test sees the resets
        // below.
        for (SkillContainer c : patch().getSkillCapability().skillContainers) {
            c.setSkill(null);
        }
        // Only players stay; zombies and anything else spawned by earlier tests are dropped.
        game.serverLevel.entities().removeIf(e -> !(e instanceof Player));
        // These calls restore the baseline the class comment lists; tests such as
        // manaFortificationAddsHealthByMaxMana change it.
        game.player.m_21051_(AttributeRegistry.MAX_MANA.get()).m_22100_(200);
        game.player.m_21153_(20);
        game.player.m_7911_(0);
        game.player.m_6034_(0, 64, 0);
        game.player.f_19797_ = 1000;
        // Mana of 100 out of 200 leaves room both to spend and to gain. The equip-only test
        // asserts that it stays exactly 100.
        mana().setMana(100);
        // WORN_SPELLBOOKS is a static map, so a book put there by wearSpellbook would otherwise
        // stay for later tests.
        Utils.WORN_SPELLBOOKS.clear();
        casts.clear();
        // Built from the registry's zombie type and added to the level by hand, two along x from
        // P.
        zombie = (Mob) ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("zombie")).m_20615_(game.serverLevel);
        zombie.m_6034_(2, 64, 0);
        game.serverLevel.entities().add(zombie);
    }

    private static ServerPlayerPatch patch() {
        return EpicFightCapabilities.getServerPlayerPatch(game.player);
    }

    private static MagicData mana() {
        return MagicData.getPlayerMagicData(game.player);
    }

    /**
     * Takes the first empty container whose slot category matches the skill's. orElseThrow fails
     * the test once every slot of that category is filled.
     */
    private static SkillContainer equip(Skill skill) {
        SkillContainer container = Arrays.stream(patch().getSkillCapability().skillContainers)
                .filter(c -> c.getSlot().category() == skill.getCategory() && c.isEmpty()).findFirst().orElseThrow();
        container.setSkill(skill);
        return container;
    }

    /**
     * Each pass advances the whole game one tick, so the timing assertions count ticks from each
     * call.
     */
    private static void ticks(int n) {
        for (int i = 0; i < n; i++) {
            game.tick();
        }
    }

    private static double value(Attribute attribute) {
        return game.player.m_21133_(attribute);
    }

    /** The zombie attacks P; true when P took the damage. */
    private boolean zombieHits(float amount) {
        // The damage source is built from the zombie, so a skill reacting to the attacker can find
        // it.
        return game.player.m_6469_(zombie.m_269291_().m_269333_(zombie), amount);
    }

    /** P wears a spellbook holding Fireball (slot 0) and Ice (slot 1). */
    private static void wearSpellbook() {
        // A plain item becomes a spellbook here only through the spell container set on it and the
        // WORN_SPELLBOOKS entry.
        ItemStack book = new ItemStack(new Item(new Item.Properties()));
        // Two slots, both spells at level 1. Index 1 holds Ice, the spell the Arcane Overlord test
        // sees chained.
        SpellContainer spells = new SpellContainer(2);
        spells.addSpellAtIndex(FIREBALL, 1, 0, false);
        spells.addSpellAtIndex(ICE, 1, 1, false);
        ISpellContainer.set(book, spells);
        Utils.WORN_SPELLBOOKS.put(game.player, book);
    }

    @Test
    void skillTabIsHandedToEpicFight() {
        assertEquals(EFSISSMod.EFSISS_SKILLS_TAB.get(), ForgeRegistries.CREATIVE_MODE_TABS.getValue(new ResourceLocation("efs_iss", "efs_iss_skills")));
        assertEquals("itemGroup.efs_iss.skills", ((TranslatableContents) EFSISSMod.EFSISS_SKILLS_TAB.get().m_40786_().m_214077_()).m_237508_());
        assertEquals(EpicFightItems.SKILLBOOK.get(), EFSISSMod.EFSISS_SKILLS_TAB.get().m_40787_().m_41720_());
        // Finds the efs_iss entry among the loaded mods and reads the EpicFightExtensions it
        // registered. orElseThrow fails when there is none.
        EpicFightExtensions ext = game.mods.stream().filter(m -> m.id().equals("efs_iss"))
                .map(m -> (EpicFightExtensions) m.context().extensionPoints.get(EpicFightExtensions.class).get()).findFirst().orElseThrow();
        assertEquals(EFSISSMod.EFSISS_SKILLS_TAB.get(), ext.skillBookCreativeTab().get());
    }

    @Test
    void twentySkillsAndTheDataKeysAreBuilt() throws Exception {
        // Each public field must hold a skill registered under efs_iss with the field name in
        // lower case; for example, MAGIC_SWORD must be efs_iss:magic_sword.
        for (Field f : EFSISSSkills.class.getFields()) {
            assertEquals(new ResourceLocation("efs_iss", f.getName().toLowerCase()), ((Skill) f.get(null)).getRegistryName());
        }
        // Adding or removing a public skill field means changing this count.
        assertEquals(20, EFSISSSkills.class.getFields().length);
        assertEquals(0, EFSISSSkillDataKeys.FRENZY_STACKS.get().defaultValue());
    }

    @Test
    void skillsWithoutEffectsEquipInTheirSlots() {
        // Each of these ten skills is equipped, ticked once and removed in turn. Mana must stay
        // 100 and the value 20 must hold after each one, so none of them changes either on its
        // own.
        for (Skill skill : List.of(EFSISSSkills.MAGIC_SWORD, EFSISSSkills.AUTO_HEAL, EFSISSSkills.RAPID_CHANT, EFSISSSkills.BREATHE_AGAIN,
                EFSISSSkills.AGAINST_MAGIC, EFSISSSkills.RESERVE_MANA, EFSISSSkills.CONNECT_ROOT, EFSISSSkills.HASTY_CASTING,
                EFSISSSkills.MANA_SHIELD, EFSISSSkills.MANA_MIRAGE)) {
            SkillContainer c = equip(skill);
            assertTrue(patch().getSkillCapability().isEquipping(skill), skill.toString());
            ticks(1);
            c.setSkill(null);
            assertEquals(100, mana().getMana());
            assertEquals(20, game.player.m_21223_());
        }
    }

    @Test
    void bloodIntoManaPaysManaInHealthAboveOneFifth() {
        // With the value at 20, a spend of 30 mana is paid as 3, a tenth, leaving 17 and mana
        // unchanged. At 5, paying 3 would leave 2, under 4 (a fifth of 20), and the 30 comes out
        // of mana instead: 100 to 70.
        equip(EFSISSSkills.BLOOD_INTO_MANA);
        mana().addMana(-30);
        assertEquals(100, mana().getMana());
        assertEquals(17, game.player.m_21223_(), 1e-4);
        game.player.m_21153_(5);
        mana().addMana(-30);
        assertEquals(70, mana().getMana());
        assertEquals(5, game.player.m_21223_());
    }

    @Test
    void spikeShieldHurtsTheAttackerByTheManaShare() {
        // The zombie starts at 20. After its 10-point hit, it reads 15 and P reads 10.
        equip(EFSISSSkills.SPIKE_SHIELD);
        assertTrue(zombieHits(10));
        assertEquals(15, zombie.m_21223_(), 1e-4);
        assertEquals(10, game.player.m_21223_());
    }

    @Test
    void deepMeditationRestoresManaAfter20StillTicks() {
        // Twenty ticks give nothing; the 21st adds 20 mana. After P is placed at x 1, the count
        // starts over, so the next gain again comes on the 21st tick: 120 to 140.
        equip(EFSISSSkills.DEEP_MEDITATION);
        ticks(20);
        assertEquals(100, mana().getMana());
        ticks(1);
        assertEquals(120, mana().getMana());
        game.player.m_6034_(1, 64, 0);
        ticks(20);
        assertEquals(120, mana().getMana());
        ticks(1);
        assertEquals(140, mana().getMana());
    }

    @Test
    void spellSurgeSpeedsThePlayerFor60TicksAfterACast() {
        // A cast held for one tick and then reset triggers the buff. One tick later the modifier
        // reads 0.6, so speed is 0.1 × 1.6 = 0.16. That holds for 59 more ticks, and on tick 60 it
        // is back to 0.1.
        equip(EFSISSSkills.SPELL_SURGE);
        mana().initiateCast(FIREBALL);
        ticks(1);
        mana().resetCastingState();
        ticks(1);
        assertEquals(0.6, game.player.m_21051_(Attributes.f_22279_).m_22111_(UUID.fromString("d600c850-b93d-4f20-a411-8f47c4eae101")).m_22218_(), 1e-6);
        ticks(59);
        assertEquals(0.16, value(Attributes.f_22279_), 1e-6);
        ticks(1);
        assertEquals(0.1, value(Attributes.f_22279_), 1e-6);
    }

    @Test
    void overflowTurnsFullManaIntoAbsorptionUpToAFifthOfHealth() {
        // At 199 of 200 mana, one tick gives 1 absorption and three more give 4, a fifth of 20. A
        // fifth tick adds nothing.
        equip(EFSISSSkills.OVERFLOW);
        mana().setMana(199);
        ticks(1);
        assertEquals(1, game.player.m_6103_(), 1e-6);
        ticks(3);
        assertEquals(4, game.player.m_6103_(), 1e-6);
        ticks(1);
        assertEquals(4, game.player.m_6103_(), 1e-6);
    }

    @Test
    void desperationSpeedsCastingBelow35PercentHealth() {
        // A value of 6 out of 20 is 30%, under 35%, so both reductions read 1.3 after a tick. At 8
        // (40%), the next tick returns both to 1.0.
        equip(EFSISSSkills.DESPERATION);
        game.player.m_21153_(6);
        ticks(1);
        assertEquals(1.3, value(AttributeRegistry.COOLDOWN_REDUCTION.get()), 1e-6);
        assertEquals(1.3, value(AttributeRegistry.CAST_TIME_REDUCTION.get()), 1e-6);
        game.player.m_21153_(8);
        ticks(1);
        assertEquals(1.0, value(AttributeRegistry.COOLDOWN_REDUCTION.get()), 1e-6);
        assertEquals(1.0, value(AttributeRegistry.CAST_TIME_REDUCTION.get()), 1e-6);
    }

    @Test
    void manaFortificationAddsHealthByMaxMana() {
        // With max mana raised to 250, equipping shows 40, 20 above the base; unequipping restores
        // 20.
        game.player.m_21051_(AttributeRegistry.MAX_MANA.get()).m_22100_(250);
        SkillContainer c = equip(EFSISSSkills.MANA_FORTIFICATION);
        assertEquals(40, game.player.m_21233_(), 1e-4);
        c.setSkill(null);
        assertEquals(20, game.player.m_21233_());
    }

    @Test
    void echoCastCutsASpendWithin50TicksTo70Percent() {
        // At tick 100 the first spend of 40 is full: 100 to 60. At tick 120, 20 ticks later, the
        // same spend is cut to 70%, 28, leaving 72. At tick 200, 80 ticks after that, it is full
        // again: 72 to 32.
        equip(EFSISSSkills.ECHO_CAST);
        game.player.f_19797_ = 100;
        mana().addMana(-40);
        assertEquals(60, mana().getMana(), 1e-4);
        game.player.f_19797_ = 120;
        mana().setMana(100);
        mana().addMana(-40);
        assertEquals(72, mana().getMana(), 1e-4);
        game.player.f_19797_ = 200;
        mana().addMana(-40);
        assertEquals(32, mana().getMana(), 1e-4);
    }

    @Test
    void bloodIntoManaGoesBeforeEchoCast() {
        // Both spends are paid from health at a tenth, 4 each, so 20 goes to 16 and then 12 while
        // mana stays 100. The second spend comes 10 ticks after the first and is not cut to 70%,
        // which would have cost 2.8 instead.
        equip(EFSISSSkills.BLOOD_INTO_MANA);
        equip(EFSISSSkills.ECHO_CAST);
        mana().addMana(-40);
        game.player.f_19797_ += 10;
        mana().addMana(-40);
        assertEquals(100, mana().getMana());
        assertEquals(12, game.player.m_21223_(), 1e-4);
    }

    @Test
    void arcaneOverlordBuffsPaysHitsWithManaAndChainsCasts() {
        // Equipping alone raises speed from 0.1 to 0.15, adds the casting move-speed modifier,
        // sets spell power to 2.5 and sets both reductions to 1.5.
        SkillContainer c = equip(EFSISSSkills.ARCANE_OVERLORD);
        assertEquals(0.15, value(Attributes.f_22279_), 1e-6);
        assertNotNull(game.player.m_21051_(AttributeRegistry.CASTING_MOVESPEED.get()).m_22111_(UUID.fromString("c511b740-a82c-4f19-a311-7f36b3e9e103")));
        assertEquals(2.5, value(AttributeRegistry.SPELL_POWER.get()), 1e-6);
        assertEquals(1.5, value(AttributeRegistry.COOLDOWN_REDUCTION.get()), 1e-6);
        assertEquals(1.5, value(AttributeRegistry.CAST_TIME_REDUCTION.get()), 1e-6);

        // A 5-point hit is refused, costs 50 mana (100 to 50) and takes no health. At 10 mana the
        // hit lands.
        assertFalse(zombieHits(5));
        assertEquals(50, mana().getMana(), 1e-4);
        assertEquals(20, game.player.m_21223_());
        mana().setMana(10);
        assertTrue(zombieHits(5), "too little mana: the hit lands");

        // With the book worn and 130 mana, one level-3 Fireball cast logs three Ice casts at level
        // 6 with source NONE, then Fireball itself at level 6.
        wearSpellbook();
        mana().setMana(130);
        FIREBALL.castSpell(game.serverLevel, 3, game.player, CastSource.SPELLBOOK);
        assertEquals(List.of("ice 6 NONE", "ice 6 NONE", "ice 6 NONE", "fireball 6 SPELLBOOK"), casts);

        // After P's 10-point spell hit on the zombie, mana reads 133.
        DamageSources.applyDamage(zombie, 10, SpellDamageSource.source(game.player, FIREBALL));
        assertEquals(133, mana().getMana(), 1e-4);

        // Unequipping takes back every change made on equip, returning each value to its base.
        c.setSkill(null);
        assertEquals(0.1, value(Attributes.f_22279_), 1e-6);
        assertNull(game.player.m_21051_(AttributeRegistry.CASTING_MOVESPEED.get()).m_22111_(UUID.fromString("c511b740-a82c-4f19-a311-7f36b3e9e103")));
        assertEquals(1.0, value(AttributeRegistry.SPELL_POWER.get()), 1e-6);
        assertEquals(1.0, value(AttributeRegistry.COOLDOWN_REDUCTION.get()), 1e-6);
        assertEquals(1.0, value(AttributeRegistry.CAST_TIME_REDUCTION.get()), 1e-6);
    }

    @Test
    void spellbladeAscendantWorksOnlyBesideMagicSword() {
        SkillContainer c = equip(EFSISSSkills.SPELLBLADE_ASCENDANT);
        mana().setMana(50);
        // Without Magic Sword, the 10-point attack event changes neither the zombie nor mana.
        patch().getEventListener().triggerEvents(EventType.DEAL_DAMAGE_EVENT_ATTACK, new DealDamageEvent.Attack(patch(), zombie, null, 10));
        assertEquals(20, zombie.m_21223_());
        assertEquals(50, mana().getMana());

        equip(EFSISSSkills.MAGIC_SWORD);
        // Beside Magic Sword, the same event leaves the zombie at 12.5 and raises mana from 50 to
        // 60. It also adds one frenzy stack and 1 absorption.
        patch().getEventListener().triggerEvents(EventType.DEAL_DAMAGE_EVENT_ATTACK, new DealDamageEvent.Attack(patch(), zombie, null, 10));
        assertEquals(12.5, zombie.m_21223_(), 1e-4);
        assertEquals(60, mana().getMana(), 1e-4);
        assertEquals(1, c.getDataManager().getDataValue(EFSISSSkillDataKeys.FRENZY_STACKS.get()));
        assertEquals(1, game.player.m_6103_(), 1e-6);
        // With one stack, attack speed 1.0 becomes 1.2, and after a tick spell power reads 2.0.
        ModifyAttackSpeedEvent speed = new ModifyAttackSpeedEvent(patch(), 1.0f);
        patch().getEventListener().triggerEvents(EventType.MODIFY_ATTACK_SPEED_EVENT, speed);
        assertEquals(1.2f, speed.getAttackSpeed(), 1e-6);
        ticks(1);
        assertEquals(2.0, value(AttributeRegistry.SPELL_POWER.get()), 1e-6);

        // A level-3 cast now runs at level 4, and a base damage of 10 becomes 30.
        FIREBALL.castSpell(game.serverLevel, 3, game.player, CastSource.SPELLBOOK);
        assertEquals(List.of("fireball 4 SPELLBOOK"), casts);
        ModifyBaseDamageEvent<?> damage = new ModifyBaseDamageEvent<>(patch(), 10);
        patch().getEventListener().triggerEvents(EventType.MODIFY_DAMAGE_EVENT, (ModifyBaseDamageEvent) damage);
        assertEquals(30, damage.getDamage(), 1e-4);

        // Sixty ticks later the stacks are back to 0 and spell power is back to 1.0.
        ticks(60);
        assertEquals(0, c.getDataManager().getDataValue(EFSISSSkillDataKeys.FRENZY_STACKS.get()));
        assertEquals(1.0, value(AttributeRegistry.SPELL_POWER.get()), 1e-6);
    }
}
