// Stand-in for EEEAB's Mobs' mod class: loaded by the host like any mod, it registers the Corpse Warlock and its attributes.
package com.eeeab.eeeabsmobs;

import com.eeeab.eeeabsmobs.sever.entity.mob.corpse.EntityCorpseWarlock;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod("eeeabsmobs")
public class EEEABMobs {
    private static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "eeeabsmobs");
    public static final RegistryObject<EntityType<EntityCorpseWarlock>> CORPSE_WARLOCK = ENTITIES.register("corpse_warlock",
            () -> EntityType.Builder.<EntityCorpseWarlock>m_20704_(EntityCorpseWarlock::new, MobCategory.MONSTER).m_20712_("eeeabsmobs:corpse_warlock"));

    public EEEABMobs(FMLJavaModLoadingContext context) {
        ENTITIES.register(context.getModEventBus());
        context.getModEventBus().addListener((EntityAttributeCreationEvent event) -> event.put(CORPSE_WARLOCK.get(),
                AttributeSupplier.m_22244_().m_22268_(Attributes.f_22276_, 200.0).m_22268_(Attributes.f_22281_, 8.0).m_22265_()));
    }
}
