/*
 * Implements an identity skill that puts ongoing penalties on the player ("curses") and lets
 * individual ones be switched off by setting bits in a redeemed-curses mask. The mask and the
 * food-blessing stack count live in two places: the skill container's data manager and the
 * player's persistent NBT. Static helpers read the container first and fall back to NBT. Each
 * server tick, updateContainer re-registers a replaced container, raises the difficulty capability
 * once, eats food, applies hardcore max-health decay, heals, refreshes food-blessing attributes,
 * and copies NBT into the container once a second.
 */
package org.zalnevo.bfb.epicfight.skill.identity;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.zalnevo.bfb.epicfight.skill.BFSkillDataKeys;
import org.zalnevo.bfb.epicfight.skill.BFSkills;
import org.zalnevo.bfdifficulty.capability.CapabilityRegistry;

import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillBuilder;
import yesman.epicfight.skill.SkillCategories;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

public class PenitentSkill extends Skill {
    /**
     * Maps a player UUID to the container currently ticking for that player, so static helpers
     * such as isRedeemed can reach the container from only a Player. Entries are added in
     * onInitiate and restoreAfterRespawn and dropped in onRemoved.
     */
    private static final Map<UUID, SkillContainer> ACTIVE_CONTAINERS = new ConcurrentHashMap<>();
    public static SkillContainer getContainer(Player player) { return ACTIVE_CONTAINERS.get(player.m_20148_()); }

    /**
     * Persistent NBT key counting how many decay penalties have been applied. Both applyDecayHP
     * and restoreDecayModifier rebuild the max-health modifier from this count.
     */
    private static final String NBT_DECAY_PENALTY = "bfb:decay_penalty";
    /**
     * Fixed modifier UUIDs let each bonus or penalty be looked up, replaced or removed without
     * stacking duplicates.
     */
    private static final UUID HP_DECAY_UUID = UUID.fromString("b0a15453-26e2-4e85-8042-1fe4c73a8b02");
    private static final UUID MAGIC_SP_UUID = UUID.fromString("b0a15453-26e2-4e85-8042-1fe4c73a8c10");
    private static final UUID MAGIC_MANA_UUID = UUID.fromString("b0a15453-26e2-4e85-8042-1fe4c73a8c11");
    private static final UUID MAGIC_REGEN_UUID = UUID.fromString("b0a15453-26e2-4e85-8042-1fe4c73a8c12");
    private static final UUID FOOD_HP_UUID = UUID.fromString("c0a15453-26e2-4e85-8042-1fe4c73a8c01");
    private static final UUID FOOD_DMG_UUID = UUID.fromString("c0a15453-26e2-4e85-8042-1fe4c73a8c02");
    private static final UUID FOOD_ARMOR_UUID = UUID.fromString("c0a15453-26e2-4e85-8042-1fe4c73a8c04");

    /**
     * Period in ticks shared by food loss, healing, food-blessing refresh and NBT sync, so at 20
     * they all run once every 20 ticks.
     */
    private static final int FOOD_LOSS_INTERVAL = 20;
    /**
     * Max health lost per decay step: the penalty is decayCount times this, e.g. 3 decays give -9.
     */
    private static final float HP_PER_DECAY = 3f;

    /**
     * Single-bit flags combined with bitwise OR into the redeemed-curses mask; each curse's bit is
     * tested with AND.
     */
    public static final int REDEEMED_BULLET = 1;
    public static final int REDEEMED_MAGIC = 2;
    public static final int REDEEMED_STAMINA = 4;
    public static final int REDEEMED_FOOD = 8;
    public static final int REDEEMED_THORNS = 16;
    public static final int REDEEMED_LONELINESS = 32;
    public static final int REDEEMED_DEATH = 64;
    public static final int REDEEMED_DECAY = 128;

    public PenitentSkill(SkillBuilder<? extends Skill> builder) {
        super(builder);
    }

    public static SkillBuilder<PenitentSkill> createSkillBuilder() {
        return new SkillBuilder<PenitentSkill>().setCategory(SkillCategories.IDENTITY).setResource(Resource.NONE);
    }

    /**
     * Registers the container and marks the player as having used the skill. It then restores
     * saved state from persistent NBT: the mask, the magic blessing if its bit is set, food stacks
     * and their attributes if the food bit is set, and the decay modifier.
     */
    @Override
    public void onInitiate(SkillContainer container) {
        super.onInitiate(container);
        Player player = (Player) container.getExecutor().getOriginal();
        ACTIVE_CONTAINERS.put(player.m_20148_(), container);

        if (player != null) {
            // 标记曾装备过
            player.getPersistentData().m_128379_("bfb:had_penitent", true);
            CompoundTag tag = player.getPersistentData();
            if (tag.m_128441_("bfb:redeemed_curses")) {
                int saved = tag.m_128451_("bfb:redeemed_curses");
                // A saved mask of 0 is not written, so the container keeps its own value.
                if (saved != 0) container.getDataManager().setData(BFSkillDataKeys.REDEEMED_CURSES.get(), saved);
                if ((saved & REDEEMED_MAGIC) != 0) applyMagicBlessing(container);
                if ((saved & REDEEMED_FOOD) != 0) {
                    int foodStacks = tag.m_128451_("bfb:food_stacks");
                    container.getDataManager().setData(BFSkillDataKeys.FOOD_BLESSING_STACKS.get(), foodStacks);
                    applyFoodBlessingAttributes(player, foodStacks);
                }
                // Makes the next once-a-second tick push NBT values to the client with
                // forceSyncToClient.
                tag.m_128379_("bfb:needs_sync", true);
            }
            if (tag.m_128441_(NBT_DECAY_PENALTY)) {
                restoreDecayModifier(player);
            }
        }
    }

    /**
     * Drops the map entry and takes away the magic modifiers. The redeemed mask stays in NBT, so
     * equipping again restores it.
     */
    @Override
    public void onRemoved(SkillContainer container) {
        super.onRemoved(container);
        ACTIVE_CONTAINERS.remove(container.getExecutor().getOriginal().m_20148_());
        removeMagicBlessing(container);
    }

    // ========== 复活后恢复 ==========

    public static void restoreAfterRespawn(Player player) {
        // Does nothing unless the entity has a player patch that holds a Penitent container.
        if (!(EpicFightCapabilities.getEntityPatch(player, LivingEntityPatch.class) instanceof PlayerPatch<?> patch)) return;
        SkillContainer container = patch.getSkillCapability().getSkillContainer(BFSkills.PENITENT);
        if (container == null) return;
        restoreAfterRespawn(player, container);
    }

    /**
     * Same restore path as onInitiate, minus the had_penitent flag. It is used after respawn and
     * whenever updateContainer finds that the map holds a different container.
     */
    private static void restoreAfterRespawn(Player player, SkillContainer container) {
        ACTIVE_CONTAINERS.put(player.m_20148_(), container);
        CompoundTag tag = player.getPersistentData();
        if (tag.m_128441_("bfb:redeemed_curses")) {
            int saved = tag.m_128451_("bfb:redeemed_curses");
            if (saved != 0) container.getDataManager().setData(BFSkillDataKeys.REDEEMED_CURSES.get(), saved);
            if ((saved & REDEEMED_MAGIC) != 0) applyMagicBlessing(container);
            if ((saved & REDEEMED_FOOD) != 0) {
                int stacks = tag.m_128451_("bfb:food_stacks");
                container.getDataManager().setData(BFSkillDataKeys.FOOD_BLESSING_STACKS.get(), stacks);
                applyFoodBlessingAttributes(player, stacks);
            }
            tag.m_128379_("bfb:needs_sync", true);
        }
        if (tag.m_128441_(NBT_DECAY_PENALTY)) {
            restoreDecayModifier(player);
        }
    }

    // ========== 每tick ==========

    @Override
    public void updateContainer(SkillContainer container) {
        super.updateContainer(container);
        // Only the server side runs the curse logic below.
        if (container.getExecutor().getOriginal().m_9236_().f_46443_) return;

        if (container.getExecutor() instanceof ServerPlayerPatch patch) {
            ServerPlayer player = patch.getOriginal();
            int tick = player.f_19797_;
            // A missing or different map entry (for example a fresh container after respawn)
            // triggers a full restore and re-registration.
            SkillContainer existing = ACTIVE_CONTAINERS.get(player.m_20148_());
            if (existing != container) restoreAfterRespawn(player, container);
            // 标记曾装备过
            if (!player.getPersistentData().m_128471_("bfb:had_penitent"))
                player.getPersistentData().m_128379_("bfb:had_penitent", true);
            // 每秒执行一次（用持久化标记防止重复提升）
            if (tick % FOOD_LOSS_INTERVAL == 0 && !player.getPersistentData().m_128471_("bfb:penitent_difficulty_applied")) {
                player.getCapability(CapabilityRegistry.PLAYER_DIFFICULTY).ifPresent(diff -> {
                    if (diff.getDifficulty() < 300) diff.setDifficulty(300);
                    player.getPersistentData().m_128379_("bfb:penitent_difficulty_applied", true);
                });
            }

            // Creative-mode players skip food loss. Otherwise one edible item is eaten away each
            // period until food is redeemed.
            if (tick % FOOD_LOSS_INTERVAL == 0 && !player.m_7500_())
                if (!isRedeemed(player, REDEEMED_FOOD))
                    removeRandomFood(player);

            // Applies only in hardcore worlds, once every 24000 ticks, while decay is unredeemed.
            if (player.m_9236_().m_6106_().m_5466_()
                    && tick % 24000 == 0
                    && !isRedeemed(player, REDEEMED_DECAY))
                applyDecayHP(player);

            // The stamina bit grants healing of a tenth of max health every period while the
            // player is below full health.
            if (tick % FOOD_LOSS_INTERVAL == 0 && isRedeemed(player, REDEEMED_STAMINA)
                    && player.m_21223_() < player.m_21233_())
                player.m_5634_(player.m_21233_() * 0.1f);

            // Re-applies food attributes from the container's stack count and mirrors that count
            // into NBT, so a respawn or re-equip can restore it.
            if (tick % FOOD_LOSS_INTERVAL == 0 && isRedeemed(player, REDEEMED_FOOD)) {
                int stacks = container.getDataManager().getDataValue(BFSkillDataKeys.FOOD_BLESSING_STACKS.get());
                applyFoodBlessingAttributes(player, stacks);
                player.getPersistentData().m_128405_("bfb:food_stacks", stacks);
            }

            // The forced sync runs once and then clears its flag. syncNBTToContainer then runs
            // every period, so NBT is the value the container converges to.
            if (tick % FOOD_LOSS_INTERVAL == 0) {
                if (player.getPersistentData().m_128471_("bfb:needs_sync")) { forceSyncToClient(player, container); player.getPersistentData().m_128473_("bfb:needs_sync"); }
                syncNBTToContainer(player);
            }
        }
    }

    /**
     * Scans inventory slots in order and shrinks the first edible stack by one. The break limits
     * it to a single item per call, and an inventory without food is left unchanged.
     */
    private static void removeRandomFood(ServerPlayer player) {
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (stack.m_41614_()) { stack.m_41774_(1); break; }
        }
    }

    /**
     * Adds a decay step on respawn, but only while the skill is equipped and decay is unredeemed.
     */
    public static void applyDecayOnRespawn(ServerPlayer player) {
        if (!hasPenitent(player)) return;
        if (isRedeemed(player, REDEEMED_DECAY)) return;
        applyDecayHP(player);
    }

    /**
     * Each call raises the stored count by one and rebuilds the modifier from the new total.
     */
    private static void applyDecayHP(ServerPlayer player) {
        AttributeInstance attr = player.m_21051_(Attributes.f_22276_);
        if (attr == null) return;
        CompoundTag tag = player.getPersistentData();
        int decayCount = tag.m_128451_(NBT_DECAY_PENALTY) + 1;
        tag.m_128405_(NBT_DECAY_PENALTY, decayCount);
        double penalty = -(decayCount * HP_PER_DECAY);
        // The penalty is capped so base max health minus the penalty stays at least 1. For base 20
        // the cap is -19, so 7 decays (-21) clamp to -19.
        double minAllowable = -(attr.m_22115_() - 1.0);
        if (penalty < minAllowable) penalty = minAllowable;
        // The old modifier is removed before the new one is added, since a modifier with the same
        // UUID is already present.
        AttributeModifier existing = attr.m_22111_(HP_DECAY_UUID);
        if (existing != null) attr.m_22120_(HP_DECAY_UUID);
        attr.m_22125_(new AttributeModifier(HP_DECAY_UUID, "penitent_decay", penalty, AttributeModifier.Operation.ADDITION));
    }

    /**
     * Rebuilds the modifier from the stored count without incrementing it. A count of zero or less
     * adds nothing.
     */
    private static void restoreDecayModifier(Player player) {
        AttributeInstance attr = player.m_21051_(Attributes.f_22276_);
        if (attr == null) return;
        int decayCount = player.getPersistentData().m_128451_(NBT_DECAY_PENALTY);
        if (decayCount <= 0) return;
        double penalty = -(decayCount * HP_PER_DECAY);
        double minAllowable = -(attr.m_22115_() - 1.0);
        if (penalty < minAllowable) penalty = minAllowable;
        AttributeModifier existing = attr.m_22111_(HP_DECAY_UUID);
        if (existing != null) attr.m_22120_(HP_DECAY_UUID);
        attr.m_22125_(new AttributeModifier(HP_DECAY_UUID, "penitent_decay", penalty, AttributeModifier.Operation.ADDITION));
    }

    // ========== 静态工具 ==========

    public static boolean isRedeemed(Player player, int bit) {
        // A container value of 0 is treated as unknown and falls through to NBT, so a freshly
        // created container still reports NBT-saved redemptions.
        SkillContainer c = getContainer(player);
        if (c != null) {
            int val = c.getDataManager().getDataValue(BFSkillDataKeys.REDEEMED_CURSES.get());
            if (val != 0) return (val & bit) != 0;
        }
        if (player.getPersistentData().m_128441_("bfb:redeemed_curses"))
            return (player.getPersistentData().m_128451_("bfb:redeemed_curses") & bit) != 0;
        return false;
    }

    /**
     * Counts set bits in the mask, using the same container-then-NBT fallback. For example, magic
     * plus food gives 2 | 8 = 10, which counts as 2.
     */
    public static int getRedeemedCurseCount(Player player) {
        int bits = 0;
        SkillContainer c = getContainer(player);
        if (c != null) bits = c.getDataManager().getDataValue(BFSkillDataKeys.REDEEMED_CURSES.get());
        if (bits == 0 && player.getPersistentData().m_128441_("bfb:redeemed_curses"))
            bits = player.getPersistentData().m_128451_("bfb:redeemed_curses");
        return Integer.bitCount(bits);
    }

    /**
     * ORs the bit into the current mask, then writes the result to the container (synced) when one
     * exists and always writes it to NBT. Without a container, NBT supplies the current value.
     */
    public static void setRedeemed(Player player, int bit) {
        SkillContainer c = getContainer(player);
        int current = 0;
        if (c != null) current = c.getDataManager().getDataValue(BFSkillDataKeys.REDEEMED_CURSES.get());
        else if (player.getPersistentData().m_128441_("bfb:redeemed_curses"))
            current = player.getPersistentData().m_128451_("bfb:redeemed_curses");
        int newValue = current | bit;
        if (c != null) {
            // 设值 + 同步
            c.getDataManager().setDataSync(BFSkillDataKeys.REDEEMED_CURSES.get(), newValue);
        }
        player.getPersistentData().m_128405_("bfb:redeemed_curses", newValue);
        if (bit == REDEEMED_MAGIC && c != null)
            applyMagicBlessing(c);
        // Redeeming food starts the blessing count from zero in NBT.
        if (bit == REDEEMED_FOOD)
            player.getPersistentData().m_128405_("bfb:food_stacks", 0);
    }

    /**
     * Pushes NBT values into the container with setDataSync, even when they already match. Keys
     * that are absent are left untouched.
     */
    private static void forceSyncToClient(Player player, SkillContainer container) {
        CompoundTag tag = player.getPersistentData();
        if (tag.m_128441_("bfb:redeemed_curses")) {
            int val = tag.m_128451_("bfb:redeemed_curses");
            container.getDataManager().setDataSync(BFSkillDataKeys.REDEEMED_CURSES.get(), val);
        }
        if (tag.m_128441_("bfb:food_stacks")) {
            int stacks = tag.m_128451_("bfb:food_stacks");
            container.getDataManager().setDataSync(BFSkillDataKeys.FOOD_BLESSING_STACKS.get(), stacks);
        }
    }

    /**
     * Synced writes happen only when NBT and container differ. The magic blessing is added only on
     * the 0-to-1 transition of its bit, so it is not re-added every second.
     */
    public static void syncNBTToContainer(Player player) {
        SkillContainer c = getContainer(player);
        if (c == null) return;
        CompoundTag tag = player.getPersistentData();
        if (tag.m_128441_("bfb:redeemed_curses")) {
            int nbtVal = tag.m_128451_("bfb:redeemed_curses");
            int containerVal = c.getDataManager().getDataValue(BFSkillDataKeys.REDEEMED_CURSES.get());
            if (nbtVal != containerVal) {
                c.getDataManager().setDataSync(BFSkillDataKeys.REDEEMED_CURSES.get(), nbtVal);
                if ((nbtVal & REDEEMED_MAGIC) != 0 && (containerVal & REDEEMED_MAGIC) == 0)
                    applyMagicBlessing(c);
            }
        }
        if (tag.m_128441_("bfb:food_stacks")) {
            int nbtStacks = tag.m_128451_("bfb:food_stacks");
            int containerStacks = c.getDataManager().getDataValue(BFSkillDataKeys.FOOD_BLESSING_STACKS.get());
            if (nbtStacks != containerStacks)
                c.getDataManager().setDataSync(BFSkillDataKeys.FOOD_BLESSING_STACKS.get(), nbtStacks);
        }
    }

    // ========== 实时属性方法 ==========

    private static void applyMagicBlessing(SkillContainer c) {
        // Attribute changes run only server-side. If called on the client this returns
        // immediately.
        Player entity = (Player) c.getExecutor().getOriginal();
        if (entity.m_9236_().f_46443_) return;
        // MULTIPLY_BASE adds amount times the base value, so spell power gains three times its
        // base and mana regen gains 500 times its base. Max mana gets a flat +5000.
        applyMagicMod(c, MAGIC_SP_UUID, 3.0, AttributeRegistry.SPELL_POWER.get(), AttributeModifier.Operation.MULTIPLY_BASE);
        applyMagicMod(c, MAGIC_MANA_UUID, 5000.0, AttributeRegistry.MAX_MANA.get(), AttributeModifier.Operation.ADDITION);
        applyMagicMod(c, MAGIC_REGEN_UUID, 500.0, AttributeRegistry.MANA_REGEN.get(), AttributeModifier.Operation.MULTIPLY_BASE);
    }

    private static void removeMagicBlessing(SkillContainer c) {
        Player entity = (Player) c.getExecutor().getOriginal();
        if (entity.m_9236_().f_46443_) return;
        removeMagicMod(c, MAGIC_SP_UUID, AttributeRegistry.SPELL_POWER.get());
        removeMagicMod(c, MAGIC_MANA_UUID, AttributeRegistry.MAX_MANA.get());
        removeMagicMod(c, MAGIC_REGEN_UUID, AttributeRegistry.MANA_REGEN.get());
    }

    /**
     * Adds the modifier only if none with this UUID is present, which makes repeated calls
     * harmless.
     */
    private static void applyMagicMod(SkillContainer c, UUID uuid, double amount, Attribute attr, AttributeModifier.Operation op) {
        AttributeInstance inst = ((Player) c.getExecutor().getOriginal()).m_21051_(attr);
        if (inst != null && inst.m_22111_(uuid) == null)
            inst.m_22125_(new AttributeModifier(uuid, "bfb_magic_blessing", amount, op));
    }

    /**
     * Removes by UUID and skips attributes the player lacks.
     */
    private static void removeMagicMod(SkillContainer c, UUID uuid, Attribute attr) {
        AttributeInstance inst = ((Player) c.getExecutor().getOriginal()).m_21051_(attr);
        if (inst != null) inst.m_22120_(uuid);
    }

    // ========== 食物祝福属性 ==========

    public static void applyFoodBlessingAttributes(Player player, int stacks) {
        // Each stack gives +2 max health, +1% base attack damage and +1 armor. For example, 5
        // stacks give +10 health, +0.05 times base damage and +5 armor.
        AttributeInstance hpAttr = player.m_21051_(Attributes.f_22276_);
        AttributeInstance dmgAttr = player.m_21051_(Attributes.f_22281_);
        AttributeInstance armorAttr = player.m_21051_(Attributes.f_22284_);
        // Each modifier is removed and then re-added with the current stack count, so calling this
        // every period replaces the modifier rather than stacking copies.
        if (hpAttr != null) { hpAttr.m_22120_(FOOD_HP_UUID); hpAttr.m_22125_(new AttributeModifier(FOOD_HP_UUID, "bfb_food_hp", stacks * 2.0, AttributeModifier.Operation.ADDITION)); }
        if (dmgAttr != null) { dmgAttr.m_22120_(FOOD_DMG_UUID); dmgAttr.m_22125_(new AttributeModifier(FOOD_DMG_UUID, "bfb_food_dmg", stacks * 0.01, AttributeModifier.Operation.MULTIPLY_BASE)); }
        if (armorAttr != null) { armorAttr.m_22120_(FOOD_ARMOR_UUID); armorAttr.m_22125_(new AttributeModifier(FOOD_ARMOR_UUID, "bfb_food_armor", stacks * 1.0, AttributeModifier.Operation.ADDITION)); }
    }

    // ========== 状态判断 ==========

    public static boolean hasPenitent(Player player) {
        // Only a server player patch is checked; any other patch returns false.
        PlayerPatch<?> patch = EpicFightCapabilities.getPlayerPatch(player);
        if (patch instanceof ServerPlayerPatch sp)
            return sp.getSkillCapability().isEquipping(BFSkills.PENITENT);
        return false;
    }

    /**
     * Accepts any player patch, so it also works on the client side.
     */
    public static boolean hasPenitentClient(Player player) {
        LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(player, LivingEntityPatch.class);
        if (patch instanceof PlayerPatch<?> p)
            return p.getSkillCapability().isEquipping(BFSkills.PENITENT);
        return false;
    }

    /**
     * Hides this skill from the client skill display.
     */
    @OnlyIn(Dist.CLIENT)
    public boolean shouldDraw(SkillContainer container) {
        return false;
    }
}
