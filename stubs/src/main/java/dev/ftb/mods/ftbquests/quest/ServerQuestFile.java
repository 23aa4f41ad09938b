// Stand-in for FTB Quests' ServerQuestFile: the server's quest book.
package dev.ftb.mods.ftbquests.quest;

public class ServerQuestFile extends BaseQuestFile {
    public static ServerQuestFile INSTANCE;
}
