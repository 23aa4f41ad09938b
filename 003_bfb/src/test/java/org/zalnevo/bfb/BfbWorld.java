/*
 * Holds one booted game that every test shares, plus helpers to reset it and build scenes. Before
 * each test, reset returns the world to the state in the class comment. It waits out any action,
 * empties the skill slots, removes non-player entities, empties each slot of m_150109_, and clears
 * curios, bfb:-prefixed persistent keys and the recorded sent and received messages. spawn,
 * zombie, equip and wear place things; ticks advances the game; words and lastMessage turn chat
 * components into strings that can be compared.
 */
package org.zalnevo.bfb;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;
import standin.Game;
import top.theillusivec4.curios.api.CuriosApi;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The game the tests share: the player P in survival at (0,64,0) facing south, at full health, with nothing on, and nothing else around. */
final class BfbWorld {
    /**
     * Booted once when the class loads. Because all state is static, tests depend on reset to
     * isolate them.
     */
    static final Game game = Game.boot();
    static final Minecraft mc = Minecraft.m_91087_();

    private BfbWorld() {
    }

    static void reset() {
        mc.setScreen(null);
        // Ticks until the player patch no longer reports inaction, so an action still running from
        // an earlier test does not carry into the next one.
        while (patch().getEntityState().inaction()) {
            game.tick();
        }
        game.player.creative = true;
        for (SkillContainer c : patch().getSkillCapability().skillContainers) {
            c.setSkill(null);
        }
        game.player.creative = false;
        // Copies the entity list first, because removing entities while streaming the live list
        // would change it mid-iteration.
        List.copyOf(game.serverLevel.entities()).stream().filter(e -> !(e instanceof Player)).forEach(game.serverLevel::removeEntity);
        game.player.m_6034_(0, 64, 0);
        game.player.m_146922_(0);
        game.player.m_146926_(0);
        game.player.m_21219_();
        game.player.m_21051_(net.minecraft.world.entity.ai.attributes.Attributes.f_22276_).m_22100_(20);
        game.player.m_21153_(game.player.m_21233_());
        for (int i = 0; i < game.player.m_150109_().m_6643_(); i++) {
            game.player.m_150109_().m_6836_(i, ItemStack.f_41583_);
        }
        game.player.m_150109_().f_35977_ = 0;
        // Only keys starting with bfb: are removed, for example bfb:forcedDeath, which the
        // second-phase test sets; other persistent data stays.
        game.player.getPersistentData().m_128431_().removeIf(k -> k.startsWith("bfb:"));
        CuriosApi.getCuriosInventory(game.player).ifPresent(h -> h.getEquipped().clear());
        game.player.received.clear();
        game.player.f_8906_.sent.clear();
    }

    static ServerPlayerPatch patch() {
        return EpicFightCapabilities.getServerPlayerPatch(game.player);
    }

    /** Equips the skill in the player's first free slot of its kind. */
    static SkillContainer equip(Skill skill) {
        // orElseThrow fails the caller when no empty slot of the skill's category remains, for
        // example when a second skill is equipped into a one-slot category.
        SkillContainer container = Arrays.stream(patch().getSkillCapability().skillContainers)
                .filter(c -> c.getSlot().category() == skill.getCategory() && c.isEmpty()).findFirst().orElseThrow();
        container.setSkill(skill);
        return container;
    }

    /** P wears the item in a curio slot of the kind. */
    static ItemStack wear(String slot, Item item) {
        ItemStack stack = new ItemStack(item);
        CuriosApi.getCuriosInventory(game.player).resolve().orElseThrow().equip(slot, stack);
        return stack;
    }

    static <T extends Entity> T spawn(EntityType<T> type, double x, double y, double z) {
        T entity = type.m_20615_(game.serverLevel);
        entity.m_6034_(x, y, z);
        game.serverLevel.m_7967_(entity);
        return entity;
    }

    /** The server's entities of a class. */
    static <T extends Entity> List<T> all(Class<T> type) {
        // Takes a snapshot at call time; entities added later are not in the returned list.
        return game.serverLevel.entities().stream().filter(type::isInstance).map(type::cast).toList();
    }

    static Mob zombie(double x, double z) {
        return (Mob) spawn(ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("zombie")), x, 64, z);
    }

    static void ticks(int n) {
        for (int i = 0; i < n; i++) {
            game.tick();
        }
    }

    /** A message's translation key and arguments (its text when not translated). */
    static List<String> words(Component c) {
        List<String> parts = new ArrayList<>();
        // For translatable contents the key comes first, then each argument as a string. A shout
        // with no arguments gives [taunt.bfb.king_fox.shout.cake].
        if (c.m_214077_() instanceof TranslatableContents t) {
            parts.add(t.m_237508_());
            Arrays.stream(t.m_237523_()).map(a -> a instanceof Component ac ? ac.getString() : String.valueOf(a)).forEach(parts::add);
        } else {
            parts.add(c.getString());
        }
        return parts;
    }

    static List<String> lastMessage() {
        // Throws if nothing has been received since reset, because the index becomes -1.
        return words(game.player.received.get(game.player.received.size() - 1));
    }
}
