// Stand-in for Epic Fight's LivingMotion: what a living entity is doing (idle, walking ...), extendable by mods.
package yesman.epicfight.api.animation;

import yesman.epicfight.api.utils.ExtendableEnum;
import yesman.epicfight.api.utils.ExtendableEnumManager;

public interface LivingMotion extends ExtendableEnum {
    ExtendableEnumManager<LivingMotion> ENUM_MANAGER = new ExtendableEnumManager<>("epicfight.living_motion", LivingMotions.values());
}
