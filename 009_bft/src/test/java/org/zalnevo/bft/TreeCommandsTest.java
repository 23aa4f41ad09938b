/*
 * Runs the bftree commands as Alice and checks each return value, the chat reply, and the
 * resulting skill data, attribute bonuses and clipboard. A return of 1 marks success. A return of
 * 0 marks a refused input: a zero or negative amount, an unknown profession, or a caller without
 * operator level. The listing commands return how many entries they copied. Each test starts from
 * Tree.fresh, so points, profession and bonuses begin empty.
 */
package org.zalnevo.bft;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.zalnevo.bft.capability.PlayerSkillData;
import org.zalnevo.bft.ui.ClientSkillDataCache;
import yesman.epicfight.api.data.reloader.SkillManager;
import yesman.epicfight.api.forgeevent.SkillBuildEvent;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillCategories;
import yesman.epicfight.skill.SkillBuilder;
import yesman.epicfight.skill.passive.PassiveSkill;

import java.util.stream.StreamSupport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.zalnevo.bft.Tree.bonus;
import static org.zalnevo.bft.Tree.game;
import static org.zalnevo.bft.Tree.lastMessage;
import static org.zalnevo.bft.Tree.mc;

class TreeCommandsTest {
    private PlayerSkillData data;

    @BeforeEach
    void reset() {
        data = Tree.fresh();
    }

    /** 10 points; warrior active with wa_root unlocked. */
    private void warriorWithRoot() {
        // Ten points are enough for the root; after it is unlocked, the warrior has 5 of them
        // left, as the data test shows.
        data.setSkillPoints(10);
        BFTreeMod.getSkillTreeManager().switchProfession(game.player, "warrior");
        BFTreeMod.getSkillTreeManager().tryUnlockNode(game.player, "warrior", "wa_root");
    }

    @Test
    void pointsAreAddedAndSynced() {
        assertEquals(1, game.runCommand("bftree points add Alice 5"));
        assertEquals(5, data.getSkillPoints());
        assertEquals("Added 5 skill points to Alice", lastMessage());
        // The client cache is checked right after the command, so syncing to the client has to
        // happen within the command itself.
        assertEquals(5, ClientSkillDataCache.getData().getSkillPoints());
        // Adding 0 is refused and leaves the total at 5.
        assertEquals(0, game.runCommand("bftree points add Alice 0"));
        assertEquals(5, data.getSkillPoints());
    }

    @Test
    void pointsAreSetAndShown() {
        assertEquals(1, game.runCommand("bftree points set Alice 3"));
        assertEquals("Set Alice's skill points to 3", lastMessage());
        // A negative amount is refused, so the get that follows still reports 3.
        assertEquals(0, game.runCommand("bftree points set Alice -1"));
        assertEquals(1, game.runCommand("bftree points get Alice"));
        assertEquals("Alice has 3 skill points", lastMessage());
        // The extra 0 runs the command at that permission level; the get needs more, so it fails
        // with 0.
        assertEquals(0, game.runCommand("bftree points get Alice", 0), "operators only");
    }

    @Test
    void resetClearsEverythingAndTheBonuses() {
        warriorWithRoot();
        // The root's attack damage modifier has amount 2.0 before the reset, so the null after it
        // shows that the reset also took the bonus off.
        assertEquals(2.0, bonus("warrior", "wa_root").m_22218_());
        assertEquals(1, game.runCommand("bftree reset Alice"));
        assertEquals("Reset all skill data for Alice", lastMessage());
        assertEquals(0, data.getSkillPoints());
        assertNull(data.getActiveProfessionId());
        assertNull(bonus("warrior", "wa_root"));
    }

    @Test
    void resettingOneProfessionReturnsItsPoints() {
        // An unknown profession is refused even before any data exists, so this runs on the
        // freshly emptied player.
        assertEquals(0, game.runCommand("bftree reset Alice nosuch"));
        assertEquals("Unknown profession: nosuch", lastMessage());
        warriorWithRoot();
        assertEquals(1, game.runCommand("bftree reset Alice warrior"));
        assertEquals("Reset warrior profession for Alice", lastMessage());
        // The 5 points spent on the root come back, and the warrior again has all 10 available.
        assertEquals(10, data.getAvailablePoints("warrior"));
        assertNull(bonus("warrior", "wa_root"));
    }

    @Test
    void attributeListIsCopied() {
        // The expected count is every registered attribute, and the clipboard must hold one line
        // per attribute.
        int n = (int) StreamSupport.stream(ForgeRegistries.ATTRIBUTES.spliterator(), false).count();
        assertEquals(n, game.runCommand("bftree attrlist"));
        String clipboard = mc.f_91068_.m_90876_();
        assertEquals(n, clipboard.split("\n").length);
        Attribute health = ForgeRegistries.ATTRIBUTES.getValue(new ResourceLocation("generic.max_health"));
        assertTrue(clipboard.contains("minecraft:generic.max_health = " + health.m_22087_()));
    }

    @Test
    void learnableSkillsAreCopied() {
        SkillBuildEvent.ModRegistryWorker worker = new SkillBuildEvent().createRegistryWorker("test");
        // Only a is in a learnable category. b is registered too, so the test can check that
        // non-learnable skills are left out of both the count and the clipboard.
        Skill learnable = worker.build("a", Passive::new, new SkillBuilder<Passive>().setCategory(SkillCategories.PASSIVE));
        worker.build("b", Passive::new, new SkillBuilder<Passive>().setCategory(SkillCategories.BASIC_ATTACK));
        long learnables = StreamSupport.stream(SkillManager.getSkillRegistry().spliterator(), false)
                .filter(s -> s.getCategory().learnable()).count();
        assertEquals(learnables, game.runCommand("bftree skillslist"));
        // Each learnable skill is written as {translation key-registry id-}.
        assertTrue(mc.f_91068_.m_90876_().contains("{" + learnable.getTranslationKey() + "-test:a-}"));
        assertTrue(!mc.f_91068_.m_90876_().contains("test:b"));
    }

    /**
     * Gives Passive::new a constructor that takes the builder type the worker passes.
     */
    static class Passive extends PassiveSkill {
        Passive(SkillBuilder<Passive> builder) {
            super(builder);
        }
    }
}
