package org.zalnevo.bfs.cosmiccoin;

import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.util.INBTSerializable;

/**
 * 玩家宇宙币持有者 Capability 接口
 */
public interface ICosmicCoinHolder extends INBTSerializable<CompoundTag> {

    /**
     * Filled in by Forge once the capability is registered.
     */
    Capability<ICosmicCoinHolder> CAPABILITY = CapabilityManager.get(new CapabilityToken<>() {});

    /**
     * 获取当前宇宙币数量
     * @return 宇宙币数量
     */
    long getCoins();

    /**
     * 设置宇宙币数量
     * @param amount 新数量
     */
    void setCoins(long amount);

    /**
     * 增加宇宙币
     * @param amount 增加的数量
     */
    void addCoins(long amount);

    /**
     * 扣除宇宙币
     * @param amount 扣除的数量
     * @return 是否扣除成功
     */
    boolean removeCoins(long amount);
}
