/*
 * Checks server-side rules for the mod's items, blocks and combat. Each test starts from
 * BfbWorld.reset, then places blocks, gives or wears items, spawns zombies through the zombie
 * helper, and asserts on health, effects, stack counts, rage or the last chat message. count sums
 * stack sizes over the whole player inventory and is used by the vault and totem tests.
 */
package org.zalnevo.bfb;

import com.tacz.guns.GunMod;
import com.tacz.guns.entity.shooter.LivingEntityAmmoCheck;
import com.tacz.guns.entity.shooter.LivingEntityShoot;
import com.tacz.guns.item.ModernKineticGunItem;
import io.redspace.ironsspellbooks.registries.MobEffectRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.zalnevo.bfb.block.BFBlocks;
import org.zalnevo.bfb.entity.BFEntities;
import org.zalnevo.bfb.entity.thragg.ThraggAnimations;
import org.zalnevo.bfb.entity.thragg.ThraggPatch;
import org.zalnevo.bfb.epicfight.skill.BFSkills;
import org.zalnevo.bfb.item.BFItems;
import org.zalnevo.bfb.item.BlackHoleLarvaItem;
import org.zalnevo.bfb.item.KingFoxTailItem;
import top.theillusivec4.curios.api.SlotContext;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.damagesource.EpicFightDamageSource;

import java.util.List;
import java.util.Random;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.zalnevo.bfb.BfbWorld.equip;
import static org.zalnevo.bfb.BfbWorld.game;
import static org.zalnevo.bfb.BfbWorld.lastMessage;
import static org.zalnevo.bfb.BfbWorld.patch;
import static org.zalnevo.bfb.BfbWorld.spawn;
import static org.zalnevo.bfb.BfbWorld.ticks;
import static org.zalnevo.bfb.BfbWorld.wear;
import static org.zalnevo.bfb.BfbWorld.zombie;

class ItemRulesTest {
    @BeforeEach
    void reset() {
        BfbWorld.reset();
    }

    @Test
    void bootRegistersTheModsContent() {
        assertEquals(new ResourceLocation("bfb", "phantom_thief_letter"), ForgeRegistries.ITEMS.getKey(BFItems.PHANTOM_THIEF_LETTER.get()));
        assertEquals(new ResourceLocation("bfb", "penitent"), BFSkills.PENITENT.getRegistryName());
        // The creative tab is looked up by its key; the mod's tab must list GUN_1.
        List<ItemStack> tab = game.tabContents.get(ResourceKey.m_135785_(Registries.f_279569_, new ResourceLocation("bfb", "avalon_items")));
        assertTrue(tab.stream().anyMatch(s -> s.m_41720_() == BFItems.GUN_1.get()));
        // A spawned Thragg must get the mod's ThraggPatch as its epic fight patch.
        assertInstanceOf(ThraggPatch.class, EpicFightCapabilities.getEntityPatch(spawn(BFEntities.THRAGG.get(), 0, 64, 20), ThraggPatch.class));
    }

    @Test
    void theVaultGivesTheLetterForTheThreeKeyCards() {
        BlockPos vault = new BlockPos(3, 64, 0);
        game.serverLevel.m_7731_(vault, BFBlocks.CENTRAL_VAULT.get().m_49966_(), 3);
        game.player.m_150109_().m_36054_(new ItemStack(BFItems.GRAY_KEY_CARD.get()));
        game.player.m_150109_().m_36054_(new ItemStack(BFItems.RED_KEY_CARD.get()));
        game.useBlock(vault, InteractionHand.MAIN_HAND);
        // With the gray and red cards held, the message reports one missing card and names it: the
        // white card.
        assertEquals(List.of("msg.bfb.vault_missing_keys", "1", "item.bfb.white_key_card"), lastMessage());

        game.player.m_150109_().m_36054_(new ItemStack(BFItems.WHITE_KEY_CARD.get()));
        game.useBlock(vault, InteractionHand.MAIN_HAND);
        // With all three cards the vault gives the letter. The cards are not taken, so the count
        // of white cards stays at 1.
        assertEquals(List.of("msg.bfb.vault_found_letter"), lastMessage());
        assertEquals(1, count(BFItems.PHANTOM_THIEF_LETTER.get()));
        assertEquals(1, count(BFItems.WHITE_KEY_CARD.get()), "the cards are kept");
    }

    @Test
    void aPlayerInTheHitWindowOfAnAttackParries() {
        Mob zombie = zombie(2, 0);
        game.player.m_7292_(new MobEffectInstance(MobEffectRegistry.ABYSSAL_SHROUD.get(), 100));
        patch().playAnimationSynchronized(ThraggAnimations.ATK_1_R, 0);
        // Ten ticks into the attack animation the player must be in an attacking state. That state
        // is the hit window the parry depends on.
        ticks(10);
        assertTrue(patch().getEntityState().attacking());
        // The 5-point mob hit is refused, health stays at 20, and the abyssal shroud effect is
        // expected to be removed as well.
        assertFalse(game.player.m_6469_(zombie.m_269291_().m_269333_(zombie), 5));
        assertEquals(20, game.player.m_21223_());
        assertFalse(game.player.m_21023_(MobEffectRegistry.ABYSSAL_SHROUD.get()));
    }

    @Test
    void epicFightHitsScaleByTheTargetsResistanceAndLeaveItsEffectsStripped() {
        Mob zombie = zombie(2, 0);
        // The zombie carries the effect at amplifier 1 plus heartstop before the hit.
        zombie.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 100, 1));
        zombie.m_7292_(new MobEffectInstance(MobEffectRegistry.HEARTSTOP.get(), 100));
        zombie.m_6469_(new EpicFightDamageSource(game.player.m_269291_().m_269075_(game.player)), 4);
        // The 4-point epic fight hit deals 8, twice its base, taking the zombie from 20 to 12.
        assertEquals(20 - 8, zombie.m_21223_());
        assertFalse(zombie.m_21023_(MobEffectRegistry.HEARTSTOP.get()));
        // Heartstop is stripped from the zombie, and the player ends up with the effect at
        // amplifier 2.
        assertEquals(2, game.player.m_21124_(MobEffects.f_19606_).m_19564_());
    }

    @Test
    void theDragonLosesHighResistanceAndTakesAtLeastOne() {
        EnderDragon dragon = (EnderDragon) spawn(ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("ender_dragon")), 0, 80, 0);
        dragon.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 100, 4));
        // Even a 0-point hit with the effect at amplifier 4 must count as a hit and strip the
        // effect.
        assertTrue(dragon.m_6469_(game.player.m_269291_().m_269075_(game.player), 0));
        assertFalse(dragon.m_21023_(MobEffects.f_19606_));
        // Health drops from 200 to 199, so the dragon loses at least one point even when the hit
        // deals nothing.
        assertEquals(199, dragon.m_21223_());
    }

    @Test
    void sneakUseCyclesTheLarvasSlownessWhichItsBodySlotGives() {
        ItemStack larva = new ItemStack(BFItems.BLACK_HOLE_LARVA.get());
        // The stored SlowPercent starts at 90.
        larva.m_41784_().m_128405_("SlowPercent", 90);
        game.hold(InteractionHand.MAIN_HAND, larva);
        // Use is called directly on the item while crouching. Crouching is turned off afterwards
        // so the flag does not affect the later checks.
        game.player.m_20260_(true);
        game.player.m_21120_(InteractionHand.MAIN_HAND).m_41720_().m_7203_(game.serverLevel, game.player, InteractionHand.MAIN_HAND);
        game.player.m_20260_(false);
        // Sneak-use moves the percentage from 90 to 10.
        assertEquals(10, BlackHoleLarvaItem.getSlowPercent(larva));
        BlackHoleLarvaItem item = (BlackHoleLarvaItem) BFItems.BLACK_HOLE_LARVA.get();
        // In the body slot the 10 percent becomes a -0.1 modifier; the 1e-9 tolerance absorbs
        // floating-point error. The ring slot gives no modifiers at all.
        assertEquals(-0.1, item.getAttributeModifiers(new SlotContext("body", game.player, 0, false, true), UUID.randomUUID(), larva)
                .get(Attributes.f_22279_).iterator().next().m_22218_(), 1e-9);
        assertTrue(item.getAttributeModifiers(new SlotContext("ring", game.player, 0, false, true), UUID.randomUUID(), larva).isEmpty());
    }

    @Test
    void aCoreWearersShotFiresABeamThatHurtsWhatIsAhead() {
        wear("body", BFItems.CALAMITY_STAR_CORE.get());
        Mob zombie = zombie(0, 6);
        game.hold(InteractionHand.MAIN_HAND, ModernKineticGunItem.of(GunMod.MODERN_KINETIC_GUN.get(), new ResourceLocation("tacz", "ak47"), 30));
        long seed = 0;
        // Finds the first seed from 0 whose first java.util.Random float is below 0.6 and seeds
        // the player's random with it. The test expects that seed to make the shot's chance roll
        // succeed on every run.
        while (new Random(seed).nextFloat() >= 0.6f) {
            seed++;
        }
        game.player.m_217043_().m_188584_(seed);
        new LivingEntityShoot(game.player, new LivingEntityAmmoCheck(game.player)).shoot(new Vec3(1, 0, 0));
        ticks(1);
        // One tick after the shot, the zombie is expected at 19.5, within 1e-4.
        assertEquals(20 - 0.5f, zombie.m_21223_(), 1e-4);
    }

    @Test
    void aMechanicalTotemKeepsItsHolderAliveAtItsShare() {
        game.player.m_150109_().m_36054_(new ItemStack(BFItems.MECHANICAL_TOTEM_1.get()));
        game.player.m_150109_().m_36054_(new ItemStack(BFItems.MECHANICAL_TOTEM_2.get()));
        // A 100-point hit with both totems held must leave the player alive at 10 health.
        game.player.m_6469_(game.player.m_269291_().m_269264_(), 100);
        assertTrue(game.player.m_6084_());
        assertEquals(10, game.player.m_21223_());
        // Only the second totem is used; the first stays in the inventory.
        assertEquals(0, count(BFItems.MECHANICAL_TOTEM_2.get()));
        assertEquals(1, count(BFItems.MECHANICAL_TOTEM_1.get()));
    }

    @Test
    void theTailBuildsRageWhileAMobKeepsItsDistance() {
        ItemStack tail = wear("tail", BFItems.KING_FOX_TAIL.get());
        zombie(19, 0);
        ticks(34);
        // With a zombie at the given distance, 34 ticks add no rage.
        assertEquals(0, KingFoxTailItem.getRage(tail));
        ticks(1);
        // The 35th tick adds one point and sends the rage message with the new count.
        assertEquals(1, KingFoxTailItem.getRage(tail));
        assertEquals(List.of("msg.bfb.king_fox_tail_rage", "1"), lastMessage());
    }

    @Test
    void rageBlocksALivingAttackersHitAndMultipliesThePlayersOwn() {
        ItemStack tail = wear("tail", BFItems.KING_FOX_TAIL.get());
        KingFoxTailItem.setRage(tail, 3);
        Mob zombie = zombie(2, 0);
        // With rage 3, the living attacker's hit is refused, health stays at 20, and one point of
        // rage is spent.
        assertFalse(game.player.m_6469_(zombie.m_269291_().m_269333_(zombie), 5));
        assertEquals(20, game.player.m_21223_());
        assertEquals(2, KingFoxTailItem.getRage(tail));

        zombie.m_6469_(game.player.m_269291_().m_269075_(game.player), 4);
        // The player's own 4-point hit then deals 8 and leaves the zombie with the effect at
        // amplifier 2.
        assertEquals(20 - 8, zombie.m_21223_());
        assertEquals(2, zombie.m_21124_(MobEffects.f_19613_).m_19564_());
    }

    @Test
    void thraggsHeadIgnoresProjectilesAndSmallHitsButMultipliesFists() {
        // Max and current health are raised to 1000 so the large hits below cannot kill the
        // player.
        game.player.m_21051_(Attributes.f_22276_).m_22100_(1000);
        game.player.m_21153_(1000);
        wear("head", BFItems.THRAGG_HEAD.get());
        Mob zombie = zombie(2, 0);
        Arrow arrow = new Arrow(game.serverLevel, zombie);
        // Both the 200-point arrow hit and the 99-point fist hit are refused.
        assertFalse(game.player.m_6469_(game.player.m_269291_().m_269418_(arrow, zombie), 200));
        assertFalse(game.player.m_6469_(zombie.m_269291_().m_269333_(zombie), 99));
        // A 150-point fist hit lands in full, leaving 1000 - 150 = 850.
        assertTrue(game.player.m_6469_(zombie.m_269291_().m_269333_(zombie), 150));
        assertEquals(850, game.player.m_21223_());

        zombie.m_21051_(Attributes.f_22276_).m_22100_(1000);
        zombie.m_21153_(1000);
        zombie.m_6469_(new EpicFightDamageSource(game.player.m_269291_().m_269075_(game.player)), 2);
        // The player's 2-point epic fight hit takes 200 from the zombie, a factor of 100.
        assertEquals(1000 - 200, zombie.m_21223_());
    }

    /**
     * Sums stack sizes over every slot up to m_6643_ whose stack matches the item, so split stacks
     * add up. Returns 0 when no slot matches.
     */
    static int count(net.minecraft.world.item.Item item) {
        int n = 0;
        for (int i = 0; i < game.player.m_150109_().m_6643_(); i++) {
            if (game.player.m_150109_().m_8020_(i).m_150930_(item)) {
                n += game.player.m_150109_().m_8020_(i).m_41613_();
            }
        }
        return n;
    }
}
