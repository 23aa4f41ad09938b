package org.zalnevo.bft.config.dto;

/**
 * 主动技能解锁节点配置。
 * <p>
 * 绑定到 {@link SkillNodeConfig}，当该节点解锁时将赋予玩家对应的主动技能使用权。
 * <p>
 * JSON 示例：
 * <pre>{@code
 * "skill_config": {
 *   "skill_id": "bf_tree:warrior_skill1",
 *   "slot_index": 0
 * }
 * }</pre>
 */
public class SkillConfig {

    /** 主动技能的唯一标识符，如 {@code "bf_tree:warrior_skill1"} */
    private String skill_id;

    /**
     * 技能在职业技能槽中的槽位索引。
     * <p>
     * 未设置时为 -1。
     */
    private int slot_index = -1;

    public String getSkillId() {
        return skill_id;
    }

    public void setSkillId(String skillId) {
        this.skill_id = skillId;
    }

    /**
     * 获取技能槽位索引。
     * <p>
     * 未设置时返回 -1，表示该技能未指定槽位。
     */
    public int getSlotIndex() {
        return slot_index;
    }

    public void setSlotIndex(int slotIndex) {
        this.slot_index = slotIndex;
    }

    /**
     * 校验该技能配置项的合法性。
     *
     * @param nodeId 所属节点 ID（用于错误消息前缀）
     * @throws IllegalArgumentException 当 skill_id 缺失时
     */
    public void validate(String nodeId) throws IllegalArgumentException {
        if (skill_id == null || skill_id.isEmpty()) {
            throw new IllegalArgumentException("Node " + nodeId + ": skill_id is required");
        }
    }
}
