/*
 * Describes one node of a profession's tree: its grid position, a case-insensitive type string
 * that selects which sub-config applies, its unlock cost, its connection ids and optional quest
 * fields. validate() checks the node's own fields in a fixed order, then delegates to the
 * attribute or skill sub-config that matches the type. Connection ids are not checked here; the
 * owning profession's validate checks them.
 */
package org.zalnevo.bft.config.dto;

import java.util.ArrayList;
import java.util.List;

import org.zalnevo.bft.config.NodeType;

/**
 * 技能树中的单个节点。
 * <p>
 * 定义了屏幕位置、类型（属性/技能）、解锁费用、任务关联，
 * 以及属性或技能槽位的具体配置。
 * <p>
 * JSON 示例：
 * <pre>{@code
 * {
 *   "id": "dmg_1",
 *   "description": "攻击伤害+8%",
 *   "x": 4, "y": 0,
 *   "type": "attribute",
 *   "connections": ["sk_blade"],
 *   "cost": 1,
 *   "attribute_config": { ... }
 * }
 * }</pre>
 */
public class SkillNodeConfig {

    /** 职业内节点的唯一标识符 */
    private String id;

    /** 节点功能描述 */
    private String description;

    /** 节点在技能树网格中的 X 坐标 */
    private int x;

    /** 节点在技能树网格中的 Y 坐标 */
    private int y;

    /** 节点类型字符串（{@code "attribute"} 或 {@code "skill"}） */
    private String type;

    /** 节点图标 */
    private String icon;

    /** 连接到的其他节点 ID 列表 */
    private List<String> connections;

    /** 解锁费用（默认 1） */
    private int cost;

    /** 属性修饰配置（type 为 attribute 时必需） */
    private AttributeConfig attribute_config;

    /** 主动技能配置（type 为 skill 时必需） */
    private SkillConfig skill_config;

    /** 关联的 FTB Quests 任务 ID（可选） */
    private String ftb_quest_id;

    /** 是否要求完成关联的 FTB 任务（默认 false） */
    private boolean quest_required;

    /**
     * A node built without calling setCost gets cost 1 and so passes the cost check. The empty
     * connection list lets profession-level loops run without a null check.
     */
    public SkillNodeConfig() {
        this.connections = new ArrayList<>();
        this.cost = 1;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    /**
     * 解析节点类型为 {@link NodeType} 枚举。
     *
     * @return 类型枚举
     */
    public NodeType getType() {
        // The string is parsed on every call, so a null or unknown type throws
        // IllegalArgumentException here. Rely on this only after validate has passed.
        return NodeType.fromJson(type);
    }

    public void setTypeJson(String type) {
        this.type = type;
    }

    /**
     * Returns the stored list itself, so changes made through it are what the profession's
     * reference and cycle checks see.
     */
    public List<String> getConnections() {
        return connections;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getCost() {
        return cost;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }

    public AttributeConfig getAttributeConfig() {
        return attribute_config;
    }

    public void setAttributeConfig(AttributeConfig attributeConfig) {
        this.attribute_config = attributeConfig;
    }

    public SkillConfig getSkillConfig() {
        return skill_config;
    }

    public void setSkillConfig(SkillConfig skillConfig) {
        this.skill_config = skillConfig;
    }

    public String getFtbQuestId() {
        return ftb_quest_id;
    }

    public void setFtbQuestId(String questId) {
        this.ftb_quest_id = questId;
    }

    public boolean isQuestRequired() {
        return quest_required;
    }

    public void setQuestRequired(boolean questRequired) {
        this.quest_required = questRequired;
    }

    /**
     * 校验该节点配置的合法性。
     *
     * @throws IllegalArgumentException 当 id 缺失、type 非法、坐标为负、
     *                                  cost <1 或 type 与子配置不匹配时
     */
    public void validate() throws IllegalArgumentException {
        // The id is checked first because every later message is prefixed with it.
        if (id == null || id.isEmpty()) {
            throw new IllegalArgumentException("Node id is required");
        }
        if (type == null || type.isEmpty()) {
            throw new IllegalArgumentException("Node " + id + ": type is required");
        }
        // Zero is allowed; only negative grid coordinates are rejected.
        if (x < 0) {
            throw new IllegalArgumentException("Node " + id + ": x must be non-negative");
        }
        if (y < 0) {
            throw new IllegalArgumentException("Node " + id + ": y must be non-negative");
        }
        if (cost < 1) {
            throw new IllegalArgumentException("Node " + id + ": cost must be at least 1");
        }
        // 校验类型字符串合法性
        try {
            // Parsing once here re-throws the enum's error with the node prefix. For example, type
            // "passive" on node dmg_1 gives "Node dmg_1: Unknown node type: passive". After this
            // point getType cannot throw.
            NodeType.fromJson(type);
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("Node " + id + ": " + e.getMessage());
        }
        // 类型 → 配置的关联校验
        if (getType() == NodeType.ATTRIBUTE) {
            // Only the sub-config that matches the type is required and validated. A node of type
            // attribute that also carries a skill_config passes without the skill_config being
            // checked.
            if (attribute_config == null) {
                throw new IllegalArgumentException("Node " + id + ": attribute_config required for attribute type");
            }
            attribute_config.validate(id);
        }
        if (getType() == NodeType.SKILL) {
            if (skill_config == null) {
                throw new IllegalArgumentException("Node " + id + ": skill_config required for skill type");
            }
            skill_config.validate(id);
        }
    }
}
