// Stand-in for FTB Quests' DisplayRewardToastMessage: the reward toast sent to a player; the stand-in keeps each one sent.
package dev.ftb.mods.ftbquests.net;

import dev.ftb.mods.ftblibrary.icon.Icon;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import java.util.ArrayList;
import java.util.List;

public class DisplayRewardToastMessage {
    /** Every toast sent, in order. */
    public static final List<DisplayRewardToastMessage> SENT = new ArrayList<>();
    public final long id;
    public final Component text;
    public final Icon icon;
    public ServerPlayer receiver;

    public DisplayRewardToastMessage(long id, Component text, Icon icon) {
        this.id = id;
        this.text = text;
        this.icon = icon;
    }

    /**
     * Only records it; FTB Quests sends a packet.
     */
    public void sendTo(ServerPlayer player) {
        receiver = player;
        SENT.add(this);
    }
}
