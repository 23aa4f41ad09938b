/*
 * Makes arrows that strike a ThraggEntity drop instead of hitting. The normal entity-hit handling
 * is skipped, and the arrow is left in the world with downward motion and gravity on.
 */
package org.zalnevo.bfb.mixin;

import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.phys.EntityHitResult;

import org.zalnevo.bfb.entity.thragg.ThraggEntity;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 拦截箭矢命中 ThraggEntity 的行为：
 * 箭矢命中 ThraggEntity 时直接取消原始行为，让箭矢向下掉落。
 */
@Mixin(AbstractArrow.class)
public class AbstractArrowHitMixin {

    /**
     * Runs before any of the arrow's own hit handling, so cancelling here skips that method
     * entirely for this target.
     */
    @Inject(method = "onHitEntity", at = @At("HEAD"), cancellable = true)
    private void onHitEntity(EntityHitResult result, CallbackInfo ci) {
        if (result.m_82443_() instanceof ThraggEntity) {
            AbstractArrow self = (AbstractArrow) (Object) this;
            // 清除原有动量，改为向下的速度
            self.m_20334_(0.0, -0.3, 0.0);
            // 关闭无重力，让箭矢掉落
            self.m_20242_(false);
            // 向上抬高一点
            self.m_6034_(self.m_20185_(), self.m_20186_() + 0.15, self.m_20189_());
            // Cancelling only after the arrow is repositioned keeps it alive and falling, with
            // none of the original hit logic applied.
            ci.cancel();
        }
    }
}
