/*
 * Checks the mod's skills, together with the spell, gun and command features they use. BOLT is a
 * test spell with a cooldown of 100 that only records each cast's level in casts. BOLT and casts
 * are static, so reset clears casts and the worn spellbook entry before every test. gun puts a
 * 30-round ak47 in the main hand and returns a shooter for it. wearSpellbook puts a one-slot
 * container holding BOLT into the worn-spellbook map. Other tests equip skills, tick the world and
 * read health, attributes, persistent data, stored tags, command results and the written gun tier
 * file.
 */
package org.zalnevo.bfb;

import com.tacz.guns.GunMod;
import com.tacz.guns.entity.shooter.LivingEntityAmmoCheck;
import com.tacz.guns.entity.shooter.LivingEntityShoot;
import com.tacz.guns.item.ModernKineticGunItem;
import io.redspace.ironsspellbooks.api.events.SpellCooldownAddedEvent;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.util.Utils;
import io.redspace.ironsspellbooks.capabilities.magic.SpellContainer;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.zalnevo.bfb.entity.mahoraga.SummonedMahoragaEntity;
import org.zalnevo.bfb.entity.thragg.ThraggAnimations;
import org.zalnevo.bfb.epicfight.skill.BFSkillDataKeys;
import org.zalnevo.bfb.epicfight.skill.BFSkills;
import org.zalnevo.bfb.epicfight.skill.identity.PenitentSkill;
import org.zalnevo.bfb.item.BFItems;
import org.zalnevo.bfb.network.BFNetwork;
import org.zalnevo.bfb.network.RedeemCursePacket;
import org.zalnevo.bfdifficulty.capability.CapabilityRegistry;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.world.damagesource.EpicFightDamageSource;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.zalnevo.bfb.BfbWorld.equip;
import static org.zalnevo.bfb.BfbWorld.game;
import static org.zalnevo.bfb.BfbWorld.lastMessage;
import static org.zalnevo.bfb.BfbWorld.patch;
import static org.zalnevo.bfb.BfbWorld.ticks;
import static org.zalnevo.bfb.BfbWorld.wear;
import static org.zalnevo.bfb.BfbWorld.zombie;

class SkillsTest {
    /** Each cast of the spell: its level. */
    private static final List<Integer> casts = new ArrayList<>();
    /**
     * Registered once, when the class is initialised, and shared by every test. Its casts must
     * therefore be cleared between tests.
     */
    private static final AbstractSpell BOLT = SpellRegistry.register(new AbstractSpell() {
        {
            // The instance initializer sets the inherited cooldown to 100. The shoot-cast test
            // waits out exactly this many ticks.
            cooldown = 100;
        }

        @Override
        public ResourceLocation getSpellResource() {
            return new ResourceLocation("irons_spellbooks", "bolt");
        }

        @Override
        public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData magicData) {
            // Records only the level, so the tests compare lists of levels to count casts.
            casts.add(spellLevel);
        }
    });

    @BeforeEach
    void reset() {
        BfbWorld.reset();
        casts.clear();
        // Drops any spellbook left from an earlier test, so only tests that call wearSpellbook
        // have the bolt.
        Utils.WORN_SPELLBOOKS.remove(game.player);
    }

    private static LivingEntityShoot gun() {
        // Each call replaces the main-hand item with a fresh gun, so calling gun again resets its
        // ammo.
        game.hold(InteractionHand.MAIN_HAND, ModernKineticGunItem.of(GunMod.MODERN_KINETIC_GUN.get(), new ResourceLocation("tacz", "ak47"), 30));
        return new LivingEntityShoot(game.player, new LivingEntityAmmoCheck(game.player));
    }

    /** P wears a spellbook holding the bolt at a level. */
    private static void wearSpellbook(int level) {
        // A plain new item carries the spell container. The worn-spellbook map entry, not the item
        // type, is what the shoot-cast path reads.
        ItemStack book = new ItemStack(new Item(new Item.Properties()));
        SpellContainer spells = new SpellContainer(1);
        spells.addSpellAtIndex(BOLT, level, 0, false);
        ISpellContainer.set(book, spells);
        Utils.WORN_SPELLBOOKS.put(game.player, book);
    }

    @Test
    void aShotCastsTheSelectedSpellAndLaterShotsPayForItsCooldown() {
        wearSpellbook(5);
        equip(BFSkills.SHOOT_CAST);
        LivingEntityShoot gun = gun();
        gun.shoot(Vec3.f_82478_);
        assertEquals(List.of(5), casts);
        // The first shot casts the level 5 bolt and leaves its cooldown at 100 percent.
        assertEquals(1.0f, MagicData.getPlayerMagicData(game.player).getPlayerCooldowns().getCooldownPercent(BOLT));
        gun.shoot(Vec3.f_82478_);
        // With the cooldown full, the second shot casts nothing.
        assertEquals(List.of(5), casts, "a full cooldown takes all ten levels off");
        // After 100 ticks, the bolt's cooldown length, a shot casts again.
        ticks(100);
        gun.shoot(Vec3.f_82478_);
        assertEquals(List.of(5, 5), casts, "the cooldown has run out");
    }

    @Test
    void noShotLeavesAPlayerInTheMiddleOfAnAction() {
        patch().playAnimationSynchronized(ThraggAnimations.ATK_1_R, 0);
        // In the middle of the attack animation the shot returns null. Twenty ticks later a new
        // gun's shot returns a result.
        assertNull(gun().shoot(Vec3.f_82478_));
        ticks(20);
        assertTrue(gun().shoot(Vec3.f_82478_) != null);
    }

    @Test
    void theArcaneFusilierGivesHealthAndCountsTheRhythmOfShootCasts() {
        SkillContainer fusilier = equip(BFSkills.ARCANE_FUSILIER);
        equip(BFSkills.SHOOT_CAST);
        // Equipping the fusilier raises max health to 40. Removing it brings max health back to
        // 20.
        assertEquals(40, game.player.m_21233_());
        LivingEntityShoot gun = gun();
        gun.shoot(Vec3.f_82478_);
        ticks(5);
        gun.shoot(Vec3.f_82478_);
        // Two shoot casts five ticks apart give a rhythm score of 14.
        assertEquals(14f, fusilier.getDataManager().getDataValue(BFSkillDataKeys.RHYTHM_SCORE.get()));
        fusilier.setSkill(null);
        assertEquals(20, game.player.m_21233_());
    }

    @Test
    void thePenitentLosesFoodRaisesItsDifficultyAndTriplesSpellCooldowns() {
        game.player.getCapability(CapabilityRegistry.PLAYER_DIFFICULTY).ifPresent(d -> d.setDifficulty(0));
        // Slot 0 holds a stack of three so the penitent's food loss can be counted.
        game.player.m_150109_().m_6836_(0, new ItemStack(Items.f_42406_, 3));
        equip(BFSkills.PENITENT);
        ticks(20);
        // After 20 ticks the stack is down to 2 and the difficulty has gone from 0 to 300.
        assertEquals(2, game.player.m_150109_().m_8020_(0).m_41613_());
        assertEquals(300, game.player.getCapability(CapabilityRegistry.PLAYER_DIFFICULTY).resolve().orElseThrow().getDifficulty());
        SpellCooldownAddedEvent.Pre event = new SpellCooldownAddedEvent.Pre(game.player, BOLT, 100);
        MinecraftForge.EVENT_BUS.post(event);
        // A pre-cooldown event of 100 comes back as 300, three times the base.
        assertEquals(300, event.getEffectiveCooldown());
    }

    @Test
    void aRuneOfTheRightLevelRedeemsTheChosenCurse() {
        equip(BFSkills.PENITENT);
        game.hold(InteractionHand.MAIN_HAND, new ItemStack(BFItems.PENITENT_RUNE_2.get()));
        // Curse index 3 is requested first with the second rune, which is refused because no curse
        // is redeemed yet.
        BFNetwork.CHANNEL.sendToServer(new RedeemCursePacket(3));
        assertFalse(PenitentSkill.isRedeemed(game.player, 8), "a second rune needs one curse redeemed first");
        game.hold(InteractionHand.MAIN_HAND, new ItemStack(BFItems.PENITENT_RUNE_1.get()));
        BFNetwork.CHANNEL.sendToServer(new RedeemCursePacket(3));
        // The first rune redeems it as flag 8, stores 8 under bfb:redeemed_curses, and empties the
        // main hand.
        assertTrue(PenitentSkill.isRedeemed(game.player, 8));
        assertEquals(8, game.player.getPersistentData().m_128451_("bfb:redeemed_curses"));
        assertTrue(game.player.m_21205_().m_41619_());
    }

    @Test
    void aRespawnedPenitentKeepsItsSkillAndRedeemedCurses() {
        equip(BFSkills.PENITENT);
        PenitentSkill.setRedeemed(game.player, 8);
        // After respawning, the penitent skill and flag 8 remain, and bfb:had_penitent is set in
        // persistent data.
        game.respawn(false);
        assertTrue(PenitentSkill.hasPenitent(game.player));
        assertTrue(PenitentSkill.isRedeemed(game.player, 8));
        assertTrue(game.player.getPersistentData().m_128471_("bfb:had_penitent"));
    }

    @Test
    void tyzfHardensItsUserAndMultipliesEpicFightHitsByMissingHealth() {
        SkillContainer tyzf = equip(BFSkills.TYZF);
        // Health is set to max before the hit.
        game.player.m_21153_(game.player.m_21233_());
        // TYZF adds a modifier of 100 under this fixed UUID; the UUID must match the one the skill
        // uses.
        assertEquals(100, game.player.m_21051_(Attributes.f_22284_).m_22111_(UUID.fromString("0aa15453-26e2-4e85-8042-1fe4c73a8c3c")).m_22218_());
        Mob zombie = zombie(2, 0);
        zombie.m_21051_(Attributes.f_22276_).m_22100_(100);
        zombie.m_21153_(100);
        zombie.m_6469_(new EpicFightDamageSource(game.player.m_269291_().m_269075_(game.player)), 2);
        // A 2-point epic fight hit at full health takes 20 from the zombie.
        assertEquals(100 - 20, zombie.m_21223_());
        tyzf.setSkill(null);
        // Removing the skill also removes the modifier.
        assertNull(game.player.m_21051_(Attributes.f_22284_).m_22111_(UUID.fromString("0aa15453-26e2-4e85-8042-1fe4c73a8c3c")));
    }

    @Test
    void theRingSummonsAMahoragaWhichItCallsBackAndDismisses() {
        // Mana is set to 100 before the first use summons the Mahoraga.
        MagicData.getPlayerMagicData(game.player).setMana(100);
        ItemStack ring = new ItemStack(BFItems.SHADOW_MAHORAGA_RING.get());
        game.hold(InteractionHand.MAIN_HAND, ring);
        game.useItem(InteractionHand.MAIN_HAND);
        SummonedMahoragaEntity summoned = game.serverLevel.entities().stream().filter(e -> e instanceof SummonedMahoragaEntity)
                .map(e -> (SummonedMahoragaEntity) e).findFirst().orElseThrow();
        assertEquals(game.player.m_20148_(), summoned.getOwnerUUID());
        // The summon is moved away so the next use can be seen bringing it back to 0.5, 64, 0.5.
        summoned.m_6034_(20, 64, 20);
        game.useItem(InteractionHand.MAIN_HAND);
        assertEquals(new Vec3(0.5, 64, 0.5), summoned.m_20182_());
        game.player.m_20260_(true);
        // A crouching use removes the summon. Crouching is turned off again right after.
        game.useItem(InteractionHand.MAIN_HAND);
        game.player.m_20260_(false);
        assertTrue(summoned.m_213877_());
    }

    @Test
    void theWornRingStoresWhatItShouldAdaptTo() {
        ItemStack ring = wear("ring", BFItems.SHADOW_MAHORAGA_RING.get());
        Mob zombie = zombie(2, 0);
        zombie.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42388_));
        game.player.m_6469_(zombie.m_269291_().m_269333_(zombie), 2);
        CompoundTag stored = ring.m_41784_().m_128469_("StoredAdaptation");
        // List type 8 holds strings and type 10 holds compounds. A diamond sword hit is stored as
        // mob under itemDTs, and the queue's first request is DAMAGE_TYPE with key mob.
        assertEquals("mob", stored.m_128469_("itemDTs").m_128437_("minecraft:diamond_sword", 8).m_128778_(0));
        CompoundTag request = stored.m_128437_("queue", 10).m_128728_(0);
        assertEquals(List.of("DAMAGE_TYPE", "mob"), List.of(request.m_128461_("cat"), request.m_128461_("key")));
    }

    @Test
    void gunConfigFilesTheGunsOfTheChestThePlayerStandsInUnderATier() throws Exception {
        assertEquals(0, game.runCommand("/bfb gunconfig 3"));
        // With no chest at the player's position, the command returns 0 and reports that position.
        assertEquals("No chest found at your position (0, 64, 0)", game.player.received.get(game.player.received.size() - 1).getString());
        BlockPos at = game.player.m_20183_();
        game.serverLevel.m_7731_(at, Blocks.f_50087_.m_49966_(), 3);
        ChestBlockEntity chest = (ChestBlockEntity) game.serverLevel.m_7702_(at);
        chest.m_6836_(0, ModernKineticGunItem.of(GunMod.MODERN_KINETIC_GUN.get(), new ResourceLocation("tacz", "ak47"), 0));
        chest.m_6836_(4, ModernKineticGunItem.of(GunMod.MODERN_KINETIC_GUN.get(), new ResourceLocation("tacz", "m4a1"), 0));
        // With guns in chest slots 0 and 4, the command returns 1, reports 2 guns, and writes them
        // in slot order under key 3.
        assertEquals(1, game.runCommand("/bfb gunconfig 3"));
        assertEquals("Added 2 gun(s) to tier 3. Run /reload to apply recipe changes.", game.player.received.get(game.player.received.size() - 1).getString());
        // Whitespace is stripped so the check does not depend on how the JSON file is formatted.
        String file = Files.readString(FMLPaths.CONFIGDIR.get().resolve("bfb").resolve("gun_tiers.json")).replaceAll("\\s", "");
        assertTrue(file.contains("\"3\":[\"tacz:ak47\",\"tacz:m4a1\"]"), file);
        // Tier 6 is refused.
        assertEquals(0, game.runCommand("/bfb gunconfig 6"));
        // The chest block is replaced at the end so it does not stay in the shared world.
        game.serverLevel.m_7731_(at, Blocks.f_50016_.m_49966_(), 3);
    }
}
