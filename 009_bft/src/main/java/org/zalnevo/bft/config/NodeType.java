package org.zalnevo.bft.config;

/**
 * 技能节点类型。
 */
public enum NodeType {

    /** 属性修饰节点 */
    ATTRIBUTE("attribute"),

    /** 主动技能解锁节点 */
    SKILL("skill");

    private final String jsonValue;

    NodeType(String jsonValue) {
        this.jsonValue = jsonValue;
    }

    /**
     * 获取 JSON 配置中的字符串值。
     *
     * @return JSON 字符串
     */
    public String getJsonValue() {
        return jsonValue;
    }

    /**
     * 从 JSON 字符串解析节点类型。
     *
     * @param value JSON 中的 "type" 字段值
     * @return 对应的 NodeType
     * @throws IllegalArgumentException 当值无效时
     */
    public static NodeType fromJson(String value) {
        // Matching ignores case, so "Skill" and "SKILL" both parse; a null value matches no
        // constant and falls through to the throw.
        for (NodeType type : values()) {
            if (type.jsonValue.equalsIgnoreCase(value)) {
                return type;
            }
        }
        throw new IllegalArgumentException("Unknown node type: " + value);
    }
}
