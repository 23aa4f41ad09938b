/*
 * Holds the capability handle for per-player difficulty. The provider and the commands both look
 * the value up through it.
 */
package org.zalnevo.bfdifficulty.capability;

import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;

public class CapabilityRegistry {
    public static final Capability<DifficultyCapability.IDifficulty> PLAYER_DIFFICULTY = CapabilityManager.get(new CapabilityToken<>() {});
}
