// Stand-in for Epic Fight's EpicFightExtensions: a mod's extension point naming the tab its skill books go in.
package yesman.epicfight.main;

import net.minecraft.world.item.CreativeModeTab;
import net.minecraftforge.registries.RegistryObject;

public class EpicFightExtensions {
    private final RegistryObject<CreativeModeTab> skillBookCreativeTab;

    public EpicFightExtensions(RegistryObject<CreativeModeTab> skillBookCreativeTab) {
        this.skillBookCreativeTab = skillBookCreativeTab;
    }

    public RegistryObject<CreativeModeTab> skillBookCreativeTab() {
        return skillBookCreativeTab;
    }
}
