/*
 * Checks the cosmic coin balance that players carry as a capability. It covers saving it as NBT,
 * restoring it from persistent data at login, keeping it across respawn and syncing it to the
 * client. It also covers the /cosmiccoins commands, the API with its change events, and the FTB
 * Quests reward and task. A listener added once records every CosmicCoinChangeEvent in EVENTS and
 * cancels those whose reason is PURCHASE. Before each test the server and client holders are set
 * to zero directly, and EVENTS is emptied afterwards.
 */
package org.zalnevo.bfs;

import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.ServerQuestFile;
import dev.ftb.mods.ftbquests.quest.TeamData;
import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.zalnevo.bfs.cosmiccoin.CosmicCoinAPI;
import org.zalnevo.bfs.cosmiccoin.CosmicCoinChangeEvent;
import org.zalnevo.bfs.cosmiccoin.CosmicCoinProvider;
import org.zalnevo.bfs.cosmiccoin.ICosmicCoinHolder;
import org.zalnevo.bfs.ftbquests.CosmicCoinReward;
import org.zalnevo.bfs.ftbquests.CosmicCoinTask;
import org.zalnevo.bfs.ftbquests.ModRewardTypes;
import org.zalnevo.bfs.network.SyncCoinPacket;
import standin.Game;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CosmicCoinTest {
    private static final Game game = Game.boot();
    private static final Minecraft mc = game.minecraft;
    private static final List<CosmicCoinChangeEvent> EVENTS = new ArrayList<>();

    @BeforeAll
    static void listen() {
        // The US locale makes numbers in messages use comma grouping, which the expected 1,234 and
        // 1,000 depend on.
        Locale.setDefault(Locale.US);
        MinecraftForge.EVENT_BUS.addListener((CosmicCoinChangeEvent e) -> {
            EVENTS.add(e);
            // Cancelling every PURCHASE change lets cancelledChangeLeavesTheBalance check a
            // refused removal.
            if (e.getReason() == CosmicCoinChangeEvent.Reason.PURCHASE) {
                e.setCanceled(true);
            }
        });
    }

    @BeforeEach
    void zero() {
        holder(game.player).setCoins(0);
        // The holder of mc.f_91074_ is what clientCoins reads, so it is zeroed too.
        holder(mc.f_91074_).setCoins(0);
        EVENTS.clear();
    }

    private static ICosmicCoinHolder holder(Player player) {
        // Yields null for a player without the capability, and callers would then throw
        // NullPointerException.
        return player.getCapability(ICosmicCoinHolder.CAPABILITY).orElse(null);
    }

    private static long clientCoins() {
        return holder(mc.f_91074_).getCoins();
    }

    /** The last message the player got: its key and arguments as text. */
    private static List<String> lastMessage() {
        // Reads only the newest received message, so it must run straight after the action that
        // sent it; the cast fails unless the content is translatable.
        Component c = game.player.received.get(game.player.received.size() - 1);
        TranslatableContents t = (TranslatableContents) c.m_214077_();
        List<String> parts = new ArrayList<>(List.of(t.m_237508_()));
        // Component arguments become their text and anything else goes through String.valueOf, so
        // a formatted 1,234 stays the string 1,234.
        Arrays.stream(t.m_237523_()).map(a -> a instanceof Component ac ? ac.getString() : String.valueOf(a)).forEach(parts::add);
        return parts;
    }

    @Test
    void playersGetACoinCapabilityThatSavesItsBalance() {
        assertEquals(0, CosmicCoinAPI.getCoins(game.player));
        // An ItemEntity must not carry the coin capability.
        assertFalse(new ItemEntity(game.serverLevel, 0, 0, 0, new ItemStack(Items.f_41852_)).getCapability(ICosmicCoinHolder.CAPABILITY).isPresent());
        CosmicCoinProvider provider = new CosmicCoinProvider();
        provider.getCapability(ICosmicCoinHolder.CAPABILITY, null).ifPresent(h -> h.setCoins(42));
        CompoundTag expected = new CompoundTag();
        expected.m_128356_("coins", 42L);
        // A holder set to 42 must serialize to a tag holding only the long coins, so any extra key
        // fails the equality.
        assertEquals(expected, provider.serializeNBT());
    }

    @Test
    void logInRestoresTheSavedBalanceAndSyncsIt() {
        // The login event must copy the value under bf_shop:coins into the capability and send it
        // to the client, where the holder and SyncCoinPacket.lastKnownCoins both show 500.
        game.player.getPersistentData().m_128356_("bf_shop:coins", 500L);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(game.player));
        assertEquals(500, CosmicCoinAPI.getCoins(game.player));
        assertEquals(500, clientCoins());
        assertEquals(500, SyncCoinPacket.lastKnownCoins);
    }

    @Test
    void respawnedPlayerKeepsTheBalance() {
        CosmicCoinAPI.setCoins(game.player, 300);
        ServerPlayer before = game.player;
        // respawn(false) replaces the ServerPlayer object, so the 300 must reach the new player,
        // its persistent data and the client.
        game.respawn(false);
        assertTrue(before != game.player);
        assertEquals(300, CosmicCoinAPI.getCoins(game.player));
        assertEquals(300L, game.player.getPersistentData().m_128454_("bf_shop:coins"));
        assertEquals(300, clientCoins());
    }

    @Test
    void respawnAndDimensionChangeResync() {
        // Each of the two posted events must push the latest holder value to the client: 77 after
        // respawn, then 78 after the dimension change.
        holder(game.player).setCoins(77);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(game.player, false));
        assertEquals(77, clientCoins());
        holder(game.player).setCoins(78);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(game.player, null, null));
        assertEquals(78, clientCoins());
    }

    @Test
    void getCommandReportsTheBalanceToOpsOnly() {
        CosmicCoinAPI.setCoins(game.player, 1234);
        assertEquals(1, game.runCommand("/cosmiccoins get Alice"));
        assertEquals(List.of("command.bf_shop.coins.get", "Alice", "1,234"), lastMessage());
        // At permission level 0 the command does not parse, so the result is 0 and the last
        // message starts with Unknown or incomplete command.
        assertEquals(0, game.runCommand("/cosmiccoins get", 0));
        assertTrue(game.player.received.get(game.player.received.size() - 1).getString().startsWith("Unknown or incomplete command"));
    }

    @Test
    void setCommandSetsTheBalanceWithOneEvent() {
        game.runCommand("/cosmiccoins set Alice 500");
        assertEquals(500, CosmicCoinAPI.getCoins(game.player));
        // One set must fire exactly one event, carrying old 0, new 500 and reason COMMAND.
        assertEquals(1, EVENTS.size());
        assertEquals(List.of(0L, 500L, CosmicCoinChangeEvent.Reason.COMMAND),
                List.of(EVENTS.get(0).getOldAmount(), EVENTS.get(0).getNewAmount(), EVENTS.get(0).getReason()));
        assertEquals(List.of("command.bf_shop.coins.set", "Alice", "500"), lastMessage());
    }

    @Test
    void addCommandRaisesTheBalance() {
        CosmicCoinAPI.setCoins(game.player, 500);
        game.runCommand("/cosmiccoins add Alice 250");
        assertEquals(750, CosmicCoinAPI.getCoins(game.player));
        // The add message lists the amount first, then the name, then the new total.
        assertEquals(List.of("command.bf_shop.coins.add", "250", "Alice", "750"), lastMessage());
    }

    @Test
    void removeCommandFailsWhenShortAndLowersOtherwise() {
        CosmicCoinAPI.setCoins(game.player, 750);
        // Removing 1000 from 750 fails with result 0 and an insufficient message naming the
        // requested 1,000; removing 50 then succeeds and leaves 700.
        assertEquals(0, game.runCommand("/cosmiccoins remove Alice 1000"));
        assertEquals(List.of("command.bf_shop.coins.insufficient", "Alice", "1,000"), lastMessage());
        assertEquals(1, game.runCommand("/cosmiccoins remove Alice 50"));
        assertEquals(700, CosmicCoinAPI.getCoins(game.player));
    }

    @Test
    void apiChangesPersistAndSyncAndSkipEmptyAmounts() {
        CosmicCoinAPI.addCoins(game.player, 100);
        assertEquals(100, CosmicCoinAPI.getCoins(game.player));
        // addCoins must write persistent data and sync the client as well as change the
        // capability.
        assertEquals(100L, game.player.getPersistentData().m_128454_("bf_shop:coins"));
        assertEquals(100, clientCoins());
        EVENTS.clear();
        assertTrue(CosmicCoinAPI.removeCoins(game.player, 0));
        CosmicCoinAPI.addCoins(game.player, -5);
        // Neither removing 0 nor adding -5 may fire an event; removing 101 then fails while
        // hasEnough(100) holds, which pins the balance at 100, so the -5 was not applied.
        assertTrue(EVENTS.isEmpty());
        assertFalse(CosmicCoinAPI.removeCoins(game.player, 101));
        assertTrue(CosmicCoinAPI.hasEnough(game.player, 100));
    }

    @Test
    void cancelledChangeLeavesTheBalance() {
        CosmicCoinAPI.setCoins(game.player, 40);
        // The listener cancels this PURCHASE removal: it returns false and the 40 stay, yet the
        // event still reports a delta of -10.
        assertFalse(CosmicCoinAPI.removeCoins(game.player, 10, CosmicCoinChangeEvent.Reason.PURCHASE));
        assertEquals(40, CosmicCoinAPI.getCoins(game.player));
        assertEquals(-10, EVENTS.get(EVENTS.size() - 1).getDelta());
    }

    @Test
    void questRewardPaysCoins() {
        // The provider builds a reward with id 5 for a new quest; readData takes its amount from
        // the int tag amount, and claim must pay 250 with reason QUEST and send the claimed
        // message.
        CosmicCoinReward reward = (CosmicCoinReward) ModRewardTypes.COSMIC_COIN.provider.create(5L, new Quest(1L));
        CompoundTag data = new CompoundTag();
        data.m_128405_("amount", 250);
        reward.readData(data);
        reward.claim(game.player, true);
        assertEquals(250, CosmicCoinAPI.getCoins(game.player));
        assertEquals(CosmicCoinChangeEvent.Reason.QUEST, EVENTS.get(0).getReason());
        assertEquals(List.of("bf_shop.reward.cosmic_coin.claimed", "250"), lastMessage());
    }

    @Test
    void reachingTheTargetCompletesTheTaskUnlessTheTeamIsLocked() {
        Quest quest = ServerQuestFile.INSTANCE.add(new Quest(9L));
        CosmicCoinTask task = new CosmicCoinTask(10L, quest, 1000L);
        quest.getTasks().add(task);
        TeamData team = TeamData.get(game.player);
        // A locked team records no progress even when the balance reaches the task's 1000 target.
        team.setLocked(true);
        CosmicCoinAPI.addCoins(game.player, 1000);
        assertEquals(0, team.getProgress(task));

        team.setLocked(false);
        // After unlocking, the next change to 1001 sets progress, capped at the 1000 target, and
        // completes the task.
        CosmicCoinAPI.addCoins(game.player, 1);
        assertEquals(1000, team.getProgress(task));
        assertTrue(team.isCompleted(task));
    }
}
