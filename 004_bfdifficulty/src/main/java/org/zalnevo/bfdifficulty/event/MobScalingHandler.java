/*
 * Scales hostile-type mobs by a difficulty number taken from players, and changes combat and loot
 * to match. A player's difficulty comes from the capability attached to players here. A mob's
 * difficulty, and the attribute values it had before scaling, are kept in the mob's persistent
 * data under the KEY_ constants. A mob gets its value when it joins a level near a player, or when
 * it first hurts a player. The hurt, death, drop and experience handlers then act only on mobs
 * that carry KEY_DIFFICULTY. shouldScale and BFDifficultyConfig decide which entity types take
 * part.
 */
package org.zalnevo.bfdifficulty.event;

import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingExperienceDropEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import org.zalnevo.bfdifficulty.capability.CapabilityRegistry;
import org.zalnevo.bfdifficulty.capability.DifficultyCapability;
import org.zalnevo.bfdifficulty.config.BFDifficultyConfig;
import org.zalnevo.bfs.cosmiccoin.CosmicCoinAPI;

@Mod.EventBusSubscriber(modid = "bf_difficulty")
public class MobScalingHandler {
    /**
     * Because these keys live in persistent data, a mob's difficulty and saved originals survive
     * saves and rejoins. Having KEY_DIFFICULTY present is what marks a mob as scaled.
     */
    private static final String KEY_DIFFICULTY = "bf_difficulty";
    private static final String KEY_ORIGINAL_HEALTH = "bf_original_max_health";
    private static final String KEY_ORIGINAL_ARMOR = "bf_original_armor";
    private static final String KEY_ORIGINAL_KB = "bf_original_kb";
    private static final double NEARBY_PLAYER_RANGE = 128.0;

    /**
     * Used only when force mode is off; in force mode shouldScale never looks at categories.
     */
    private static final Set<MobCategory> EXCLUDED_CATEGORIES = Set.of(
            MobCategory.CREATURE,
            MobCategory.AMBIENT,
            MobCategory.WATER_CREATURE,
            MobCategory.WATER_AMBIENT,
            MobCategory.AXOLOTLS,
            MobCategory.UNDERGROUND_WATER_CREATURE,
            MobCategory.MISC
    );

    @SubscribeEvent
    public static void onAttachCapabilities(AttachCapabilitiesEvent<Entity> event) {
        // Only players get the capability; mobs keep their difficulty in persistent data instead.
        if (event.getObject() instanceof Player)
            event.addCapability(ResourceLocation.fromNamespaceAndPath("bf_difficulty", "difficulty"), new DifficultyCapability.Provider());
    }

    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        if (event.getLevel().m_5776_()) return;
        if (!(event.getEntity() instanceof Mob mob)) return;

        if (!shouldScale(mob)) return;

        CompoundTag persistentData = mob.getPersistentData();
        // Starts from the difficulty already stored on the mob, or 0 for a mob that has none.
        int difficulty = persistentData.m_128441_(KEY_DIFFICULTY) ? persistentData.m_128451_(KEY_DIFFICULTY) : 0;

        Player nearest = mob.m_9236_().m_45930_(mob, NEARBY_PLAYER_RANGE);
        if (nearest != null) {
            int playerDifficulty = nearest.getCapability(CapabilityRegistry.PLAYER_DIFFICULTY)
                    .map(DifficultyCapability.IDifficulty::getDifficulty).orElse(0);
            // The stored value only ever rises here. For example, a mob stored at 80 that is later
            // found near a player at 50 stays at 80.
            if (playerDifficulty > difficulty) {
                difficulty = playerDifficulty;
                persistentData.m_128405_(KEY_DIFFICULTY, difficulty);
            }
        }

        // KEY_DIFFICULTY is written only after a value above 0 was found, so mobs that leave here
        // carry no tag.
        if (difficulty <= 0) return;

        double originalHealth;
        // On later joins the value saved under KEY_ORIGINAL_HEALTH is read back instead of being
        // taken from the attribute again. Scaling therefore keeps starting from the first recorded
        // value, not from one read after scaling.
        if (persistentData.m_128441_(KEY_ORIGINAL_HEALTH)) {
            originalHealth = persistentData.m_128459_(KEY_ORIGINAL_HEALTH);
        } else {
            AttributeInstance healthAttr = mob.m_21051_(Attributes.f_22276_);
            // A mob without this attribute is neither recorded nor scaled.
            if (healthAttr == null) return;
            originalHealth = healthAttr.m_22115_();
            persistentData.m_128347_(KEY_ORIGINAL_HEALTH, originalHealth);
            // Armor and knockback originals are saved at the same point as health, so all three
            // come from the same state before scaling.
            storeOriginalAttributes(mob, persistentData);
        }

        applyScaling(mob, difficulty, originalHealth);
    }

    /**
     * LOW runs before onPlayerHurt's LOWEST. A hit on a player is therefore first multiplied by
     * the mob's difficulty, and only then lowered by applyPlayerArmorReduction.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onLivingHurt(LivingHurtEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return;

        if (event.getEntity() instanceof Player player) {
            // This runs before the attacker check below, so a mob tagged here already gets its
            // multiplier on this same hit.
            tryInfectMob(event, player);
        }

        // A projectile is swapped for the entity it reports as owner, so ranged hits use the
        // shooting mob's difficulty.
        Entity attacker = event.getSource().m_7639_();
        if (attacker instanceof Projectile projectile) {
            attacker = projectile.m_19749_();
        }
        // Fires for any entity that is hurt, so a scaled mob's damage against other mobs is
        // multiplied as well.
        if (!(attacker instanceof Mob mob)) return;

        if (!mob.getPersistentData().m_128441_(KEY_DIFFICULTY)) return;

        int rawDifficulty = mob.getPersistentData().m_128451_(KEY_DIFFICULTY);
        // A negative stored value counts as 0. At difficulty 50 the multiplier is 1.5, so 6 damage
        // becomes 9.
        int difficulty = Math.max(0, rawDifficulty);
        double damageMult = 1.0 + (difficulty / 100.0);
        event.setAmount((float) (event.getAmount() * damageMult));
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onPlayerHurt(LivingHurtEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return;

        if (!(event.getEntity() instanceof Player player)) return;
        applyPlayerArmorReduction(event, player);
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return;

        if (!(event.getEntity() instanceof Mob mob)) return;
        if (!mob.getPersistentData().m_128441_(KEY_DIFFICULTY)) return;

        // The coins paid equal the difficulty, so a difficulty-40 mob gives 40. They go to the
        // player returned for a range of 32, which is narrower than the range used when the mob
        // joins.
        int difficulty = Math.max(0, mob.getPersistentData().m_128451_(KEY_DIFFICULTY));
        if (difficulty <= 0) return;

        Player nearest = mob.m_9236_().m_45930_(mob, 32.0);
        if (nearest != null) CosmicCoinAPI.addCoins(nearest, difficulty);
    }

    @SubscribeEvent
    public static void onLivingDrops(LivingDropsEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return;

        if (!(event.getEntity() instanceof Mob mob)) return;
        if (!mob.getPersistentData().m_128441_(KEY_DIFFICULTY)) return;

        int difficulty = Math.max(0, mob.getPersistentData().m_128451_(KEY_DIFFICULTY));
        if (difficulty <= 0) return;

        Level level = mob.m_9236_();
        double x = mob.m_20185_(), y = mob.m_20186_(), z = mob.m_20189_();

        // Each tier is checked on its own against difficulty/(difficulty + k). The threshold rises
        // toward 1 as difficulty grows, and a larger k makes the tier rarer. At difficulty 50 the
        // thresholds are 0.5, 1/3, 0.2, about 0.09 and about 0.048.
        if (level.f_46441_.m_188500_() < difficulty / (difficulty + 50.0)) {
            int count = 1 + level.f_46441_.m_188503_(3);
            event.getDrops().add(new ItemEntity(level, x, y, z, new ItemStack(Items.f_151052_, count)));
        }
        if (level.f_46441_.m_188500_() < difficulty / (difficulty + 100.0)) {
            int count = 1 + level.f_46441_.m_188503_(2);
            event.getDrops().add(new ItemEntity(level, x, y, z, new ItemStack(Items.f_42416_, count)));
        }
        if (level.f_46441_.m_188500_() < difficulty / (difficulty + 200.0)) {
            int count = 1 + level.f_46441_.m_188503_(2);
            event.getDrops().add(new ItemEntity(level, x, y, z, new ItemStack(Items.f_42417_, count)));
        }
        if (level.f_46441_.m_188500_() < difficulty / (difficulty + 500.0)) {
            event.getDrops().add(new ItemEntity(level, x, y, z, new ItemStack(Items.f_42415_, 1)));
        }
        if (level.f_46441_.m_188500_() < difficulty / (difficulty + 1000.0)) {
            event.getDrops().add(new ItemEntity(level, x, y, z, new ItemStack(Items.f_42419_, 1)));
        }
    }

    @SubscribeEvent
    public static void onLivingExperienceDrop(LivingExperienceDropEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return;

        if (!(event.getEntity() instanceof Mob mob)) return;
        if (!mob.getPersistentData().m_128441_(KEY_DIFFICULTY)) return;

        int difficulty = Math.max(0, mob.getPersistentData().m_128451_(KEY_DIFFICULTY));
        if (difficulty <= 0) return;

        int originalExp = event.getDroppedExperience();
        // Uses the same multiplier as damage, and the result is rounded up. At difficulty 30, 5
        // experience becomes 6.5, which rounds to 7; a base of 0 stays 0.
        double expMult = 1.0 + (difficulty / 100.0);
        event.setDroppedExperience((int) Math.ceil(originalExp * expMult));
    }

    /**
     * Tags a mob that hurt a player with that player's difficulty. This way a mob that joined with
     * no positive value nearby still gets scaled on first contact.
     */
    private static void tryInfectMob(LivingHurtEvent event, Player player) {
        Entity directAttacker = event.getSource().m_7640_();
        Entity sourceAttacker = event.getSource().m_7639_();
        Mob mob = null;
        // The attacker is chosen in order: a projectile whose owner is a Mob, then the direct
        // entity, then the source entity. The first Mob found is used.
        if (directAttacker instanceof Projectile projectile && projectile.m_19749_() instanceof Mob owner) {
            mob = owner;
        }
        if (mob == null && directAttacker instanceof Mob directMob) {
            mob = directMob;
        }
        if (mob == null && sourceAttacker instanceof Mob sourceMob) {
            mob = sourceMob;
        }
        if (mob == null) return;

        // Once a mob is tagged, this path never changes its value again.
        if (mob.getPersistentData().m_128441_(KEY_DIFFICULTY)) return;

        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(mob.m_6095_());
        // Only the blacklist is checked here, not the whitelist, force mode or category rules of
        // shouldScale. A type with no registry key passes.
        if (key != null && BFDifficultyConfig.isBlacklisted(key.toString())) return;

        int difficulty = player.getCapability(CapabilityRegistry.PLAYER_DIFFICULTY)
                .map(DifficultyCapability.IDifficulty::getDifficulty).orElse(0);
        if (difficulty <= 0) return;

        AttributeInstance healthAttr = mob.m_21051_(Attributes.f_22276_);
        if (healthAttr == null) return;

        double originalHealth = healthAttr.m_22115_();
        CompoundTag persistentData = mob.getPersistentData();
        // Difficulty and originals are saved before applyScaling, in the same order as in
        // onEntityJoinLevel, so that a later rejoin reads these originals.
        persistentData.m_128405_(KEY_DIFFICULTY, difficulty);
        persistentData.m_128347_(KEY_ORIGINAL_HEALTH, originalHealth);
        storeOriginalAttributes(mob, persistentData);

        applyScaling(mob, difficulty, originalHealth);
    }

    private static void storeOriginalAttributes(Mob mob, CompoundTag persistentData) {
        AttributeInstance armorAttr = mob.m_21051_(Attributes.f_22284_);
        // Each original is saved only if the mob has that attribute; applyScaling skips any
        // attribute with no saved original.
        if (armorAttr != null) persistentData.m_128347_(KEY_ORIGINAL_ARMOR, armorAttr.m_22115_());
        AttributeInstance kbAttr = mob.m_21051_(Attributes.f_22278_);
        if (kbAttr != null) persistentData.m_128347_(KEY_ORIGINAL_KB, kbAttr.m_22115_());
    }

    /**
     * Lowers a player's damage by the smallest of armor, difficulty and damage minus 1, so a hit
     * never drops below 1. A hit of 1 or less is left as it is. For example, with armor 10,
     * difficulty 4 and damage 7, the reduction is 4 and the damage becomes 3.
     */
    private static void applyPlayerArmorReduction(LivingHurtEvent event, Player player) {
        float armor = player.m_21230_();
        if (armor <= 0) return;
        int difficulty = player.getCapability(CapabilityRegistry.PLAYER_DIFFICULTY)
                .map(DifficultyCapability.IDifficulty::getDifficulty)
                .orElse(0);
        if (difficulty <= 0) return;
        float damage = event.getAmount();
        float reduction = Math.min(armor, Math.min(difficulty, damage - 1f));
        if (reduction > 0) {
            event.setAmount(damage - reduction);
        }
    }

    /**
     * The whitelist wins over the blacklist. In force mode, any mob with both attributes qualifies
     * whatever its neutrality or category. Otherwise neutral mobs and excluded categories are
     * dropped, monsters pass, and other mobs pass only if they have the f_22281_ attribute.
     */
    private static boolean shouldScale(Mob mob) {
        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(mob.m_6095_());
        if (key != null) {
            String id = key.toString();
            if (BFDifficultyConfig.isWhitelisted(id)) return true;
            if (BFDifficultyConfig.isBlacklisted(id)) return false;
        }
        if (BFDifficultyConfig.isForceMode()) {
            return mob.m_21051_(Attributes.f_22276_) != null && mob.m_21051_(Attributes.f_22281_) != null;
        }
        if (mob instanceof NeutralMob) return false;
        MobCategory category = mob.m_6095_().m_20674_();
        if (EXCLUDED_CATEGORIES.contains(category)) return false;
        if (category == MobCategory.MONSTER) return true;
        return mob.m_21051_(Attributes.f_22281_) != null;
    }

    private static void applyScaling(Mob mob, int difficulty, double originalHealth) {
        if (difficulty <= 0) return;

        AttributeInstance healthAttr = mob.m_21051_(Attributes.f_22276_);
        if (healthAttr != null) {
            // Health doubles for every 100 difficulty. At 100 the factor is 2, and at 50 it is
            // about 1.41, which turns 20 into about 28.3.
            double healthMult = Math.pow(2.0, difficulty / 100.0);
            double newMaxHealth = originalHealth * healthMult;
            healthAttr.m_22100_(newMaxHealth);
            mob.m_21153_((float) newMaxHealth);
        }

        CompoundTag persistentData = mob.getPersistentData();

        AttributeInstance armorAttr = mob.m_21051_(Attributes.f_22284_);
        // Armor and knockback rise in a straight line from the saved originals, by 0.5 and 0.2 per
        // point. At difficulty 40 that adds 20 and 8. Since they start from saved values, calling
        // again with the same difficulty gives the same result.
        if (armorAttr != null && persistentData.m_128441_(KEY_ORIGINAL_ARMOR)) {
            double originalArmor = persistentData.m_128459_(KEY_ORIGINAL_ARMOR);
            armorAttr.m_22100_(originalArmor + 0.5 * difficulty);
        }

        AttributeInstance kbAttr = mob.m_21051_(Attributes.f_22278_);
        if (kbAttr != null && persistentData.m_128441_(KEY_ORIGINAL_KB)) {
            double originalKb = persistentData.m_128459_(KEY_ORIGINAL_KB);
            kbAttr.m_22100_(originalKb + 0.2 * difficulty);
        }
    }
}
