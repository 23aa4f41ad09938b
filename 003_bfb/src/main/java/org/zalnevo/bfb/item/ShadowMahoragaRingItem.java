/*
 * Curio ring that summons, recalls and dismisses one bound summoned entity, and banks defense
 * adaptation data while none is out. Right-click runs only on the server: with no bound UUID it
 * summons after a mana check and moves any banked adaptation into the new entity; with a UUID it
 * dismisses on sneak, teleports the entity to the player, or resummons if the entity cannot be
 * found. The bound UUID and summon tick live in the stack's NBT, and curioTick clears them once
 * the entity is gone, which lets recordDefenseAdaptation write to the ring again.
 */
package org.zalnevo.bfb.item;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;
import org.zalnevo.bfb.entity.BFEntities;
import org.zalnevo.bfb.entity.mahoraga.AdaptationData;
import org.zalnevo.bfb.entity.mahoraga.SummonedMahoragaEntity;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

/**
 * 影马戒 — 饰品（EPIC品质），召唤影马什拉格。
 * <p>
 * <h3>使用方式</h3>
 * <ul>
 *   <li>右键使用 → 魔力足够时召唤影马什拉格，继承戒指储存的适应数据</li>
 *   <li>影马已在场时右键 → 传送到主人身边</li>
 *   <li>Shift + 右键使用 → 解散影马什拉格</li>
 * </ul>
 * 无影马在场时，防御适应记录在戒指自身。
 */
public class ShadowMahoragaRingItem extends Item implements ICurioItem {

    /**
     * All three keys live in the stack's own tag; clearSummonedData removes the UUID and tick keys
     * but leaves the stored adaptation.
     */
    private static final String TAG_SUMMONED_UUID = "SummonedUUID";    // 已召唤的影马UUID
    private static final String TAG_STORED_ADAPT = "StoredAdaptation";  // 储存的适应数据
    private static final String TAG_SUMMON_TICK = "SummonTick";        // 召唤时间

    public ShadowMahoragaRingItem() {
        super(new Properties()
                .m_41487_(1)
                .m_41497_(Rarity.EPIC));
    }

    /**
     * 右键召唤、传送影马什拉格；Shift + 右键解散。
     */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // The client returns pass at once, so summoning, entity lookup and NBT edits happen only
        // on the server, which also keeps the ServerLevel cast in summonMahoraga valid.
        if (level.f_46443_) return InteractionResultHolder.m_19090_(stack);

        UUID summonedId = getSummonedUUID(stack);

        if (summonedId == null) {
            // 未召唤 → 召唤影马什拉格
            summonMahoraga(player, stack);
        } else {
            // 已召唤 → 检查是否存在
            SummonedMahoragaEntity existing = findSummonedMahoraga(level, summonedId);
            // A UUID whose entity is not found in this level is treated as stale: the record is
            // cleared and a fresh summon is tried, subject to the mana check.
            if (existing == null) {
                // 影马已消逝 → 清除记录，重新召唤
                clearSummonedData(stack);
                summonMahoraga(player, stack);
            } else if (player.m_6144_()) {
                // 主动解散（shift+右键）
                existing.m_146870_();
                clearSummonedData(stack);
                player.m_5661_(
                        Component.m_237115_("msg.bfb.mahoraga_ring_dismiss"), true);
            } else {
                // 影马已存在 → 传送到主人身边
                BlockPos pos = player.m_20183_();
                // The teleport target is the centre of the player's block column, at that block's
                // integer height.
                existing.m_6021_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
            }
        }

        return InteractionResultHolder.m_19090_(stack);
    }

    /**
     * 召唤影马什拉格——附加到当前世界。
     */
    private void summonMahoraga(Player player, ItemStack stack) {
        ServerLevel serverLevel = (ServerLevel) player.m_9236_();


        MagicData magicData = MagicData.getPlayerMagicData(player);
        float maxMana = (float) player.m_21133_(AttributeRegistry.MAX_MANA.get());
        float currentMana = magicData.getMana();
        // Both limits must be met: with 2000 max mana the player needs 200, while with 500 max
        // mana the 100 floor applies instead of 50.
        if (currentMana < maxMana * 0.1f || currentMana < 100f) {
            player.m_5661_(
                    Component.m_237115_("msg.bfb.mahoraga_ring_mana_low"), true);
            return;
        }

        // 创建影马什拉格
        SummonedMahoragaEntity mahoraga = BFEntities.SUMMONED_MAHORAGA.get().m_20615_(serverLevel);
        // If creation fails, the method returns silently and leaves the ring's NBT and stored
        // adaptation untouched.
        if (mahoraga == null) return;

        // 设置召唤者
        mahoraga.setOwner(player.m_20148_());
        mahoraga.setSummonTick(player.f_19797_);
        mahoraga.m_6034_(player.m_20185_(), player.m_20186_(), player.m_20189_());

        // 继承存储的适应数据
        CompoundTag storedAdapt = stack.m_41784_().m_128469_(TAG_STORED_ADAPT);
        // Banked adaptation is read into the new entity and then removed, so it moves rather than
        // copies.
        if (!storedAdapt.m_128456_()) {
            mahoraga.getAdaptation().readNBT(storedAdapt);
            stack.m_41784_().m_128473_(TAG_STORED_ADAPT);
        }

        // 让影马在世界中生成
        serverLevel.m_7967_(mahoraga);

        // 记录召唤 UUID 到戒子 NBT
        stack.m_41784_().m_128359_(TAG_SUMMONED_UUID, mahoraga.m_20149_());
        stack.m_41784_().m_128356_(TAG_SUMMON_TICK, player.f_19797_);

        player.m_5661_(
                Component.m_237115_("msg.bfb.mahoraga_ring_summon"), true);
    }

    @Nullable
    private static SummonedMahoragaEntity findSummonedMahoraga(Level level, UUID uuid) {
        // Searches only the given level, over a box spanning ±30,000,000 horizontally and -2048 to
        // 2048 vertically, and returns the first entity of this class with a matching UUID.
        for (SummonedMahoragaEntity e : level.m_45976_(SummonedMahoragaEntity.class,
                new AABB(-30000000, -2048, -30000000, 30000000, 2048, 30000000))) {
            if (e.m_20148_().equals(uuid)) return e;
        }
        return null;
    }

    /**
     * 每 tick 检查影马是否仍然存活，否则清除记录。
     */
    @Override
    public void curioTick(SlotContext slotContext, ItemStack stack) {
        LivingEntity wearer = slotContext.entity();
        if (!(wearer instanceof Player player)) return;
        if (player.m_9236_().f_46443_) return;

        UUID summonedId = getSummonedUUID(stack);
        if (summonedId == null) return;

        SummonedMahoragaEntity mahoraga = findSummonedMahoraga(player.m_9236_(), summonedId);
        // Clearing the binding lets adaptation be stored on the ring again and makes the next
        // right-click summon anew.
        if (mahoraga == null || !mahoraga.m_6084_()) {
            // 影马已消逝 → 清除记录
            clearSummonedData(stack);
        }
    }

    /**
     * 无影马在场时，把防御适应记录到戒子储存的适应数据中。
     */
    public static void recordDefenseAdaptation(ItemStack stack, String dtKey, String itemKey, String entityKey) {
        // 影马在场时不写入戒子
        if (getSummonedUUID(stack) != null) return;

        // 无影马在场 → 记录到戒子自身
        CompoundTag tag = stack.m_41784_();
        // The stored compound is read back, one damage record is added through recordDamage and
        // enqueue, and the whole data is written back, replacing the previous compound.
        CompoundTag adaptTag = tag.m_128469_(TAG_STORED_ADAPT);
        AdaptationData temp = new AdaptationData();
        if (!adaptTag.m_128456_()) {
            temp.readNBT(adaptTag);
        }
        temp.enqueue(temp.recordDamage(dtKey, itemKey, entityKey));
        tag.m_128365_(TAG_STORED_ADAPT, temp.writeNBT());
    }

    // ================================================================
    //  工具方法
    // ================================================================

    @Nullable
    public static UUID getSummonedUUID(ItemStack stack) {
        // A missing key gives an empty string, and text that fails to parse also yields null, so
        // callers treat both as nothing summoned.
        String str = stack.m_41784_().m_128461_(TAG_SUMMONED_UUID);
        if (str.isEmpty()) return null;
        try {
            return UUID.fromString(str);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static void clearSummonedData(ItemStack stack) {
        CompoundTag tag = stack.m_41784_();
        tag.m_128473_(TAG_SUMMONED_UUID);
        tag.m_128473_(TAG_SUMMON_TICK);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("item.bfb.shadow_mahoraga_ring.desc.1")
                .m_130940_(ChatFormatting.DARK_PURPLE));
        tooltip.add(Component.m_237115_("item.bfb.shadow_mahoraga_ring.desc.2")
                .m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("item.bfb.shadow_mahoraga_ring.desc.3")
                .m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("item.bfb.shadow_mahoraga_ring.desc.4")
                .m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("item.bfb.shadow_mahoraga_ring.desc.5")
                .m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("item.bfb.shadow_mahoraga_ring.desc.6")
                .m_130940_(ChatFormatting.GRAY));

        // Dark gray status lines follow the six descriptions: one when a UUID is bound and one
        // when adaptation data is banked; both can show together.
        UUID summonedId = getSummonedUUID(stack);
        if (summonedId != null) {
            tooltip.add(Component.m_237115_("item.bfb.shadow_mahoraga_ring.summoned")
                    .m_130940_(ChatFormatting.DARK_GRAY));
        }

        CompoundTag adaptTag = stack.m_41784_().m_128469_(TAG_STORED_ADAPT);
        if (!adaptTag.m_128456_()) {
            tooltip.add(Component.m_237115_("item.bfb.shadow_mahoraga_ring.stored_adapt")
                    .m_130940_(ChatFormatting.DARK_GRAY));
        }
    }
}
