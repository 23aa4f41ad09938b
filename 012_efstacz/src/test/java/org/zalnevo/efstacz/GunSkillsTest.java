/*
 * Exercises the efs_tacz gun skills against one booted game. Tests either post TaCZ events
 * straight to the Forge bus or build TaCZ's shooter helpers for P, then read what the equipped
 * skill left: the hurt amount, headshot flag, health, stacks, ammo check, heat or speed modifier.
 * Before each test the ak47 data is put again, every skill slot is emptied and P is reset and
 * handed a gun with 30 rounds. Random skills are checked by their rate over 1000 hits, within a
 * margin of 0.05.
 */
package org.zalnevo.efstacz;

import com.tacz.guns.GunMod;
import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.event.common.EntityHurtByGunEvent;
import com.tacz.guns.api.event.common.EntityKillByGunEvent;
import com.tacz.guns.api.event.common.GunDrawEvent;
import com.tacz.guns.api.event.common.GunFireEvent;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.entity.EntityKineticBullet;
import com.tacz.guns.entity.shooter.LivingEntityAmmoCheck;
import com.tacz.guns.entity.shooter.LivingEntityShoot;
import com.tacz.guns.entity.shooter.LivingEntitySpeedModifier;
import com.tacz.guns.item.ModernKineticGunItem;
import com.tacz.guns.resource.index.CommonGunIndex;
import com.tacz.guns.resource.pojo.data.gun.GunData;
import com.tacz.guns.resource.pojo.data.gun.GunHeatData;
import com.tacz.guns.resource.pojo.data.gun.MoveSpeed;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.zalnevo.bfb.epicfight.skill.BFSkills;
import org.zalnevo.bfb.epicfight.skill.identity.PenitentSkill;
import org.zalnevo.efstacz.skill.EFSTacZDataKeys;
import org.zalnevo.efstacz.skill.EFSTacZSkills;
import standin.Game;
import yesman.epicfight.main.EpicFightExtensions;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

import java.lang.reflect.Field;
import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Player P at (0,64,0) with one skill equipped; zombies as targets; gun "tacz:ak47" (damage 5, heat max 100). */
class GunSkillsTest {
    /**
     * Shared by every test. reset does not remove entities, so zombies spawned by earlier tests
     * stay in the level.
     */
    private static final Game game = Game.boot();
    private static final ResourceLocation AK = new ResourceLocation("tacz", "ak47");
    /**
     * With aiming set, TaCZ picks the -0.3 entry; with Gun Mobility it keeps 0.1.
     */
    private static final MoveSpeed MOVE = new MoveSpeed(0.1f, -0.3f, -0.5f);

    @BeforeEach
    void reset() {
        // Puts the ak47 data again before each test: damage 5, the speeds above and a heat maximum
        // of 100.
        TimelessAPI.putCommonGunIndex(AK, new CommonGunIndex(new GunData(5f, MOVE, new GunHeatData(100f))));
        // creative is on only around the slot clearing and the reset below, and off again before
        // the gun is handed over, so every test runs with it off.
        game.player.creative = true;
        for (SkillContainer c : patch().getSkillCapability().skillContainers) {
            c.setSkill(null);
        }
        game.player.m_6034_(0, 64, 0);
        game.player.m_21153_(20);
        game.player.creative = false;
        // Each test starts with a fresh 30-round gun in the main hand.
        game.hold(InteractionHand.MAIN_HAND, gun(30));
    }

    private static ServerPlayerPatch patch() {
        return EpicFightCapabilities.getServerPlayerPatch(game.player);
    }

    private static ItemStack gun(int ammo) {
        return ModernKineticGunItem.of(GunMod.MODERN_KINETIC_GUN.get(), AK, ammo);
    }

    private static SkillContainer equip(Skill skill) {
        SkillContainer container = Arrays.stream(patch().getSkillCapability().skillContainers)
                .filter(c -> c.getSlot().category() == skill.getCategory() && c.isEmpty()).findFirst().orElseThrow();
        container.setSkill(skill);
        return container;
    }

    /**
     * Placed at x along the axis from P at x 0, so x is also the distance the Unusually test
     * relies on.
     */
    private static Mob zombie(double x) {
        Mob z = (Mob) ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("zombie")).m_20615_(game.serverLevel);
        z.m_6034_(x, 64, 0);
        game.serverLevel.entities().add(z);
        return z;
    }

    /** A gun hit as TaCZ posts it; the amount the skills leave. */
    private static float hit(LivingEntity target, float base, boolean headshot) {
        EntityHurtByGunEvent.Pre pre = new EntityHurtByGunEvent.Pre(null, target, game.player, base, headshot);
        MinecraftForge.EVENT_BUS.post(pre);
        // Handlers change the amount inside the event, so the value read after post is what the
        // equipped skill left.
        return pre.getBaseAmount();
    }

    private static boolean consumesAmmo() {
        // A new check object on each call; false means the shot would not spend a round.
        return new LivingEntityAmmoCheck(game.player).consumesAmmoOrNot();
    }

    @Test
    void skillTabIsHandedToEpicFight() {
        EpicFightExtensions ext = game.mods.stream().filter(m -> m.id().equals("efs_tacz"))
                .map(m -> (EpicFightExtensions) m.context().extensionPoints.get(EpicFightExtensions.class).get()).findFirst().orElseThrow();
        assertEquals(EFSTacZMod.SKILLS_TAB.get(), ext.skillBookCreativeTab().get());
    }

    @Test
    void eighteenSkillsAndTheDataKeyAreBuilt() throws Exception {
        int built = 0;
        // Every public field must hold a skill in the efs_tacz namespace, and there must be 18 of
        // them.
        for (Field f : EFSTacZSkills.class.getFields()) {
            Skill skill = (Skill) f.get(null);
            assertEquals("efs_tacz", skill.getRegistryName().m_135827_());
            built++;
        }
        assertEquals(18, built);
        assertEquals(0.0, EFSTacZDataKeys.LAST_GUN_KILL_TIME.get().defaultValue());
    }

    @Test
    void spareAmmunitionSpendsItsStackInsteadOfAmmo() {
        SkillContainer c = equip(EFSTacZSkills.SPARE_AMMUNITION);
        // With one stack, the first check spends it and reports no ammo use. With the stack at 0,
        // the next check uses ammo again.
        c.setStack(1);
        assertFalse(consumesAmmo());
        assertEquals(0, c.getStack());
        assertTrue(consumesAmmo());
    }

    @Test
    void unusuallyScalesWithDistance() {
        equip(EFSTacZSkills.UNUSUALLY);
        // Base 10 becomes 15 at 20 away and 5 at 5 away, a factor of 1.5 and then 0.5.
        assertEquals(15, hit(zombie(20), 10, false), 1e-4);
        assertEquals(5, hit(zombie(5), 10, false), 1e-4);
    }

    @Test
    void idealismMakesEveryHitAHeadshot() {
        equip(EFSTacZSkills.IDEALISM);
        // Posted with the headshot flag false, the event must come back with it true.
        EntityHurtByGunEvent.Pre pre = new EntityHurtByGunEvent.Pre(null, zombie(3), game.player, 10, false);
        MinecraftForge.EVENT_BUS.post(pre);
        assertTrue(pre.isHeadShot());
    }

    @Test
    void bloodthirstyGunHealsATenth() {
        equip(EFSTacZSkills.BLOODTHIRSTY_GUN);
        game.player.m_21153_(10);
        // From 10, a 20-point hit heals a tenth, 2, to 12.
        hit(zombie(3), 20, false);
        assertEquals(12, game.player.m_21223_(), 1e-4);
    }

    @Test
    void fieryDrawBoostsTheFirstHitAfterADraw() {
        SkillContainer c = equip(EFSTacZSkills.FIERY_DRAW);
        // The draw event gives one stack. The next hit spends it, turning 10 into 15, and the hit
        // after is a plain 10.
        MinecraftForge.EVENT_BUS.post(new GunDrawEvent(game.player, ItemStack.f_41583_, gun(30)));
        assertEquals(1, c.getStack());
        assertEquals(15, hit(zombie(3), 10, false), 1e-4);
        assertEquals(0, c.getStack());
        assertEquals(10, hit(zombie(3), 10, false), 1e-4);
    }

    @Test
    void fireSupportAddsAQuarterPerLoadedRound() {
        equip(EFSTacZSkills.FIRE_SUPPORT);
        // The held gun has 30 rounds; a quarter per round is 7.5, added to the base 10 for 17.5.
        assertEquals(17.5, hit(zombie(3), 10, false), 1e-4);
    }

    @Test
    void headlessManEquipsWithoutChangingHits() {
        equip(EFSTacZSkills.HEADLESS_MAN);
        assertTrue(patch().getSkillCapability().isEquipping(EFSTacZSkills.HEADLESS_MAN));
        // P is both target and shooter here, and the amount stays 10.
        assertEquals(10, hit(game.player, 10, false), 1e-4);
    }

    @Test
    void gunMobilityKeepsTheBaseSpeedWhileAiming() {
        LivingEntitySpeedModifier speed = new LivingEntitySpeedModifier(game.player);
        // While aiming, the extra-speed modifier reads -0.3 before the skill and 0.1 after
        // equipping it, using the same update.
        speed.aiming = true;
        speed.updateSpeedModifier(MOVE);
        assertEquals(-0.3, game.player.m_21051_(Attributes.f_22279_).m_22111_(LivingEntitySpeedModifier.EXTRA_SPEED_UUID).m_22218_(), 1e-6);
        equip(EFSTacZSkills.GUN_MOBILITY);
        speed.updateSpeedModifier(MOVE);
        assertEquals(0.1, game.player.m_21051_(Attributes.f_22279_).m_22111_(LivingEntitySpeedModifier.EXTRA_SPEED_UUID).m_22218_(), 1e-6);
    }

    /** One shot of the held gun, as TaCZ fires it; the rounds left. */
    private static int shoot() {
        // Fires along +x; the count is read from the held stack after the shot.
        new LivingEntityShoot(game.player, new LivingEntityAmmoCheck(game.player)).shoot(new Vec3(1, 0, 0));
        ItemStack held = game.player.m_21120_(InteractionHand.MAIN_HAND);
        return ((IGun) held.m_41720_()).getCurrentAmmoCount(held);
    }

    /** Unlimited Fire, and 003_bfb's Penitent with its own ammo check woven into the same method. */
    @Test
    void unlimitedFireAndARedeemedPenitentShootWithoutAmmo() {
        // With Unlimited Fire the count stays 30, and without it one round goes, leaving 29. After
        // Penitent is redeemed with REDEEMED_BULLET, the next shot keeps 29.
        SkillContainer unlimited = equip(EFSTacZSkills.UNLIMITED_FIRE);
        assertEquals(30, shoot());
        unlimited.setSkill(null);
        assertEquals(29, shoot());
        equip(BFSkills.PENITENT);
        PenitentSkill.setRedeemed(game.player, PenitentSkill.REDEEMED_BULLET);
        assertEquals(29, shoot());
    }

    @Test
    void mysteriousUsbHitsHarderSplashesHeatsFiresThroughWallsAndLocksTheChamber() {
        equip(EFSTacZSkills.MYSTERIOUS_USB);
        ItemStack held = game.player.m_21120_(InteractionHand.MAIN_HAND);
        IGun iGun = (IGun) held.m_41720_();
        // At heat 50, a target whose attribute is set to 6 takes 38 from a base of 10, and the
        // zombie one further along reads 1.
        iGun.setHeatAmount(held, 50);
        Mob target = zombie(5);
        target.m_21051_(Attributes.f_22284_).m_22100_(6);
        Mob beside = zombie(6);
        assertEquals(38, hit(target, 10, false), 1e-3);
        assertEquals(1, beside.m_21223_(), 1e-3);

        // A fire event at heat 95 with the lock set drops heat to 90 and clears the lock. It also
        // gives P an effect at amplifier 1 and puts another effect on the target.
        iGun.setHeatAmount(held, 95);
        iGun.setOverheatLocked(held, true);
        MinecraftForge.EVENT_BUS.post(new GunFireEvent(game.player, held));
        assertEquals(90, iGun.getHeatAmount(held), 1e-3);
        assertFalse(iGun.isOverheatLocked(held));
        assertEquals(1, game.player.m_21124_(MobEffects.f_19617_).m_19564_());
        assertTrue(target.m_21023_(MobEffects.f_19619_));

        // The zombie sits under a solid block at (1,63,0) on the bullet's path from x 0.5 moving 5
        // along +x. With the USB, one tick is enough for the zombie to take damage.
        Mob behindWall = zombie(3);
        behindWall.m_6034_(3, 62.5, 0);
        game.serverLevel.solidBlocks.add(new BlockPos(1, 63, 0));
        game.serverLevel.m_7967_(new EntityKineticBullet(game.serverLevel, game.player, new Vec3(0.5, 63.5, 0.1), new Vec3(5, 0, 0), 4));
        game.tick();
        assertTrue(behindWall.m_21223_() < 20);
        // Clears the block so later tests fire in the open.
        game.serverLevel.solidBlocks.clear();

        // Before a kill the shot uses ammo; after the gun kill event it reports none.
        assertTrue(consumesAmmo());
        MinecraftForge.EVENT_BUS.post(new EntityKillByGunEvent(target, game.player));
        assertFalse(consumesAmmo());
    }

    @Test
    void bulletsStopAtWallsWithoutTheUsb() {
        Mob behindWall = zombie(3);
        behindWall.m_6034_(3, 62.5, 0);
        game.serverLevel.solidBlocks.add(new BlockPos(1, 63, 0));
        game.serverLevel.m_7967_(new EntityKineticBullet(game.serverLevel, game.player, new Vec3(0.5, 63.5, 0.1), new Vec3(5, 0, 0), 4));
        game.tick();
        game.serverLevel.solidBlocks.clear();
        assertEquals(20, behindWall.m_21223_(), 1e-4);
    }

    @Test
    void overchargeAndBarrageSpendAStackForMoreDamage() {
        SkillContainer over = equip(EFSTacZSkills.OVERCHARGE_SHOT);
        // One stack turns 10 into 25, 2.5 times, and is spent, so the next hit stays 10. Barrage's
        // stack gives 1.75 times: 17.5.
        over.setStack(1);
        assertEquals(25, hit(zombie(3), 10, false), 1e-4);
        assertEquals(0, over.getStack());
        assertEquals(10, hit(zombie(3), 10, false), 1e-4);
        over.setSkill(null);

        SkillContainer barrage = equip(EFSTacZSkills.BARRAGE);
        barrage.setStack(1);
        assertEquals(17.5, hit(zombie(3), 10, false), 1e-4);
        assertEquals(0, barrage.getStack());
    }

    @Test
    void executionShotFinishesWeakTargets() {
        equip(EFSTacZSkills.EXECUTION_SHOT);
        // A value of 4 out of 20 is under a quarter, so 10 becomes 25. At 10 out of 20, the hit
        // stays 10.
        Mob weak = zombie(3);
        weak.m_21153_(4);
        assertEquals(25, hit(weak, 10, false), 1e-4);
        Mob healthy = zombie(3);
        healthy.m_21153_(10);
        assertEquals(10, hit(healthy, 10, false), 1e-4);
    }

    @Test
    void luckyShotDoublesAboutOneHitInFive() {
        equip(EFSTacZSkills.LUCKY_SHOT);
        Mob z = zombie(3);
        int doubled = 0;
        // Each of the 1000 hits must be 10 or exactly double. The doubled share must fall within
        // 0.05 of 0.2, so anywhere from 150 to 250 doublings passes.
        for (int i = 0; i < 1000; i++) {
            float amount = hit(z, 10, false);
            assertTrue(amount == 10 || amount == 20);
            doubled += amount == 20 ? 1 : 0;
        }
        assertEquals(0.2, doubled / 1000.0, 0.05);
    }

    @Test
    void fieldMedicHealsOnAGunKill() {
        equip(EFSTacZSkills.FIELD_MEDIC);
        game.player.m_21153_(10);
        // From 10, one gun kill heals 4, to 14.
        MinecraftForge.EVENT_BUS.post(new EntityKillByGunEvent(zombie(3), game.player));
        assertEquals(14, game.player.m_21223_(), 1e-4);
    }

    @Test
    void headshotSpecialistBoostsHeadshotsOnly() {
        equip(EFSTacZSkills.HEADSHOT_SPECIALIST);
        // A headshot turns 10 into 17.5; a body shot stays 10.
        assertEquals(17.5, hit(zombie(3), 10, true), 1e-4);
        assertEquals(10, hit(zombie(3), 10, false), 1e-4);
    }

    @Test
    void lastStandGrowsAsHealthFalls() {
        equip(EFSTacZSkills.LAST_STAND);
        // At 10 of 20 a hit becomes 15, one and a half times. At full, it stays 10.
        game.player.m_21153_(10);
        assertEquals(15, hit(zombie(3), 10, false), 1e-4);
        game.player.m_21153_(20);
        assertEquals(10, hit(zombie(3), 10, false), 1e-4);
    }

    @Test
    void defensiveBarrageBlocksAboutThreeHitsInTen() {
        equip(EFSTacZSkills.DEFENSIVE_BARRAGE);
        int blocked = 0;
        // P is the target and a new zombie the attacker on each pass, so 1000 zombies are added.
        // Each hit must be cut to 0 or left at 10, and the blocked share must fall within 0.05 of
        // 0.3.
        for (int i = 0; i < 1000; i++) {
            EntityHurtByGunEvent.Pre pre = new EntityHurtByGunEvent.Pre(null, game.player, zombie(3), 10, false);
            MinecraftForge.EVENT_BUS.post(pre);
            assertTrue(pre.getBaseAmount() == 0 || pre.getBaseAmount() == 10);
            blocked += pre.getBaseAmount() == 0 ? 1 : 0;
        }
        assertEquals(0.3, blocked / 1000.0, 0.05);
    }
}
