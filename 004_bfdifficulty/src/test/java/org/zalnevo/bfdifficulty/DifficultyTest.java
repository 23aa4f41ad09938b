/*
 * Exercises the difficulty system on one shared game, booted when the class loads: commands, the
 * list editor screen, the adder items, mob scaling and damage, coin and loot rewards, client sync,
 * the HUD and the quest reward. Each test begins from reset(), which zeroes the difficulty of both
 * the server player and the client player and restores position, health and the f_22284_
 * attribute, so results do not carry over between tests. Messages are checked through
 * lastMessage(), which turns the latest translatable chat component into its key followed by its
 * arguments as strings.
 */
package org.zalnevo.bfdifficulty;

import dev.ftb.mods.ftbquests.quest.Quest;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.zalnevo.bfdifficulty.api.BFDifficultyAPI;
import org.zalnevo.bfdifficulty.capability.CapabilityRegistry;
import org.zalnevo.bfdifficulty.capability.DifficultyCapability;
import org.zalnevo.bfdifficulty.config.BFDifficultyConfig;
import org.zalnevo.bfdifficulty.gui.EntityListScreen;
import org.zalnevo.bfdifficulty.item.ModItems;
import org.zalnevo.bfdifficulty.quest.DifficultyReward;
import org.zalnevo.bfs.cosmiccoin.CosmicCoinAPI;
import standin.Game;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DifficultyTest {
    private static final Game game = Game.boot();
    private static final Minecraft mc = game.minecraft;
    /**
     * A holder for a damage type named "mob", used as the type of every DamageSource built in
     * these tests.
     */
    private static final Holder<DamageType> MOB = Holder.m_205709_(new DamageType("mob", 0.1f));

    @BeforeEach
    void reset() {
        setDifficulty(game.player, 0);
        setDifficulty(mc.f_91074_, 0);
        game.player.m_6034_(0, 64, 0);
        game.player.m_21051_(Attributes.f_22284_).m_22100_(0);
        game.player.m_21153_(20);
        // Resets option f_92062_ to false; the HUD test sets it to true to check that the
        // difficulty text disappears.
        mc.f_91066_.f_92062_ = false;
    }

    private static DifficultyCapability.IDifficulty cap(Player player) {
        // orElse(null) gives null for a player without the capability, so setDifficulty on such a
        // player throws a NullPointerException.
        return player.getCapability(CapabilityRegistry.PLAYER_DIFFICULTY).orElse(null);
    }

    private static void setDifficulty(Player player, int value) {
        cap(player).setDifficulty(value);
    }

    private static Mob mob(String id, double x) {
        // An id without a namespace, such as "zombie", resolves to the minecraft namespace, and
        // the cast to Mob fails for any type that does not create a Mob. Each mob sits at (x, 64,
        // 0), so x is its distance from the player, who starts at the origin.
        Mob mob = (Mob) ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(id)).m_20615_(game.serverLevel);
        mob.m_6034_(x, 64, 0);
        return mob;
    }

    private static Item item(String id) {
        return ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
    }

    /** The last message sent to the player: key and arguments as text. */
    private static List<String> lastMessage() {
        // Throws IndexOutOfBoundsException when nothing has been received yet, and
        // ClassCastException if the latest message is not translatable.
        Component c = game.player.received.get(game.player.received.size() - 1);
        TranslatableContents t = (TranslatableContents) c.m_214077_();
        List<String> parts = new ArrayList<>(List.of(t.m_237508_()));
        // Component arguments become their text; any other argument goes through String.valueOf,
        // so numbers compare as strings such as "64".
        Arrays.stream(t.m_237523_()).map(a -> a instanceof Component ac ? ac.getString() : String.valueOf(a)).forEach(parts::add);
        return parts;
    }

    @Test
    void getShowsTheCallersOwnDifficulty() {
        setDifficulty(game.player, 64);
        // Run with 0 as the second argument, get on oneself still works and returns the
        // difficulty, 64.
        assertEquals(64, game.runCommand("/bfdifficulty get", 0));
        assertEquals(List.of("bf_difficulty.command.get.self", "64"), lastMessage());
    }

    @Test
    void getShowsAnotherPlayersDifficultyToOps() {
        Player bob = game.join("Bob");
        setDifficulty(bob, 64);
        assertEquals(64, game.runCommand("/bfdifficulty get Bob"));
        assertEquals(List.of("bf_difficulty.command.get", "Bob", "64"), lastMessage());
        // Run with 0, the same query on another player returns 0, where the call without that
        // argument returned 64.
        assertEquals(0, game.runCommand("/bfdifficulty get Bob", 0));
    }

    @Test
    void setAndAddChangeTheDifficultyOnBothSides() {
        game.runCommand("/bfdifficulty set Alice 150");
        assertEquals(150, cap(game.player).getDifficulty());
        assertEquals(150, cap(mc.f_91074_).getDifficulty());
        assertEquals(List.of("bf_difficulty.command.set", "Alice", "150"), lastMessage());

        game.runCommand("/bfdifficulty set Alice 100");
        // Set to 100, then add -30, gives 70 on the server capability and on the client copy; the
        // message carries the delta and the new total.
        game.runCommand("/bfdifficulty add Alice -30");
        assertEquals(70, cap(game.player).getDifficulty());
        assertEquals(70, cap(mc.f_91074_).getDifficulty());
        assertEquals(List.of("bf_difficulty.command.add", "Alice", "-30", "70"), lastMessage());
    }

    @Test
    void listCommandOpensTheEditorAndItsPlusButtonAddsToTheList() throws Exception {
        BFDifficultyConfig.addToWhitelist("minecraft:zombie");
        game.runCommand("/bfdifficulty whitelist");
        assertInstanceOf(EntityListScreen.class, mc.f_91080_);
        // Rows are the drawn strings that start with "minecraft:", cut at the first space to leave
        // the id. They must already be in sorted order and must leave out minecraft:player.
        List<String> rows = game.renderFrame(-1, -1).strings().stream().filter(s -> s.startsWith("minecraft:"))
                .map(s -> s.substring(0, s.indexOf(' '))).toList();
        assertEquals(rows.stream().sorted().toList(), rows);
        assertFalse(rows.contains("minecraft:player"));
        // Scrolls with m_6050_ by -1000 before the next frame; the zombie row, whitelisted above,
        // then shows one single-character mark on its line, "✓".
        mc.f_91080_.m_6050_(0, 0, -1000);
        GuiGraphics g = game.renderFrame(-1, -1);
        GuiGraphics.DrawnText zombie = g.texts.stream().filter(t -> t.text().startsWith("minecraft:zombie ")).findFirst().orElseThrow();
        assertEquals(List.of("✓"), g.texts.stream().filter(t -> t.y() == zombie.y() && t.text().length() == 1).map(GuiGraphics.DrawnText::text).toList());

        game.runCommand("/bfdifficulty blacklist");
        GuiGraphics list = game.renderFrame(-1, -1);
        GuiGraphics.DrawnText creeper = list.texts.stream().filter(t -> t.text().startsWith("minecraft:creeper ")).findFirst().orElseThrow();
        // The "+" in the creeper's row of the blacklist screen. A click 3 right and 2 down from
        // its text origin lands on it, adds the creeper to the blacklist, writes it to
        // bf_difficulty.json and reports it.
        GuiGraphics.DrawnText plus = list.texts.stream().filter(t -> t.y() == creeper.y() && t.text().equals("+")).findFirst().orElseThrow();
        assertTrue(game.mouseClick(plus.x() + 3, plus.y() + 2, 0));
        assertTrue(BFDifficultyConfig.isBlacklisted("minecraft:creeper"));
        assertTrue(Files.readString(FMLPaths.CONFIGDIR.get().resolve("bf_difficulty.json")).contains("minecraft:creeper"));
        assertEquals(List.of("bf_difficulty.item.blacklist.added", "minecraft:creeper"), lastMessage());
    }

    @Test
    void chestOfSpawnEggsWhitelistsTheirMobs() {
        game.player.m_6034_(100.5, 64, 100.5);
        // The player stands at (100.5, 64, 100.5) with no chest there, so the command returns 0
        // and sends the no_chest message.
        assertEquals(0, game.runCommand("/bfdifficulty whitelistfromchest"));
        assertEquals(List.of("bf_difficulty.command.no_chest"), lastMessage());

        ChestBlockEntity chest = new ChestBlockEntity(game.player.m_20097_(), null);
        chest.m_6836_(0, new ItemStack(item("zombie_spawn_egg")));
        chest.m_6836_(5, new ItemStack(item("zombie_spawn_egg")));
        chest.m_6836_(7, new ItemStack(item("dirt")));
        game.serverLevel.m_151523_(chest);
        // Slots 0 and 5 hold zombie spawn eggs and slot 7 holds dirt. The result, 2, counts both
        // egg stacks although they name the same mob, and the dirt adds nothing.
        assertEquals(2, game.runCommand("/bfdifficulty whitelistfromchest"));
        assertTrue(BFDifficultyConfig.isWhitelisted("minecraft:zombie"));
    }

    @Test
    void adderItemPutsTheTargetsTypeOnItsList() {
        Mob skeleton = mob("skeleton", 3);
        game.hold(InteractionHand.MAIN_HAND, new ItemStack(ModItems.WHITELIST_ADDER.get()));
        // A single use on the skeleton reports two results from useItemOn, PASS then SUCCESS.
        assertEquals(List.of(InteractionResult.PASS, InteractionResult.SUCCESS), game.useItemOn(skeleton, InteractionHand.MAIN_HAND));
        assertTrue(BFDifficultyConfig.isWhitelisted("minecraft:skeleton"));
        assertEquals(List.of("bf_difficulty.item.whitelist.added", "minecraft:skeleton"), lastMessage());
        // A second use on the same type leaves the list as it is and answers with already_exists.
        game.useItemOn(skeleton, InteractionHand.MAIN_HAND);
        assertEquals(List.of("bf_difficulty.item.whitelist.already_exists", "minecraft:skeleton"), lastMessage());
    }

    @Test
    void addersAreInTheToolsTab() {
        // Maps each stack in the f_256869_ tab to its item before checking that both adders are
        // there.
        List<Item> tools = game.tabContents.get(CreativeModeTabs.f_256869_).stream().map(ItemStack::m_41720_).toList();
        assertTrue(tools.containsAll(List.of(ModItems.BLACKLIST_ADDER.get(), ModItems.WHITELIST_ADDER.get())));
    }

    @Test
    void hostileMobJoiningNearAPlayerIsScaledToItsDifficulty() {
        setDifficulty(game.player, 100);
        Mob zombie = mob("zombie", 10);
        // The zombie at x 10 joins the level near the player, who is at difficulty 100, and takes
        // that value. Expected: f_22276_ and current health 40, f_22284_ 52, f_22278_ 20.
        game.serverLevel.m_7967_(zombie);
        assertEquals(100, BFDifficultyAPI.getDifficulty(zombie));
        assertEquals(40, zombie.m_21051_(Attributes.f_22276_).m_22115_(), 1e-9);
        assertEquals(40, zombie.m_21223_(), 1e-6);
        assertEquals(52, zombie.m_21051_(Attributes.f_22284_).m_22115_(), 1e-9);
        assertEquals(20, zombie.m_21051_(Attributes.f_22278_).m_22115_(), 1e-9);
    }

    @Test
    void mobThatHitsAPlayerIsTaggedAndHitsHarder() {
        setDifficulty(game.player, 50);
        Mob zombie = mob("zombie", 2);
        game.player.m_6469_(new DamageSource(MOB, zombie), 4);
        assertEquals(50, BFDifficultyAPI.getDifficulty(zombie));
        // At difficulty 50, f_22276_ is 20 × 2^0.5 ≈ 28.28; at difficulty 100 it is 40 = 20 × 2^1
        // in the other tests, so both values fit 20 × 2^(difficulty / 100).
        assertEquals(20 * Math.pow(2, 0.5), zombie.m_21051_(Attributes.f_22276_).m_22115_(), 1e-6);
        // A raw 4 from the tagged zombie leaves the player at 14 of the 20 set in reset(), so 6 is
        // taken.
        assertEquals(14, game.player.m_21223_(), 1e-6);
    }

    @Test
    void taggedMobsArrowsDealMoreDamage() {
        Mob skeleton = mob("skeleton", 5);
        BFDifficultyAPI.setDifficulty(skeleton, 200);
        Mob golem = mob("iron_golem", 8);
        // The arrow's owner is the skeleton tagged 200; the golem hit for a raw 5 must end at 85.
        golem.m_6469_(new DamageSource(MOB, new Arrow(game.serverLevel, skeleton), skeleton), 5);
        assertEquals(85, golem.m_21223_(), 1e-6);
    }

    @Test
    void playerArmorTakesAFlatAmountOffTheDamage() {
        setDifficulty(game.player, 20);
        game.player.m_21051_(Attributes.f_22284_).m_22100_(10);
        // At difficulty 20 with f_22284_ at 10, a raw 6 leaves 19 of 20, so only 1 is taken.
        game.player.m_6469_(new DamageSource(MOB), 6);
        assertEquals(19, game.player.m_21223_(), 1e-6);
    }

    @Test
    void taggedMobDeathPaysTheNearestPlayerInRange() {
        long before = CosmicCoinAPI.getCoins(game.player);
        Mob near = mob("zombie", 10);
        BFDifficultyAPI.setDifficulty(near, 30);
        // The 1000 damage kills the zombie at x 10, and its tag of 30 pays the player exactly 30
        // coins.
        near.m_6469_(new DamageSource(MOB), 1000);
        assertEquals(before + 30, CosmicCoinAPI.getCoins(game.player));
        Mob far = mob("zombie", 40);
        BFDifficultyAPI.setDifficulty(far, 30);
        // The same kill at x 40 pays nothing, so the paying range ends somewhere between 10 and 40
        // blocks.
        far.m_6469_(new DamageSource(MOB), 1000);
        assertEquals(before + 30, CosmicCoinAPI.getCoins(game.player));
    }

    @Test
    void taggedMobDropsExtraLootAndExperience() {
        // Seeding the level's random source with 7 fixes which extra drops come out and how many
        // of each.
        game.serverLevel.f_46441_.m_188584_(7L);
        Mob rich = mob("zombie", 300);
        BFDifficultyAPI.setDifficulty(rich, 1_000_000);
        rich.m_6469_(new DamageSource(MOB), 1e9f);
        // Only item entities at exactly x 300 are kept, which separates this zombie's drops from
        // anything else in the level; the five items are checked in the order entities() lists
        // them.
        List<ItemStack> drops = game.serverLevel.entities().stream().filter(e -> e instanceof ItemEntity i && i.m_20185_() == 300)
                .map(e -> ((ItemEntity) e).m_32055_()).toList();
        assertEquals(List.of(Items.f_151052_, Items.f_42416_, Items.f_42417_, Items.f_42415_, Items.f_42419_),
                drops.stream().map(ItemStack::m_41720_).toList());
        assertTrue(drops.get(0).m_41613_() >= 1 && drops.get(0).m_41613_() <= 3);
        assertTrue(drops.get(1).m_41613_() <= 2 && drops.get(2).m_41613_() <= 2 && drops.get(3).m_41613_() == 1);

        Mob some = mob("zombie", 500);
        BFDifficultyAPI.setDifficulty(some, 10);
        some.m_6469_(new DamageSource(MOB), 1000);
        // The zombie tagged 10 at x 500 must leave exactly one experience orb, worth 6.
        assertEquals(List.of(6), game.serverLevel.entities().stream().filter(e -> e instanceof ExperienceOrb o && o.m_20185_() == 500)
                .map(e -> ((ExperienceOrb) e).m_20801_()).toList());
    }

    @Test
    void logInSyncsTheDifficultyToTheClient() {
        setDifficulty(game.player, 42);
        // Posting the login event copies the server value of 42 to the client player's capability.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(game.player));
        assertEquals(42, cap(mc.f_91074_).getDifficulty());
    }

    @Test
    void hudShowsTheClientsDifficultyTopRight() {
        setDifficulty(mc.f_91074_, 64);
        String text = "bf_difficulty.name: 64";
        GuiGraphics.DrawnText drawn = game.renderFrame(-1, -1).texts.stream().filter(t -> t.text().equals(text)).findFirst().orElseThrow();
        // The text is right-aligned: x is 480 minus its width minus 6, and y is 4.
        assertEquals(List.of(480 - mc.font.width(text) - 6, 4), List.of(drawn.x(), drawn.y()));
        mc.f_91066_.f_92062_ = true;
        // With f_92062_ set, the next frame no longer draws the text.
        assertFalse(game.renderFrame(-1, -1).strings().contains(text));
    }

    @Test
    void questRewardRaisesTheDifficulty() {
        setDifficulty(game.player, 10);
        DifficultyReward reward = (DifficultyReward) DifficultyReward.TYPE.provider.create(3L, new Quest(1L));
        CompoundTag data = new CompoundTag();
        data.m_128405_("amount", 25);
        // readData takes the amount of 25 from the tag. Claiming with notify true raises 10 to 35
        // on both sides and sends "+25" with the new total.
        reward.readData(data);
        reward.claim(game.player, true);
        assertEquals(35, cap(game.player).getDifficulty());
        assertEquals(35, cap(mc.f_91074_).getDifficulty());
        assertEquals(List.of("bf_difficulty.reward.claimed", "+25", "35"), lastMessage());
    }

    @Test
    void apiTagsAndScalesAMob() {
        Mob zombie = mob("zombie", 1);
        // A fresh mob has no difficulty until setDifficulty tags it, and the tag applies the
        // scaling at once.
        assertFalse(BFDifficultyAPI.hasDifficulty(zombie));
        BFDifficultyAPI.setDifficulty(zombie, 100);
        assertEquals(100, BFDifficultyAPI.getDifficulty(zombie));
        assertEquals(40, zombie.m_21051_(Attributes.f_22276_).m_22115_(), 1e-9);
    }
}
