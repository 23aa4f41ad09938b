// Stand-in for Epic Fight's mod class: loaded by the host like any mod; it registers the skill book, the roll, its particles,
// sounds and attributes; gives each player its Epic Fight patch (a cloned player the old one's skills) and each entity type with a registered factory its patch (made
// with the entity; a mob's AI set up as it joins the server's world); tells the skills of attacks; and ticks the patches.
package yesman.epicfight.main;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import yesman.epicfight.gameasset.EpicFightSounds;
import yesman.epicfight.particle.EpicFightParticles;
import yesman.epicfight.world.capabilities.entitypatch.EntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.MobPatch;
import yesman.epicfight.world.entity.ai.attribute.EpicFightAttributes;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.api.forgeevent.SkillBuildEvent;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.dodge.DodgeSkill;
import yesman.epicfight.skill.SkillDataKey;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener;
import yesman.epicfight.world.entity.eventlistener.TakeDamageEvent;
import yesman.epicfight.world.item.EpicFightItems;

@Mod("epicfight")
public class EpicFightMod {
    public EpicFightMod(FMLJavaModLoadingContext context) {
        SkillDataKey.REGISTRY.getName();
        EpicFightItems.ITEMS.register(context.getModEventBus());
        EpicFightParticles.PARTICLES.register(context.getModEventBus());
        EpicFightSounds.SOUNDS.register(context.getModEventBus());
        EpicFightAttributes.ATTRIBUTES.register(context.getModEventBus());
        context.getModEventBus().addListener(EpicFightAttributes::modifyAttributes);
        context.getModEventBus().addListener(EpicFightMod::buildSkills);
        MinecraftForge.EVENT_BUS.register(EpicFightMod.class);
    }

    /** Epic Fight's own skills: the roll. */
    private static void buildSkills(SkillBuildEvent event) {
        event.createRegistryWorker("epicfight").build("roll", DodgeSkill::new, DodgeSkill.createDodgeBuilder());
    }

    /** The patch factory of each entity type (filled by EntityPatchRegistryEvent). */
    public static final Map<EntityType<?>, Function<Entity, Supplier<EntityPatch<?>>>> PATCHES = new HashMap<>();

    @SubscribeEvent
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void attachPatch(AttachCapabilitiesEvent<Entity> event) {
        Entity entity = event.getObject();
        EntityPatch made = entity instanceof ServerPlayer player ? new ServerPlayerPatch(player)
                : entity instanceof LocalPlayer local ? new LocalPlayerPatch(local)
                : PATCHES.containsKey(entity.m_6095_()) ? PATCHES.get(entity.m_6095_()).apply(entity).get() : null;
        if (made != null) {
            if (!(made instanceof PlayerPatch<?>)) {
                made.onConstructed(entity);
            }
            LazyOptional<EntityPatch> patch = LazyOptional.of(() -> made);
            event.addCapability(new ResourceLocation("epicfight", "entity_patch"), new ICapabilityProvider() {
                @Override
                public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
                    return EpicFightCapabilities.CAPABILITY_ENTITY.orEmpty(cap, patch);
                }
            });
        }
    }

    /** A player is cloned (respawn, return from the End): the new player's slots get the old one's skills, before the mods hear of it. */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void cloned(PlayerEvent.Clone event) {
        event.getOriginal().reviveCaps();
        PlayerPatch<?> old = EpicFightCapabilities.getPlayerPatch(event.getOriginal());
        PlayerPatch<?> made = EpicFightCapabilities.getPlayerPatch(event.getEntity());
        event.getOriginal().invalidateCaps();
        if (old != null && made != null) {
            SkillContainer[] from = old.getSkillCapability().skillContainers;
            for (int i = 0; i < from.length; i++) {
                if (!from[i].isEmpty()) {
                    made.getSkillCapability().skillContainers[i].setSkill(from[i].getSkill());
                }
            }
        }
    }

    /** A mob joins a world: its patch's AI is set up on the server. */
    @SubscribeEvent
    public static void joined(EntityJoinLevelEvent event) {
        EpicFightCapabilities.getUnparameterizedEntityPatch(event.getEntity(), MobPatch.class).ifPresent(MobPatch::onJoinWorld);
    }

    /** An attacked player's skills hear of it first; their cancel stops the damage. */
    @SubscribeEvent
    public static void attacked(LivingAttackEvent event) {
        EpicFightCapabilities.getUnparameterizedEntityPatch(event.getEntity(), PlayerPatch.class).ifPresent(patch -> {
            if (patch.getEventListener().triggerEvents(PlayerEventListener.EventType.TAKE_DAMAGE_EVENT_ATTACK,
                    new TakeDamageEvent.Attack(patch, event.getSource(), event.getAmount()))) {
                event.setCanceled(true);
            }
        });
    }

    /** Each tick of a living entity its patch ticks; of a player, each equipped skill updates its container. */
    @SubscribeEvent
    public static void tick(LivingEvent.LivingTickEvent event) {
        EpicFightCapabilities.getUnparameterizedEntityPatch(event.getEntity(), LivingEntityPatch.class).ifPresent(patch -> patch.tick(event));
        EpicFightCapabilities.getUnparameterizedEntityPatch(event.getEntity(), PlayerPatch.class).ifPresent(patch -> {
            for (SkillContainer container : patch.getSkillCapability().skillContainers) {
                if (!container.isEmpty()) {
                    container.getSkill().updateContainer(container);
                }
            }
        });
    }
}
