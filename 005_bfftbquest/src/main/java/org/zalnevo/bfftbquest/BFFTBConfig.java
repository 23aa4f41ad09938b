package org.zalnevo.bfftbquest;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

import org.zalnevo.bfftbquest.theme.SciFiDrawHelper;

/**
 * Holds the mod's config values and the parsing of the hex ID pairs stored in them. The class is
 * not instantiable.
 */
public final class BFFTBConfig {
    public static final ForgeConfigSpec CONFIG_SPEC;
    public static final ForgeConfigSpec.BooleanValue ENABLE_SCIFI;
    public static final ForgeConfigSpec.ConfigValue<String> RED_ALERT_PAIR;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> CHAPTER_JUMPS;

    static {
        // All three values are defined on one builder, so they end up in the single spec that gets
        // registered.
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        ENABLE_SCIFI = builder
                .comment("Enable sci-fi themed overlay on the FTB Quests screen. Can be toggled in-game via the button at top-right.")
                .define("enableSciFi", true);
        RED_ALERT_PAIR = builder
                .comment("Red alert condition pair. Format: \"completedQuestId=incompleteQuestId\" (both hex IDs).",
                        "Red alert activates when the first quest IS completed AND the second quest is NOT completed.",
                        "Leave empty to disable. Example: \"1A2B3C4D5E6F7080=00AABBCCDDEEFF11\"")
                .define("redAlertPair", "");
        CHAPTER_JUMPS = builder
                .comment("Chapter jump pairs. Clicking a listed quest node jumps to the given chapter instead of opening the quest.",
                        "Format: \"questId=chapterId\" (both are hex IDs). Multiple entries allowed. Example: [\"1A2B3C4D5E6F7080=00AABBCCDDEEFF11\"]")
                .defineListAllowEmpty("chapterJumps", List.of(), o -> o instanceof String);
        CONFIG_SPEC = builder.build();
    }

    /** Check if sci-fi should be applied (config enabled OR red alert forced). */
    public static boolean shouldApplySciFi() {
        // A red alert forces the theme on even when the toggle is off.
        return ENABLE_SCIFI.get() || SciFiDrawHelper.redAlert;
    }

    /**
     * Parse the red alert condition pair from config.
     * Returns array {completedQuestId, incompleteQuestId} or null.
     */
    public static long[] getRedAlertCondition() {
        String pair = RED_ALERT_PAIR.get();
        // An empty or malformed value yields null, which is how the red alert is disabled.
        return parsePair(pair);
    }

    /**
     * Check if clicking a quest with given id should jump to a different chapter.
     * Returns chapter id (hex long) or null if no jump configured.
     */
    public static Long getJumpTarget(long questId) {
        List<? extends String> pairs = CHAPTER_JUMPS.get();
        // Entries are re-parsed on every call. The first entry whose quest ID matches wins, and
        // malformed entries are skipped.
        if (pairs == null) return null;
        for (String pair : pairs) {
            long[] parsed = parsePair(pair);
            if (parsed != null && parsed[0] == questId) {
                return parsed[1];
            }
        }
        return null;
    }

    /**
     * Splits at the first '=', ':', '-' or ','. Both halves are trimmed and parsed as base-16
     * longs, so "1A=2B" gives {26, 43}. A leading '-' counts as the separator, so negative values
     * cannot be written.
     */
    private static long[] parsePair(String pair) {
        if (pair == null) return null;
        int idx = -1;
        for (int i = 0; i < pair.length(); i++) {
            char c = pair.charAt(i);
            if (c == '=' || c == ':' || c == '-' || c == ',') {
                idx = i;
                break;
            }
        }
        // Rejects input with no separator, a separator at index 0, or a separator as the last
        // character. An empty string fails here too.
        if (idx <= 0 || idx >= pair.length() - 1) return null;
        try {
            // Halves that are not hex, or that do not fit in 64 bits, throw here and make
            // the method return null.
            long a = Long.parseUnsignedLong(pair.substring(0, idx).trim(), 16);
            long b = Long.parseUnsignedLong(pair.substring(idx + 1).trim(), 16);
            return new long[]{a, b};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private BFFTBConfig() {
    }
}
