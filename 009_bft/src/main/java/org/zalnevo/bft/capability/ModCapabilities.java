/*
 * Holds the handle used to look up a player's skill data, and registers the PlayerSkillData type
 * as a capability when the registration event is passed in.
 */
package org.zalnevo.bft.capability;

import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;

public class ModCapabilities {
    public static final Capability<PlayerSkillData> PLAYER_SKILL_DATA =
        CapabilityManager.get(new CapabilityToken<>() {});

    public static void register(RegisterCapabilitiesEvent event) {
        event.register(PlayerSkillData.class);
    }
}
