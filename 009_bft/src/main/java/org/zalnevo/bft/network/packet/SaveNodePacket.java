/*
 * Carries a client's edit to a profession's skill tree to the server, either creating a node or
 * overwriting an existing one, with either an attribute bonus or a skill trigger as its effect.
 * Which of the four constructors is used decides the case, by setting isNew, nodeId and
 * sourceNodeId and leaving the other effect's fields empty. encode and decode write and read a
 * flag-driven layout in the same order. On the server, handle rebuilds the data as a
 * SkillNodeConfig, passes it to ConfigManager's addNode or updateNode, and then sends the sender's
 * skill data back in a SyncSkillDataPacket.
 */
package org.zalnevo.bft.network.packet;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import org.zalnevo.bft.BFTreeMod;
import org.zalnevo.bft.capability.ModCapabilities;
import org.zalnevo.bft.capability.PlayerSkillData;
import org.zalnevo.bft.config.ConfigManager;
import org.zalnevo.bft.config.dto.AttributeConfig;
import org.zalnevo.bft.config.dto.SkillConfig;
import org.zalnevo.bft.config.dto.SkillNodeConfig;
import org.zalnevo.bft.network.ModNetwork;

/**
 * 客户端→服务端：保存节点变更（新增或更新）。
 *
 * 新增模式：nodeId == null
 * 更新模式：nodeId != null → 覆盖该节点字段
 */
public class SaveNodePacket {

    private final String professionId;
    /** null = 新增节点，非 null = 更新已有节点 */
    private final String nodeId;
    /**
     * True only from the two creating constructors; encode uses it to decide whether nodeId is
     * written and decode uses it to pick a constructor, so it must agree with nodeId being null.
     */
    private final boolean isNew;
    /** 新增时连接到的节点 id（null=不连接任何节点） */
    private final String sourceNodeId;

    private final int x;
    private final int y;
    private final int cost;
    /**
     * Like ftbQuestId, a null icon travels as an empty string, and handle maps an empty one back
     * to null.
     */
    private final String icon;

    // 属性加成（二选一）
    private final String attrId;
    /**
     * Set to 0 by the skill constructors, where it is never written to the buffer.
     */
    private final double attrValue;
    private final String operation;

    // 技能触发（二选一，优先于 attribute）
    private final String skillId;
    /**
     * Set to -1 in attribute packets; it is written only when skillId is non-null.
     */
    private final int slotIndex;

    private final boolean questRequired;
    private final String ftbQuestId;

    /**
     * 新增属性节点构造器。
     */
    public SaveNodePacket(String professionId, int x, int y, String icon, int cost,
                           String attrId, double attrValue, String operation,
                           String sourceNodeId, boolean questRequired, String ftbQuestId) {
        this.professionId   = professionId;
        this.nodeId         = null;
        this.isNew          = true;
        this.sourceNodeId   = sourceNodeId;
        this.x = x; this.y = y; this.icon = icon; this.cost = cost;
        this.attrId        = attrId;
        this.attrValue     = attrValue;
        this.operation     = operation;
        // Clearing skillId is what sends this packet down encode's attribute branch.
        this.skillId       = null;
        this.slotIndex     = -1;
        this.questRequired = questRequired;
        this.ftbQuestId    = ftbQuestId;
    }

    /**
     * 新增技能节点构造器。
     */
    public SaveNodePacket(String professionId, int x, int y, String icon, int cost,
                           String skillId, int slotIndex,
                           String sourceNodeId, boolean questRequired, String ftbQuestId) {
        this.professionId   = professionId;
        this.nodeId         = null;
        this.isNew          = true;
        this.sourceNodeId   = sourceNodeId;
        this.x = x; this.y = y; this.icon = icon; this.cost = cost;
        this.attrId        = null;
        this.attrValue     = 0;
        this.operation     = null;
        // The branch is chosen by skillId alone, so a null skillId here would make encode treat
        // the packet as an attribute node.
        this.skillId       = skillId;
        this.slotIndex     = slotIndex;
        this.questRequired = questRequired;
        this.ftbQuestId    = ftbQuestId;
    }

    /** 更新属性节点。 */
    public SaveNodePacket(String professionId, String nodeId, int x, int y, String icon, int cost,
                           String attrId, double attrValue, String operation,
                           boolean questRequired, String ftbQuestId) {
        this.professionId   = professionId;
        this.nodeId         = nodeId;
        this.isNew          = false;
        // Updates never carry a source link; encode still writes a false flag for it, which decode
        // reads and discards.
        this.sourceNodeId   = null;
        this.x = x; this.y = y; this.icon = icon; this.cost = cost;
        this.attrId        = attrId;
        this.attrValue     = attrValue;
        this.operation     = operation;
        this.skillId       = null;
        this.slotIndex     = -1;
        this.questRequired = questRequired;
        this.ftbQuestId    = ftbQuestId;
    }

    /** 更新技能节点。 */
    public SaveNodePacket(String professionId, String nodeId, int x, int y, String icon, int cost,
                           String skillId, int slotIndex,
                           boolean questRequired, String ftbQuestId) {
        this.professionId   = professionId;
        this.nodeId         = nodeId;
        this.isNew          = false;
        this.sourceNodeId   = null;
        this.x = x; this.y = y; this.icon = icon; this.cost = cost;
        this.attrId        = null;
        this.attrValue     = 0;
        this.operation     = null;
        this.skillId       = skillId;
        this.slotIndex     = slotIndex;
        this.questRequired = questRequired;
        this.ftbQuestId    = ftbQuestId;
    }

    // ===== 序列化 =====

    public static void encode(SaveNodePacket packet, FriendlyByteBuf buf) {
        // Order of the layout: profession, isNew, nodeId for updates only, source flag and id,
        // skill flag, position, icon, cost, the effect fields of one branch, then the quest
        // fields. decode must read them in exactly this order.
        buf.m_130070_(packet.professionId);
        buf.writeBoolean(packet.isNew);
        if (!packet.isNew) buf.m_130070_(packet.nodeId);
        buf.writeBoolean(packet.sourceNodeId != null);
        if (packet.sourceNodeId != null) buf.m_130070_(packet.sourceNodeId);
        buf.writeBoolean(packet.skillId != null); // isSkill
        buf.m_130130_(packet.x);
        buf.m_130130_(packet.y);
        // Null strings are replaced before writing, so the receiver never gets a null icon,
        // attribute id or quest id.
        buf.m_130070_(packet.icon != null ? packet.icon : "");
        buf.m_130130_(packet.cost);
        if (packet.skillId != null) {
            buf.m_130070_(packet.skillId);
            buf.m_130130_(packet.slotIndex);
        } else {
            buf.m_130070_(packet.attrId != null ? packet.attrId : "");
            buf.writeDouble(packet.attrValue);
            // A missing operation is sent as "addition", so the server stores addition rather than
            // null.
            buf.m_130070_(packet.operation != null ? packet.operation : "addition");
        }
        buf.writeBoolean(packet.questRequired);
        buf.m_130070_(packet.ftbQuestId != null ? packet.ftbQuestId : "");
    }

    public static SaveNodePacket decode(FriendlyByteBuf buf) {
        String profId    = buf.m_130277_();
        boolean isNew    = buf.readBoolean();
        // For updates, nodeId is read before the source flag, which matches encode's order.
        String nodeId    = isNew ? null : buf.m_130277_();
        String srcId     = null;
        if (isNew) {
            boolean hasSrc = buf.readBoolean();
            if (hasSrc) srcId = buf.m_130277_();
        } else {
            // The flag must still be consumed to keep the following reads aligned; for updates it
            // is always false, because the update constructors set sourceNodeId to null.
            buf.readBoolean(); // skip sourceNodeId flag
        }
        boolean isSkill  = buf.readBoolean();
        int x            = buf.m_130242_();
        int y            = buf.m_130242_();
        String icon      = buf.m_130277_();
        int cost         = buf.m_130242_();
        if (isSkill) {
            String skillId   = buf.m_130277_();
            int slotIdx      = buf.m_130242_();
            // Both branches place the quest fields after the effect fields, so each branch reads
            // them itself before building the packet.
            boolean qr       = buf.readBoolean();
            String qid       = buf.m_130277_();
            if (isNew) return new SaveNodePacket(profId, x, y, icon, cost, skillId, slotIdx, srcId, qr, qid);
            return new SaveNodePacket(profId, nodeId, x, y, icon, cost, skillId, slotIdx, qr, qid);
        } else {
            String attrId    = buf.m_130277_();
            double attrVal   = buf.readDouble();
            String op        = buf.m_130277_();
            boolean qr       = buf.readBoolean();
            String qid       = buf.m_130277_();
            if (isNew) return new SaveNodePacket(profId, x, y, icon, cost, attrId, attrVal, op, srcId, qr, qid);
            return new SaveNodePacket(profId, nodeId, x, y, icon, cost, attrId, attrVal, op, qr, qid);
        }
    }

    // ===== 处理 =====

    public static void handle(SaveNodePacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // Runs on the main server thread through enqueueWork. Requests with no sender, or from
            // a player for whom m_7500_ returns false, are dropped without a reply.
            if (player == null || !player.m_7500_()) return;

            ConfigManager mgr = BFTreeMod.getConfigManager();

            // 构建新节点 DTO
            SkillNodeConfig node = new SkillNodeConfig();
            node.setX(packet.x);
            node.setY(packet.y);
            // Empty strings from the buffer become null here, which undoes encode's substitution.
            // The packet carries no description, so every saved node gets an empty one.
            node.setIcon(packet.icon.isEmpty() ? null : packet.icon);
            node.setCost(packet.cost);
            node.setDescription("");
            node.setQuestRequired(packet.questRequired);
            node.setFtbQuestId(packet.ftbQuestId.isEmpty() ? null : packet.ftbQuestId);

            // The effect type follows skillId, not isNew, and only the chosen branch's config
            // object is attached to the node.
            if (packet.skillId != null) {
                node.setTypeJson("skill");
                SkillConfig sc = new SkillConfig();
                sc.setSkillId(packet.skillId);
                sc.setSlotIndex(packet.slotIndex);
                node.setSkillConfig(sc);
            } else {
                node.setTypeJson("attribute");
                AttributeConfig ac = new AttributeConfig();
                ac.setAttributeId(packet.attrId);
                ac.setValue(packet.attrValue);
                ac.setOperation(packet.operation);
                node.setAttributeConfig(ac);
            }

            // New nodes are attached under sourceNodeId, which may be null; updates pass nodeId
            // along with the fully rebuilt node.
            if (packet.isNew) {
                mgr.addNode(packet.professionId, node, packet.sourceNodeId);
            } else {
                mgr.updateNode(packet.professionId, packet.nodeId, node);
            }

            // 将该玩家的技能数据同步回其客户端
            player.getCapability(ModCapabilities.PLAYER_SKILL_DATA).ifPresent(data ->
                    ModNetwork.sendToPlayer(new SyncSkillDataPacket(data), player)
            );
        });
        // The packet is marked handled at once; the queued work runs later on the main thread.
        ctx.get().setPacketHandled(true);
    }
}
