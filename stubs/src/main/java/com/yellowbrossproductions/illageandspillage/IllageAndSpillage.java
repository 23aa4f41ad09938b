// Stand-in for Illage & Spillage's mod class: loaded by the host like any mod, it registers the Absorber and its attributes.
package com.yellowbrossproductions.illageandspillage;

import com.yellowbrossproductions.illageandspillage.entities.AbsorberEntity;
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

@Mod("illageandspillage")
public class IllageAndSpillage {
    private static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "illageandspillage");
    public static final RegistryObject<EntityType<AbsorberEntity>> ABSORBER = ENTITIES.register("absorber",
            () -> EntityType.Builder.<AbsorberEntity>m_20704_(AbsorberEntity::new, MobCategory.MONSTER).m_20712_("illageandspillage:absorber"));

    public IllageAndSpillage(FMLJavaModLoadingContext context) {
        ENTITIES.register(context.getModEventBus());
        context.getModEventBus().addListener((EntityAttributeCreationEvent event) -> event.put(ABSORBER.get(),
                AttributeSupplier.m_22244_().m_22268_(Attributes.f_22276_, 300.0).m_22268_(Attributes.f_22279_, 0.3).m_22268_(Attributes.f_22281_, 10.0).m_22265_()));
    }
}
