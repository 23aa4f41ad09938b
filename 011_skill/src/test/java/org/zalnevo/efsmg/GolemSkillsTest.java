/*
 * Tests the golem skills in EFSMGSkills against a booted test game. Each test equips skills on the
 * shared player, places owned golems near it, then drives ticks, hits or events and checks golem
 * and player attributes, health and targets. reset empties every skill slot and removes every
 * non-player entity before each test, then adds an owned golem 100 blocks off and an unowned one 4
 * blocks off. othersUntouched then checks that neither changed, so each skill must filter by both
 * distance and ownership.
 */
package org.zalnevo.efsmg;

import dev.xkmc.modulargolems.content.entity.common.AbstractGolemEntity;
import io.netty.buffer.Unpooled;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.zalnevo.efsmg.skill.EFSMGSkills;
import standin.Game;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.entity.eventlistener.AttackEndEvent;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.stream.IntStream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Player P at (0,64,0); its golems (100 hp, attack 10) 4 blocks off; in every test an owned golem 100 blocks off and an unowned one 4 blocks off stay as they are. */
class GolemSkillsTest {
    /**
     * One game is booted for the whole class, so the player and level carry over between tests;
     * reset is what isolates them.
     */
    private static final Game game = Game.boot();
    private static final EntityType<Golem> GOLEM = new EntityType<>(Golem::new, MobCategory.MISC);
    private Golem far;
    private Golem stray;

    static {
        // Gives the test golem 100 for f_22276_ and 10 for f_22281_, and adds f_22283_, f_22279_
        // and f_22284_ at their defaults. The base values asserted elsewhere (0.7 and 4.0) come
        // from this table, so changing it shifts every expected number.
        DefaultAttributes.put(GOLEM, AttributeSupplier.m_22244_().m_22268_(Attributes.f_22276_, 100).m_22268_(Attributes.f_22281_, 10)
                .m_22266_(Attributes.f_22283_).m_22266_(Attributes.f_22279_).m_22266_(Attributes.f_22284_).m_22265_());
    }

    /**
     * Smallest concrete subclass of AbstractGolemEntity, so golems can be built from GOLEM without
     * any other setup.
     */
    static class Golem extends AbstractGolemEntity<Golem, Void> {
        Golem(EntityType<Golem> type, Level level) {
            super(type, level);
        }
    }

    @BeforeEach
    void reset() {
        // Skills are emptied before the entities are dropped, so no skill from the last test is
        // still equipped when the new golems appear.
        for (SkillContainer c : patch().getSkillCapability().skillContainers) {
            c.setSkill(null);
        }
        game.serverLevel.entities().removeIf(e -> !(e instanceof Player));
        game.player.m_6034_(0, 64, 0);
        game.player.m_21153_(20);
        game.player.heard.clear();
        // far is owned but out of range and stray is in range but unowned; each is a control for
        // one of the two filters.
        far = golem(100, 0, true);
        stray = golem(4, 0, false);
    }

    @AfterEach
    void othersUntouched() {
        // Runs after every test, including those that call setSkill(null) with no further tick, so
        // any buff a skill left on these two would show here.
        for (Golem g : List.of(far, stray)) {
            assertEquals(10, g.m_21133_(Attributes.f_22281_), 1e-6);
            assertEquals(0.7, g.m_21133_(Attributes.f_22279_), 1e-6);
            assertEquals(4.0, g.m_21133_(Attributes.f_22283_), 1e-6);
            assertEquals(0, g.m_21230_());
            assertEquals(100, g.m_21233_());
            assertEquals(100, g.m_21223_());
            assertFalse(g.m_20147_());
            assertNull(g.m_5448_());
        }
    }

    private static ServerPlayerPatch patch() {
        return EpicFightCapabilities.getServerPlayerPatch(game.player);
    }

    private static Golem golem(double x, double z, boolean owned) {
        // Golems spawn at height 64, the same as the player, so only x and z set the distance; an
        // unowned golem gets no owner UUID at all.
        Golem g = GOLEM.m_20615_(game.serverLevel);
        g.m_6034_(x, 64, z);
        if (owned) {
            g.setOwnerUUID(game.player.m_20148_());
        }
        game.serverLevel.entities().add(g);
        return g;
    }

    private static List<Golem> golems(int n) {
        // Golem i sits at (4, 64, i+1), so with seven golems the farthest is at about 8.1 blocks
        // from the player and none share a spot.
        return IntStream.range(0, n).mapToObj(i -> golem(4, i + 1, true)).toList();
    }

    private static Mob zombie(double health) {
        // Both the base value of f_22276_ and the current health are set, so zombie(100) really
        // holds 100 and is not clamped to the type's default. It stands at x=3, in reach of the
        // player and of every golem.
        Mob z = (Mob) ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("zombie")).m_20615_(game.serverLevel);
        z.m_21051_(Attributes.f_22276_).m_22100_(health);
        z.m_21153_((float) health);
        z.m_6034_(3, 64, 0);
        game.serverLevel.entities().add(z);
        return z;
    }

    /** The zombie attacks P; true when P took the damage. */
    private static boolean hitPlayer(LivingEntity attacker, float amount) {
        return game.player.m_6469_(attacker.m_269291_().m_269333_(attacker), amount);
    }

    /** Equips the skill in a free slot of its kind, its cooldown ready. */
    private static SkillContainer equip(Skill skill) {
        // Takes the first empty container of the skill's category and throws if none is free, so
        // two skills of one category need two free slots.
        SkillContainer container = Arrays.stream(patch().getSkillCapability().skillContainers)
                .filter(c -> c.getSlot().category() == skill.getCategory() && c.isEmpty()).findFirst().orElseThrow();
        container.setSkill(skill);
        // A stack of 1 is what lets the first requestExecute pass; the tests then use the spent
        // stack to show the cooldown.
        container.setStack(1);
        return container;
    }

    private static void ticks(int n) {
        for (int i = 0; i < n; i++) {
            game.tick();
        }
    }

    @Test
    void golemNexusScalesItsBuffsByFewerGolemsAndStripsThem() {
        List<Golem> golems = golems(4);
        SkillContainer c = equip(EFSMGSkills.GOLEM_NEXUS);
        ticks(20);
        for (Golem g : golems) {
            // With four golems, f_22281_ reads 17.5 from the base of 10, and the modifier under
            // the fixed UUID holds 50.
            assertEquals(17.5, g.m_21133_(Attributes.f_22281_), 1e-6);
            assertEquals(50, g.m_21051_(Attributes.f_22284_).m_22111_(UUID.fromString("a0000001-0000-4000-a000-000000000005")).m_22218_(), 1e-6);
        }
        // After 20 ticks at 80 blocks the golem loses every buff, so the skill re-checks range
        // each time it runs.
        golems.get(3).m_6034_(80, 64, 0);
        ticks(20);
        assertEquals(10, golems.get(3).m_21133_(Attributes.f_22281_), 1e-6);
        assertEquals(0, golems.get(3).m_21230_());
        golems.get(2).m_6034_(80, 64, 0);
        // No tick follows, so removing the skill must strip both the golem still near and golem 2,
        // which was just moved out of range.
        c.setSkill(null);
        assertEquals(10, golems.get(0).m_21133_(Attributes.f_22281_), 1e-6);
        assertEquals(0, golems.get(0).m_21230_());
        assertEquals(10, golems.get(2).m_21133_(Attributes.f_22281_), 1e-6);
        assertEquals(0, golems.get(2).m_21230_());
    }

    @Test
    void arcaneResonanceNeedsGolemCasting() {
        golems(3);
        SkillContainer casting = equip(EFSMGSkills.GOLEM_CASTING);
        equip(EFSMGSkills.ARCANE_RESONANCE);
        ticks(20);
        assertEquals(1.18, game.player.m_21133_(AttributeRegistry.SPELL_POWER.get()), 1e-6);
        assertEquals(1.12, game.player.m_21133_(AttributeRegistry.COOLDOWN_REDUCTION.get()), 1e-6);
        // With Golem Casting gone, both values fall back to 1.0 within 20 ticks even though Arcane
        // Resonance is still equipped.
        casting.setSkill(null);
        ticks(20);
        assertEquals(1.0, game.player.m_21133_(AttributeRegistry.SPELL_POWER.get()), 1e-6);
        assertEquals(1.0, game.player.m_21133_(AttributeRegistry.COOLDOWN_REDUCTION.get()), 1e-6);
    }

    @Test
    void warHornSpeedsGolemsAtTheLastHurtMobFor120Ticks() {
        List<Golem> golems = golems(2);
        Mob zombie = zombie(20);
        // The player hurts the zombie first, so it is the mob the horn sends the golems after.
        zombie.m_6469_(game.player.m_269291_().m_269075_(game.player), 1);
        SkillContainer c = equip(EFSMGSkills.WAR_HORN);
        assertTrue(c.requestExecute(patch(), new FriendlyByteBuf(Unpooled.buffer())));
        for (Golem g : golems) {
            assertEquals(0.7 * 1.6, g.m_21133_(Attributes.f_22279_), 1e-6);
            assertSame(zombie, g.m_5448_());
        }
        assertEquals(SoundEvents.f_215702_.get(0).get(), game.player.heard.get(0));
        assertFalse(c.requestExecute(patch(), new FriendlyByteBuf(Unpooled.buffer())), "the cooldown is spent");
        // After 119 ticks the speed is still 0.7 × 1.6 = 1.12; the 120th tick brings it back to
        // 0.7.
        ticks(119);
        assertEquals(0.7 * 1.6, golems.get(0).m_21133_(Attributes.f_22279_), 1e-6);
        ticks(1);
        assertEquals(0.7, golems.get(0).m_21133_(Attributes.f_22279_), 1e-6);
    }

    @Test
    void guardianShieldAbsorbsOneHitAndGuardsGolemsFor40Ticks() {
        List<Golem> golems = golems(2);
        Mob zombie = zombie(20);
        equip(EFSMGSkills.GUARDIAN_SHIELD);
        // A false return means the 8 damage was cancelled, so health stays at 20.
        assertFalse(hitPlayer(zombie, 8));
        assertEquals(20, game.player.m_21223_());
        assertTrue(golems.stream().allMatch(Golem::m_20147_));
        assertTrue(game.player.heard.contains(SoundEvents.f_12346_));
        ticks(40);
        assertTrue(golems.stream().noneMatch(Golem::m_20147_));
        // The second hit lands in full: 20 − 8 = 12.
        assertTrue(hitPlayer(zombie, 8), "the cooldown is spent");
        assertEquals(12, game.player.m_21223_());
    }

    @Test
    void golemArtilleryHitsBackForTwiceTheGolemsAttack() {
        golems(1);
        Mob zombie = zombie(100);
        equip(EFSMGSkills.GOLEM_ARTILLERY);
        assertTrue(hitPlayer(zombie, 3));
        // The zombie drops from 100 to 80, twice the golem's attack of 10, and the player still
        // takes the 3 damage: 20 − 3 = 17.
        assertEquals(80, zombie.m_21223_());
        assertEquals(17, game.player.m_21223_());
        assertTrue(game.player.heard.contains(SoundEvents.f_215771_));
    }

    @Test
    void golemOverdriveBuffsGolemsWhenAnAttackEndsFor160Ticks() {
        List<Golem> golems = golems(2);
        equip(EFSMGSkills.GOLEM_OVERDRIVE);
        // The attack-end event is fired straight at the listener, so no real attack animation is
        // needed.
        patch().getEventListener().triggerEvents(PlayerEventListener.EventType.ATTACK_PHASE_END_EVENT, new AttackEndEvent(patch()));
        for (Golem g : golems) {
            assertEquals(0.7 * 1.2, g.m_21133_(Attributes.f_22279_), 1e-6);
            assertEquals(4.0 * 1.3, g.m_21133_(Attributes.f_22283_), 1e-6);
        }
        // Golem 0 goes to 30 blocks, yet after 160 ticks it is back to 0.7 like the one that
        // stayed. The buff ends by time, not by range.
        golems.get(0).m_6034_(30, 64, 0);
        ticks(160);
        assertEquals(0.7, golems.get(0).m_21133_(Attributes.f_22279_), 1e-6);
        assertEquals(0.7, golems.get(1).m_21133_(Attributes.f_22279_), 1e-6);
        assertEquals(4.0, golems.get(1).m_21133_(Attributes.f_22283_), 1e-6);
    }

    @Test
    void repairAuraHealsHurtGolemsEvery40Ticks() {
        List<Golem> golems = golems(2);
        golems.get(0).m_21153_(50);
        equip(EFSMGSkills.REPAIR_AURA);
        ticks(39);
        assertEquals(50, golems.get(0).m_21223_());
        ticks(1);
        // At tick 40 the hurt golem goes from 50 to 52, while the unhurt one stays at its full
        // 100.
        assertEquals(52, golems.get(0).m_21223_(), 1e-4);
        assertEquals(100, golems.get(1).m_21223_());
    }

    @Test
    void golemCommanderBuffsStayOneCopyAndGoWithTheSkill() {
        List<Golem> golems = golems(3);
        SkillContainer c = equip(EFSMGSkills.GOLEM_COMMANDER);
        ticks(40);
        // After 40 ticks with three golems, f_22281_ is 11.5 against the base of 10 and f_22279_
        // is 0.77 against 0.7.
        assertEquals(11.5, golems.get(0).m_21133_(Attributes.f_22281_), 1e-6);
        assertEquals(0.77, golems.get(1).m_21133_(Attributes.f_22279_), 1e-6);
        golems.get(2).m_6034_(30, 64, 0);
        ticks(20);
        assertEquals(10, golems.get(2).m_21133_(Attributes.f_22281_), 1e-6);
        golems.get(1).m_6034_(30, 64, 0);
        // Dropping the skill with no tick must at once restore golem 0, still in range, and golem
        // 1, just moved away.
        c.setSkill(null);
        assertEquals(10, golems.get(0).m_21133_(Attributes.f_22281_), 1e-6);
        assertEquals(0.7, golems.get(1).m_21133_(Attributes.f_22279_), 1e-6);
    }

    @Test
    void ironBondGrowsThePlayerByUpToFiveGolems() {
        List<Golem> golems = golems(7);
        equip(EFSMGSkills.IRON_BOND);
        ticks(1);
        // Seven golems give the same result as five: f_22276_ rises by 20 to 40 and m_21230_ to
        // 10, which fits 4 and 2 per golem for five.
        assertEquals(40, game.player.m_21233_());
        assertEquals(10, game.player.m_21230_());
        golems.forEach(Golem::m_146870_);
        ticks(1);
        assertEquals(20, game.player.m_21233_());
        assertEquals(0, game.player.m_21230_());
    }

    @Test
    void magneticBarrierSplitsAHitOverTwoOrMoreGolems() {
        List<Golem> golems = golems(3);
        golems.forEach(g -> g.m_21153_(50));
        Mob zombie = zombie(20);
        equip(EFSMGSkills.MAGNETIC_BARRIER);
        boolean canceled = false;
        // The split does not happen on every hit, so the hit is retried up to 100 times, with
        // health reset to 20 before each try.
        for (int i = 0; i < 100 && !canceled; i++) {
            game.player.m_21153_(20);
            canceled = !hitPlayer(zombie, 12);
        }
        assertTrue(canceled);
        assertEquals(20, game.player.m_21223_());
        // The cancelled 12 damage is shared by the three golems, 4 each, taking them from 50 to
        // 46.
        golems.forEach(g -> assertEquals(46, g.m_21223_(), 1e-4));
        golems.get(1).m_146870_();
        golems.get(2).m_146870_();
        // With one golem left the split never happens: twenty hits in a row all land, 20 − 12 = 8.
        for (int i = 0; i < 20; i++) {
            game.player.m_21153_(20);
            assertTrue(hitPlayer(zombie, 12));
            assertEquals(8, game.player.m_21223_());
        }
    }

    @Test
    void soulLinkMovesGolemHealthToALowPlayerOnceIn60Ticks() {
        List<Golem> golems = golems(2);
        Mob zombie = zombie(20);
        equip(EFSMGSkills.SOUL_LINK);
        // Moves the player's f_19797_ counter 100 ahead before the first link.
        game.player.f_19797_ += 100;
        game.player.m_21153_(4);
        hitPlayer(zombie, 2);
        // The first low-health hit takes 15 from each of the two golems (100 → 85), and the player
        // ends at 18 rather than 4 − 2.
        golems.forEach(g -> assertEquals(85, g.m_21223_(), 1e-4));
        assertEquals(18, game.player.m_21223_(), 1e-4);
        game.player.m_21153_(4);
        // The second hit comes within 60 ticks of the first, so the golems stay at 85 and the
        // player simply drops from 4 to 2.
        hitPlayer(zombie, 2);
        golems.forEach(g -> assertEquals(85, g.m_21223_(), 1e-4));
        assertEquals(2, game.player.m_21223_(), 1e-4);
    }
}
