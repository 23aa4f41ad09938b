// Stand-in for Epic Fight's mod class: loaded by the host like any mod; it registers the skill book and the roll, gives each
// player its Epic Fight patch, tells its skills of attacks, and updates them each tick.
package yesman.epicfight.main;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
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
        context.getModEventBus().addListener(EpicFightMod::buildSkills);
        MinecraftForge.EVENT_BUS.register(EpicFightMod.class);
    }

    /** Epic Fight's own skills: the roll. */
    private static void buildSkills(SkillBuildEvent event) {
        event.createRegistryWorker("epicfight").build("roll", DodgeSkill::new, DodgeSkill.createDodgeBuilder());
    }

    @SubscribeEvent
    public static void attachPatch(AttachCapabilitiesEvent<Entity> event) {
        LazyOptional<PlayerPatch<?>> patch = event.getObject() instanceof ServerPlayer player ? LazyOptional.of(() -> new ServerPlayerPatch(player))
                : event.getObject() instanceof LocalPlayer local ? LazyOptional.of(() -> new LocalPlayerPatch(local)) : null;
        if (patch != null) {
            event.addCapability(new ResourceLocation("epicfight", "entity_patch"), new ICapabilityProvider() {
                @Override
                public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
                    return EpicFightCapabilities.CAPABILITY_ENTITY.orEmpty(cap, patch);
                }
            });
        }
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

    /** Each tick of a player, each equipped skill updates its container. */
    @SubscribeEvent
    public static void tick(LivingEvent.LivingTickEvent event) {
        EpicFightCapabilities.getUnparameterizedEntityPatch(event.getEntity(), PlayerPatch.class).ifPresent(patch -> {
            for (SkillContainer container : patch.getSkillCapability().skillContainers) {
                if (!container.isEmpty()) {
                    container.getSkill().updateContainer(container);
                }
            }
        });
    }
}
