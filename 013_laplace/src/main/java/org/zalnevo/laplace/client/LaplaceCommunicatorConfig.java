/*
 * Loads communicator messages from JSON files under the game config directory and picks one to
 * show for the player's quest progress. On first use, or after a failed load, getCurrentMessage
 * and hasEntries call reload, which copies bundled defaults into place, reads the global option,
 * then reads every .json message file into one list per file. getCurrentMessage checks each file's
 * list against the client quest data to build an active pool and a fallback pool, and
 * pickFromShuffleBag cycles through the chosen pool in shuffled order. One shared instance keeps
 * the loaded lists and both bags' positions between calls.
 */
package org.zalnevo.laplace.client;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import dev.ftb.mods.ftbquests.client.ClientQuestFile;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.QuestObject;
import dev.ftb.mods.ftbquests.quest.TeamData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.fml.loading.FMLPaths;

import org.zalnevo.laplace.LaplaceMod;

@OnlyIn(Dist.CLIENT)
public class LaplaceCommunicatorConfig {

    private static final Gson GSON = new Gson();

    private static final Path CONFIG_BASE = FMLPaths.CONFIGDIR.get().resolve("laplace");
    private static final Path MSG_DIR = CONFIG_BASE.resolve("communicator_messages");
    private static final Path CONFIG_FILE = CONFIG_BASE.resolve("communicator_config.json");

    private static final String DEFAULTS_ROOT = "/laplace_defaults";
    private static final List<String> DEFAULT_MSG_FILES = List.of(
            "main_quests.json",
            "fallback.json"
    );

    /**
     * One inner list per message file that parsed to a non-empty array, in the order Files.list
     * returned the files; entry order inside each list is kept and decides which incomplete quest
     * a file offers first.
     */
    private final List<List<MessageEntry>> fileEntries = new ArrayList<>();
    /**
     * Set only after a reload finishes without an exception, so a failed load is tried again on
     * the next getCurrentMessage or hasEntries call.
     */
    private boolean loaded;
    private boolean showButtonIfHidden;

    /**
     * Active bag state: the questId|title keys of the pool it was built from, the shuffled copy,
     * and the next position to hand out.
     */
    private Set<String> lastActiveFingerprint;
    private List<MessageEntry> activeShuffled;
    private int activeIndex;

    private Set<String> lastFallbackFingerprint;
    private List<MessageEntry> fallbackShuffled;
    private int fallbackIndex;

    private static LaplaceCommunicatorConfig INSTANCE;

    public static LaplaceCommunicatorConfig getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new LaplaceCommunicatorConfig();
        }
        return INSTANCE;
    }

    private LaplaceCommunicatorConfig() {}

    /**
     * Clears the lists and the option before reading, so a file removed on disk also disappears
     * from memory; the bags are kept, but their fingerprints force a rebuild once the pools
     * change.
     */
    public void reload() {
        fileEntries.clear();
        loaded = false;
        showButtonIfHidden = false;

        try {
            ensureDefaults();
            loadGlobalConfig();

            // Load all JSON files from the messages directory
            if (Files.isDirectory(MSG_DIR)) {
                // Files.list holds an open directory handle, hence try-with-resources; a listing
                // failure jumps to the outer catch and leaves loaded false.
                try (Stream<Path> stream = Files.list(MSG_DIR)) {
                    stream.filter(p -> p.toString().endsWith(".json"))
                            .forEach(this::loadMessageFile);
                }
            }

            loaded = true;
        } catch (Exception e) {
            LaplaceMod.LOGGER.error("Failed to load communicator config: {}", e.getMessage());
        }
    }

    private void ensureDefaults() {
        try {
            Files.createDirectories(MSG_DIR);
        } catch (IOException e) {
            LaplaceMod.LOGGER.error("Failed to create config directories: {}", e.getMessage());
            // Without the folders the copies below cannot succeed, so they are skipped.
            return;
        }

        if (!Files.exists(CONFIG_FILE)) {
            copyDefault("communicator_config.json", CONFIG_FILE);
        }

        for (String name : DEFAULT_MSG_FILES) {
            Path target = MSG_DIR.resolve(name);
            if (!Files.exists(target)) {
                copyDefault("communicator_messages/" + name, target);
            }
        }
    }

    /**
     * A default missing from the mod's resources is skipped silently, and an I/O failure is only
     * logged, so one failed copy does not stop the others.
     */
    private void copyDefault(String resourcePath, Path target) {
        String fullPath = DEFAULTS_ROOT + "/" + resourcePath;
        try (InputStream in = getClass().getResourceAsStream(fullPath)) {
            if (in != null) {
                Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            LaplaceMod.LOGGER.warn("Could not copy default {}: {}", resourcePath, e.getMessage());
        }
    }

    private void loadGlobalConfig() {
        if (!Files.exists(CONFIG_FILE)) return;
        try (BufferedReader reader = Files.newBufferedReader(CONFIG_FILE)) {
            // Gson yields null for an empty file, and an object without the key leaves the field
            // at false.
            GlobalConfig cfg = GSON.fromJson(reader, GlobalConfig.class);
            if (cfg != null) {
                showButtonIfHidden = cfg.showButtonIfHidden;
            }
        } catch (Exception e) {
            LaplaceMod.LOGGER.warn("Could not load communicator_config.json: {}", e.getMessage());
        }
    }

    /**
     * Every failure is logged and swallowed here, so one malformed file only drops that file's
     * messages.
     */
    private void loadMessageFile(Path path) {
        try {
            if (!Files.exists(path)) return;
            try (BufferedReader reader = Files.newBufferedReader(path)) {
                // The anonymous subclass keeps List<MessageEntry> at runtime, so Gson builds
                // MessageEntry objects rather than generic maps.
                TypeToken<List<MessageEntry>> type = new TypeToken<>() {};
                List<MessageEntry> list = GSON.fromJson(reader, type);
                if (list != null && !list.isEmpty()) {
                    fileEntries.add(list);
                }
            }
        } catch (Exception e) {
            LaplaceMod.LOGGER.error("Failed to load {}: {}", path, e.getMessage());
        }
    }

    /**
     * Picks the best message for the current quest state.
     *
     * For each file: walks entries, finds the first non-completed quest.
     * Active pool: first incomplete quest per file → shuffle bag.
     * Fallback pool: first entry per file without a valid questId → shuffle bag.
     * Active pool always wins over fallback.
     *
     * If a quest is incomplete but not visible, its text is still used but
     * the questId is stripped (so no button), unless showButtonIfHidden is set.
     */
    public MessageEntry getCurrentMessage() {
        if (!loaded) {
            reload();
        }

        if (fileEntries.isEmpty()) return null;

        ClientQuestFile questFile = ClientQuestFile.INSTANCE;
        // With no quest file or team data, every entry that has a quest ID is skipped, so only
        // fallbacks can be chosen.
        TeamData teamData = (questFile != null) ? questFile.selfTeamData : null;

        List<MessageEntry> activePool = new ArrayList<>();
        List<MessageEntry> fallbackPool = new ArrayList<>();

        // Example: file A lists Q1 (completed) then Q2 (incomplete), file B holds only a fallback;
        // A adds Q2 to the active pool, B adds its fallback to the fallback pool, and since the
        // active pool is non-empty, Q2 is returned.
        for (List<MessageEntry> group : fileEntries) {
            // skip past completed quests, take the first incomplete one
            MessageEntry fileFallback = null;

            for (MessageEntry entry : group) {
                // -1 means fallback: an empty, null or non-hex questId.
                long id = entry.getQuestIdLong();

                // Only a file's first fallback is kept, and only if it comes before the entry that
                // ends the scan.
                if (id == -1L) {
                    if (fileFallback == null) fileFallback = entry;
                    continue;
                }

                if (questFile == null || teamData == null) continue;

                Quest quest = questFile.getQuest(id);
                if (quest != null && !teamData.isCompleted(quest)) {
                    // When the quest is hidden and showButtonIfHidden is off, a copy with an empty
                    // questId is added instead; getQuestIdLong reads that as -1, while title and
                    // text stay.
                    if (quest.isVisible(teamData) || showButtonIfHidden) {
                        activePool.add(entry);
                    } else {
                        // Quest is hidden — keep this entry's text but strip the questId
                        activePool.add(new MessageEntry("", entry.title, entry.text));
                    }
                    break;
                }
            }

            if (fileFallback != null) {
                fallbackPool.add(fileFallback);
            }
        }

        // pick from the appropriate pool (active wins)
        if (!activePool.isEmpty()) return pickFromShuffleBag(activePool, true);
        if (!fallbackPool.isEmpty()) return pickFromShuffleBag(fallbackPool, false);
        return null;
    }

    /**
     * Rebuilds the shuffle bag when the pool changes. Ensures no repeat until the full pool is cycled.
     */
    private MessageEntry pickFromShuffleBag(List<MessageEntry> pool, boolean isActive) {
        // LinkedHashSet drops duplicate keys, and Set equality ignores order, so the same entries
        // in another order keep the current bag.
        Set<String> fingerprint = new LinkedHashSet<>();
        for (MessageEntry e : pool) {
            fingerprint.add(e.questId + "|" + e.title);
        }

        List<MessageEntry> shuffled;
        int index;
        Set<String> lastFingerprint;

        if (isActive) {
            shuffled = activeShuffled;
            index = activeIndex;
            lastFingerprint = lastActiveFingerprint;
        } else {
            shuffled = fallbackShuffled;
            index = fallbackIndex;
            lastFingerprint = lastFallbackFingerprint;
        }

        // Rebuild on the first call, when the keys differ from the last build, or when every entry
        // has been handed out. Example: an unchanged pool {A,B,C} gives a permutation such as
        // B,C,A over three calls; on the fourth, index 3 >= size 3 and it reshuffles.
        if (shuffled == null || !fingerprint.equals(lastFingerprint) || index >= shuffled.size()) {
            shuffled = new ArrayList<>(pool);
            if (shuffled.size() > 1) {
                Collections.shuffle(shuffled);
            }
            index = 0;
            lastFingerprint = fingerprint;
        }

        // Index is below size here, because a rebuild resets it to 0 and callers never pass an
        // empty pool.
        MessageEntry result = shuffled.get(index);
        index++;

        if (isActive) {
            activeShuffled = shuffled;
            activeIndex = index;
            lastActiveFingerprint = lastFingerprint;
        } else {
            fallbackShuffled = shuffled;
            fallbackIndex = index;
            lastFallbackFingerprint = lastFingerprint;
        }

        return result;
    }

    public boolean hasEntries() {
        if (!loaded) reload();
        return !fileEntries.isEmpty();
    }

    private static class GlobalConfig {
        boolean showButtonIfHidden;
    }

    public static class MessageEntry {
        public String questId;  // hex, or "" for fallback
        public String title;
        public String text;

        public MessageEntry() {}

        public MessageEntry(String questId, String title, String text) {
            this.questId = questId;
            this.title = title;
            this.text = text;
        }

        /**
         * Parsed as unsigned hex, so IDs above 7FFFFFFFFFFFFFFF come out negative; -1 marks a
         * fallback.
         */
        public long getQuestIdLong() {
            if (questId == null || questId.isEmpty()) return -1;
            try {
                return Long.parseUnsignedLong(questId, 16);
            } catch (NumberFormatException e) {
                LaplaceMod.LOGGER.warn("Invalid hex quest ID: {}", questId);
                return -1;
            }
        }

        public Component getTitleComponent() {
            return title != null ? Component.m_237113_(title) : Component.m_237119_();
        }

        public Component getTextComponent() {
            return text != null ? Component.m_237113_(text) : Component.m_237119_();
        }
    }
}
