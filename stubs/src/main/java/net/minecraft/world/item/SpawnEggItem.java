// Stand-in for Minecraft's SpawnEggItem (with Forge's getDefaultType): an egg for one entity type.
package net.minecraft.world.item;

import net.minecraftforge.registries.ForgeRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;

public class SpawnEggItem extends Item {
    private final EntityType<? extends Mob> defaultType;

    /**
     * The colours are dropped; Minecraft keeps them for tinting.
     */
    public SpawnEggItem(EntityType<? extends Mob> defaultType, int backgroundColor, int highlightColor, Properties properties) {
        super(properties);
        this.defaultType = defaultType;
    }

    /** getType: the egg's mob (its EntityTag may name another) */
    public EntityType<?> m_43228_(CompoundTag tag) {
        if (tag != null && tag.m_128469_("EntityTag").m_128441_("id")) {
            EntityType<?> named = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(tag.m_128469_("EntityTag").m_128461_("id")));
            if (named != null) {
                return named;
            }
        }
        return defaultType;
    }

    protected EntityType<?> getDefaultType() {
        return defaultType;
    }
}
