/*
 * Holds a Forge DeferredRegister of entity types for the "bfb" namespace and one RegistryObject
 * for each boss, boss part and projectile. Each field passes a name and a configured
 * EntityType.Builder to register. register wraps the build step in a supplier, so no EntityType
 * exists until the registry calls that supplier, and RegistryObject.get() only works after
 * registration. All sixteen types use MobCategory.MISC.
 */
package org.zalnevo.bfb.entity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.zalnevo.bfb.entity.calamity_star.CalamityStarEntity;
import org.zalnevo.bfb.entity.king_fox.KingFoxCakeEntity;
import org.zalnevo.bfb.entity.king_fox.KingFoxEntity;
import org.zalnevo.bfb.entity.mahoraga.MahoragaEntity;
import org.zalnevo.bfb.entity.mahoraga.SummonedMahoragaEntity;
import org.zalnevo.bfb.entity.star_devourer.StarDevourerBodyEntity;
import org.zalnevo.bfb.entity.star_devourer.StarDevourerHeadEntity;
import org.zalnevo.bfb.entity.star_devourer.TestHeadEntity;
import org.zalnevo.bfb.entity.thragg.ThraggEntity;
import org.zalnevo.bfb.entity.util.BombardmentSupportEntity;
import org.zalnevo.bfb.entity.util.BurstAmmoEntity;
import org.zalnevo.bfb.entity.util.CalamityStarBeamEntity;
import org.zalnevo.bfb.entity.util.DataBladeWaveEntity;
import org.zalnevo.bfb.entity.util.DataBurstEntity;
import org.zalnevo.bfb.entity.util.SmashEntity;
import org.zalnevo.bfb.entity.util.TrackingAmmoEntity;

public class BFEntities {

    /**
     * This field must stay above the RegistryObject fields. Static fields are initialized in
     * source order and register reads ENTITIES, so if it were declared below them, the first
     * register call would see null.
     */
    public static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "bfb");

    /**
     * Every entry chains the same builder calls. The float pair differs per entity. The next call
     * takes 128 for most entries, 1024 for the two star devourer parts and 32 for TEST_HEAD. The
     * last call takes 1 everywhere except SMASH and CALAMITY_STAR_BEAM, which take 10.
     */
    public static final RegistryObject<EntityType<ThraggEntity>> THRAGG = register("thragg",
            EntityType.Builder.m_20704_(ThraggEntity::new, MobCategory.MISC)
                    .m_20699_(1.5f, 3f)
                    .m_20702_(128).m_20717_(1));

    public static final RegistryObject<EntityType<KingFoxEntity>> KING_FOX = register("king_fox",
            EntityType.Builder.m_20704_(KingFoxEntity::new, MobCategory.MISC)
                    .m_20699_(1.2f, 2.5f)
                    .m_20702_(128).m_20717_(1));

    /**
     * The explicit <SmashEntity> type argument fixes the builder's type parameter directly instead
     * of leaving it to inference from the constructor reference. KING_FOX_CAKE, CALAMITY_STAR_BEAM
     * and STAR_DEVOURER_BODY do the same.
     */
    public static final RegistryObject<EntityType<SmashEntity>> SMASH = register("smash",
            EntityType.Builder.<SmashEntity>m_20704_(SmashEntity::new, MobCategory.MISC)
                    .m_20699_(0.5f, 0.5f)
                    .m_20702_(128).m_20717_(10));

    public static final RegistryObject<EntityType<MahoragaEntity>> MAHORAGA = register("mahoraga",
            EntityType.Builder.m_20704_(MahoragaEntity::new, MobCategory.MISC)
                    .m_20699_(1.5f, 3f)
                    .m_20702_(128).m_20717_(1));

    /**
     * This entry uses the same builder values as MAHORAGA. Its separate name makes it a distinct
     * registered type.
     */
    public static final RegistryObject<EntityType<SummonedMahoragaEntity>> SUMMONED_MAHORAGA = register("summoned_mahoraga",
            EntityType.Builder.m_20704_(SummonedMahoragaEntity::new, MobCategory.MISC)
                    .m_20699_(1.5f, 3f)
                    .m_20702_(128).m_20717_(1));

    public static final RegistryObject<EntityType<KingFoxCakeEntity>> KING_FOX_CAKE = register("king_fox_cake",
            EntityType.Builder.<KingFoxCakeEntity>m_20704_(KingFoxCakeEntity::new, MobCategory.MISC)
                    .m_20699_(0.875f, 0.5f)
                    .m_20702_(128).m_20717_(1));

    public static final RegistryObject<EntityType<CalamityStarEntity>> CALAMITY_STAR = register("calamity_star",
            EntityType.Builder.m_20704_(CalamityStarEntity::new, MobCategory.MISC)
                    .m_20699_(1.5f, 3f)
                    .m_20702_(128).m_20717_(1));

    /**
     * CalamityStarAnimations.basicShot spawns this type for each ranged shot.
     */
    public static final RegistryObject<EntityType<CalamityStarBeamEntity>> CALAMITY_STAR_BEAM = register("calamity_star_beam",
            EntityType.Builder.<CalamityStarBeamEntity>m_20704_(CalamityStarBeamEntity::new, MobCategory.MISC)
                    .m_20699_(0.5f, 0.5f)
                    .m_20702_(128).m_20717_(10));

    public static final RegistryObject<EntityType<DataBurstEntity>> DATA_BURST = register("data_burst",
            EntityType.Builder.m_20704_(DataBurstEntity::new, MobCategory.MISC)
                    .m_20699_(0.5f, 0.5f)
                    .m_20702_(128).m_20717_(1));

    /**
     * CalamityStarAnimations.bombardmentSupport spawns this type.
     */
    public static final RegistryObject<EntityType<BombardmentSupportEntity>> BOMBARDMENT_SUPPORT = register("bombardment_support",
            EntityType.Builder.m_20704_(BombardmentSupportEntity::new, MobCategory.MISC)
                    .m_20699_(2f, 2f)
                    .m_20702_(128).m_20717_(1));

    public static final RegistryObject<EntityType<TrackingAmmoEntity>> TRACKING_AMMO = register("tracking_ammo",
            EntityType.Builder.m_20704_(TrackingAmmoEntity::new, MobCategory.MISC)
                    .m_20699_(0.4f, 0.4f)
                    .m_20702_(128).m_20717_(1));

    /**
     * CalamityStarAnimations.burstAmmo spawns this type.
     */
    public static final RegistryObject<EntityType<BurstAmmoEntity>> BURST_AMMO = register("burst_ammo",
            EntityType.Builder.m_20704_(BurstAmmoEntity::new, MobCategory.MISC)
                    .m_20699_(0.4f, 0.4f)
                    .m_20702_(128).m_20717_(1));

    public static final RegistryObject<EntityType<DataBladeWaveEntity>> DATA_BLADE_WAVE = register("data_blade_wave",
            EntityType.Builder.m_20704_(DataBladeWaveEntity::new, MobCategory.MISC)
                    .m_20699_(1f, 1f)
                    .m_20702_(128).m_20717_(1));

    public static final RegistryObject<EntityType<StarDevourerHeadEntity>> STAR_DEVOURER_HEAD = register("star_devourer_head",
            EntityType.Builder.m_20704_(StarDevourerHeadEntity::new, MobCategory.MISC)
                    .m_20699_(4f, 4f)
                    .m_20702_(1024).m_20717_(1));

    public static final RegistryObject<EntityType<StarDevourerBodyEntity>> STAR_DEVOURER_BODY = register("star_devourer_body",
            EntityType.Builder.<StarDevourerBodyEntity>m_20704_(StarDevourerBodyEntity::new, MobCategory.MISC)
                    .m_20699_(1.5f, 1.5f)
                    .m_20702_(1024).m_20717_(1));

    public static final RegistryObject<EntityType<TestHeadEntity>> TEST_HEAD = register("test_head",
            EntityType.Builder.m_20704_(TestHeadEntity::new, MobCategory.MISC)
                    .m_20699_(3f, 3f)
                    .m_20702_(32).m_20717_(1));

    /**
     * The registry key and the string given to the builder both come from the same name, so they
     * cannot drift apart. For example, "king_fox" gives the key king_fox and the string
     * "bfb:king_fox". The captured builder is only finished when Forge invokes the supplier.
     */
    private static <T extends Entity> RegistryObject<EntityType<T>> register(String name, EntityType.Builder<T> entityTypeBuilder) {
        return ENTITIES.register(name, () -> entityTypeBuilder.m_20712_(ResourceLocation.fromNamespaceAndPath("bfb", name).toString()));
    }

}
