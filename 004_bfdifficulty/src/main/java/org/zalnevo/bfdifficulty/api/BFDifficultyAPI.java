package org.zalnevo.bfdifficulty.api;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.registries.ForgeRegistries;

import org.zalnevo.bfdifficulty.config.BFDifficultyConfig;

/**
 * Lightweight API for scaling mob difficulty.
 * <p>Stores data in mob's persistent NBT data.
 */
public class BFDifficultyAPI {

    public static final String KEY_DIFFICULTY = "bf_difficulty";
    public static final String KEY_ORIGINAL_HEALTH = "bf_original_max_health";
    public static final String KEY_ORIGINAL_ARMOR = "bf_original_armor";
    public static final String KEY_ORIGINAL_KB = "bf_original_kb";

    /**
     * Returns the current difficulty level for the specified mob.
     */
    public static int getDifficulty(Mob mob) {
        CompoundTag pd = mob.getPersistentData();
        // Absent key reads as 0, so a mob never scaled reports difficulty 0.
        return pd.m_128441_(KEY_DIFFICULTY) ? pd.m_128451_(KEY_DIFFICULTY) : 0;
    }

    /**
     * Checks if the mob already has difficulty data attached.
     */
    public static boolean hasDifficulty(Mob mob) {
        return mob.getPersistentData().m_128441_(KEY_DIFFICULTY);
    }

    /**
     * Sets the difficulty level for the mob and applies attribute changes.
     *
     * @param mob        The mob to modify.
     * @param difficulty The new difficulty value.
     */
    public static void setDifficulty(Mob mob, int difficulty) {
        CompoundTag pd = mob.getPersistentData();
        // Read before the write below, since after it the key always exists and originals would
        // never be recorded.
        boolean hadDifficulty = pd.m_128441_(KEY_DIFFICULTY);

        // Stored value is clamped to at least 0, but scaling below receives the unclamped
        // argument.
        pd.m_128405_(KEY_DIFFICULTY, Math.max(0, difficulty));

        // Record original max health if first time
        if (!hadDifficulty) {
            AttributeInstance healthAttr = mob.m_21051_(Attributes.f_22276_);
            if (healthAttr != null) {
                pd.m_128347_(KEY_ORIGINAL_HEALTH, healthAttr.m_22115_());
            }
            // Record other attributes if they exist
            AttributeInstance armorAttr = mob.m_21051_(Attributes.f_22284_);
            if (armorAttr != null) {
                pd.m_128347_(KEY_ORIGINAL_ARMOR, armorAttr.m_22115_());
            }
            AttributeInstance kbAttr = mob.m_21051_(Attributes.f_22278_);
            if (kbAttr != null) {
                pd.m_128347_(KEY_ORIGINAL_KB, kbAttr.m_22115_());
            }
        }

        // Get base health (cached, or 20 by default)
        double originalHealth = pd.m_128441_(KEY_ORIGINAL_HEALTH) ? pd.m_128459_(KEY_ORIGINAL_HEALTH) : 20.0;
        applyScaling(mob, difficulty, originalHealth);
    }

    /**
     * Checks if the mob is blacklisted in the config.
     */
    public static boolean isBlacklisted(Mob mob) {
        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(mob.m_6095_());
        return key != null && BFDifficultyConfig.isBlacklisted(key.toString());
    }

    private static void applyScaling(Mob mob, int difficulty, double originalHealth) {
        // Zero or negative difficulty leaves attributes as they are; earlier scaling is not
        // undone.
        if (difficulty <= 0) {
            return;
        }

        // Health: 2^(d/100)
        AttributeInstance healthAttr = mob.m_21051_(Attributes.f_22276_);
        if (healthAttr != null) {
            // Doubles every 100 points: difficulty 100 with base 20 gives 40, difficulty 50 gives
            // about 28.3.
            double healthMult = Math.pow(2.0, difficulty / 100.0);
            double newMaxHealth = originalHealth * healthMult;
            healthAttr.m_22100_(newMaxHealth);
            // Heals to the new maximum so the mob starts at full scaled health.
            mob.m_21153_((float) newMaxHealth);
        }

        CompoundTag pd = mob.getPersistentData();

        // Armor: +0.5 per 1
        AttributeInstance armorAttr = mob.m_21051_(Attributes.f_22284_);
        // Skipped unless an original was recorded, so armor is always base plus bonus, never bonus
        // on bonus.
        if (armorAttr != null && pd.m_128441_(KEY_ORIGINAL_ARMOR)) {
            double originalArmor = pd.m_128459_(KEY_ORIGINAL_ARMOR);
            // Difficulty 10 on base armor 2 gives 7.
            armorAttr.m_22100_(originalArmor + (0.5 * difficulty));
        }

        // Knockback Resistance: +0.2 per 1
        AttributeInstance kbAttr = mob.m_21051_(Attributes.f_22278_);
        if (kbAttr != null && pd.m_128441_(KEY_ORIGINAL_KB)) {
            double originalKb = pd.m_128459_(KEY_ORIGINAL_KB);
            // Difficulty 3 on base 0 gives 0.6; the attribute's own range may limit the stored
            // value.
            kbAttr.m_22100_(originalKb + (0.2 * difficulty));
        }
    }
}
