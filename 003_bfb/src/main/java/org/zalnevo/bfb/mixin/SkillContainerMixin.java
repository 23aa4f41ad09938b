/*
 * Guards Epic Fight skill-slot changes involving PenitentSkill at the head of setSkill. A slot
 * holding a Penitent skill refuses any non-Penitent replacement unless the owner is in creative
 * mode. Equipping Penitent into another slot is refused on the server once the current day is past
 * the one stored under bfb:first_day and the bfb:had_penitent flag is not set. That refusal also
 * deletes every matching Penitent skill book in the inventory and sends the player a message.
 */
package org.zalnevo.bfb.mixin;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.zalnevo.bfb.epicfight.skill.BFSkills;
import org.zalnevo.bfb.epicfight.skill.identity.PenitentSkill;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.item.SkillBookItem;

/**
 * Locks an equipped Penitent skill in its slot and prevents equipping it after the first day has expired.
 */
@Mixin(value = SkillContainer.class, remap = false)
public class SkillContainerMixin {

    /**
     * This shadow gives the skill currently in the slot, which decides which case below applies.
     */
    @Shadow
    protected Skill containingSkill;

    /**
     * This shadow gives the slot's owner; it may be null, in which case case 1 still refuses the
     * change and case 2 is skipped.
     */
    @Shadow
    protected PlayerPatch<?> executor;

    @Inject(method = "setSkill(Lyesman/epicfight/skill/Skill;Z)Z", at = @At("HEAD"), cancellable = true)
    private void onSetSkill(Skill newSkill, boolean force, CallbackInfoReturnable<Boolean> cir) {
        // 情况1：玩家想换掉改罪禅教技能
        if (containingSkill instanceof PenitentSkill && !(newSkill instanceof PenitentSkill)) {
            // 创造模式免疫锁定
            if (executor != null && executor.getOriginal() instanceof Player p) {
                if (p.m_7500_()) return;
            }
            // A null new skill counts as non-Penitent, so emptying the slot is refused too, and
            // the force flag does not override this.
            cir.setReturnValue(false);
            cir.cancel();
            return;
        }

        // 情况2：玩家想装上改罪禅教（必须未过首日）
        if (newSkill instanceof PenitentSkill && !(containingSkill instanceof PenitentSkill) && executor != null
                && executor.getOriginal() instanceof Player player) {
            var world = player.m_9236_();
            // Returning early on the client leaves the refusal decision to the server.
            if (world.f_46443_) return; // 客户端不阻断

            // 玩家网络连接尚未建立，跳过过期检测
            if (player instanceof ServerPlayer sp && sp.f_8906_ == null) return;

            // Both conditions must hold, so a player who once had Penitent can re-equip it at any
            // time.
            if (isPastPlayerFirstDay(player)
                    && !player.getPersistentData().m_128471_("bfb:had_penitent")) {
                // 创造模式免疫锁定
                if (player.m_7500_()) return;
                // 已过首日且从未装备过 → 装备失败并销毁所有改罪禅教技能书
                destroyPenitentSkillBooks(player);
                // Uses the translation key msg.bfb.penitent_expired; the false argument is passed
                // through to the messaging call unchanged.
                player.m_5661_(Component.m_237115_("msg.bfb.penitent_expired"), false);
                cir.setReturnValue(false);
                cir.cancel();
            }
        }
    }

    /**
     * Returns false when bfb:first_day is absent, so players without that tag are never treated as
     * expired.
     */
    private static boolean isPastPlayerFirstDay(Player player) {
        CompoundTag tag = player.getPersistentData();
        if (!tag.m_128441_("bfb:first_day")) return false;
        // Divides the level time by 24000 ticks per day; for example, time 50000 gives day 2,
        // which is past a stored day of 1.
        long currentDay = player.m_9236_().m_46468_() / 24000L;
        return currentDay > tag.m_128454_("bfb:first_day");
    }

    /** 遍历背包，销毁所有 PenitentSkill 技能书。 */
    private static void destroyPenitentSkillBooks(Player player) {
        // Checks every slot index the inventory reports.
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (stack.m_41720_() instanceof SkillBookItem) {
                Skill skill = SkillBookItem.getContainSkill(stack);
                // This is a reference comparison with BFSkills.PENITENT, so only books holding
                // that exact skill instance are cleared, each replaced by an empty stack.
                if (skill == BFSkills.PENITENT) {
                    player.m_150109_().m_6836_(i, ItemStack.f_41583_);
                }
            }
        }
    }
}
