package org.zalnevo.bft.config.dto;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * 属性修饰节点配置。
 * <p>
 * 绑定到 {@link SkillNodeConfig}，当该节点解锁时将生成对应的 {@link net.minecraft.world.entity.ai.attributes.AttributeModifier}。
 * <h3>操作类型</h3>
 * <ul>
 *   <li>{@code addition} — 加法：base + value</li>
 *   <li>{@code multiply_base} — 乘法（基于基础值）：base × (1 + value)</li>
 *   <li>{@code multiply_total} — 乘法（基于总值）：(base + others) × (1 + value)</li>
 * </ul>
 * <h3>JSON 示例</h3>
 * <pre>{@code
 * "attribute_config": {
 *   "attribute_id": "minecraft:generic.attack_damage",
 *   "value": 0.1,
 *   "operation": "multiply_base"
 * }
 * }</pre>
 */
public class AttributeConfig {

    /** 目标属性的 ResourceLocation ID，如 {@code "minecraft:generic.attack_damage"} */
    private String attribute_id;

    /** 修饰值，语义取决于 {@link #operation} */
    private double value;

    /** 操作类型字符串：{@code "addition"}、{@code "multiply_base"}、{@code "multiply_total"} */
    private String operation;

    public String getAttributeId() {
        return attribute_id;
    }

    public void setAttributeId(String attribute_id) {
        this.attribute_id = attribute_id;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    /**
     * 将 JSON 字符串中的操作类型转换为 Minecraft 的 {@link AttributeModifier.Operation} 枚举。
     *
     * @return 对应的操作枚举值
     * @throws IllegalArgumentException 当操作字符串不合法时
     */
    public AttributeModifier.Operation toOperation() {
        // Lower-casing makes the match case-insensitive; a null operation throws
        // NullPointerException here, so callers should run validate first.
        return switch (operation.toLowerCase()) {
            case "addition" -> AttributeModifier.Operation.ADDITION;
            case "multiply_base" -> AttributeModifier.Operation.MULTIPLY_BASE;
            case "multiply_total" -> AttributeModifier.Operation.MULTIPLY_TOTAL;
            default -> throw new IllegalArgumentException("Unknown attribute operation: " + operation);
        };
    }

    /**
     * 生成属性说明文本，如 {@code "攻击伤害 +8%"}、{@code "最大生命值 +2"}。
     *
     * @return 格式化的属性说明
     */
    public String formatDescription() {
        // An unregistered attribute id falls back to showing the raw id rather than failing; an id
        // that cannot be parsed throws here.
        Attribute attr = ForgeRegistries.ATTRIBUTES.getValue(ResourceLocation.parse(attribute_id));
        String attrName = attr != null ? Component.m_237115_(attr.m_22087_()).getString() : attribute_id;
        // Both multiply operations are shown as a percentage, so a value of 0.08 becomes "+8%";
        // anything else is shown as a plain amount.
        boolean isMultiply = "multiply_base".equalsIgnoreCase(operation) || "multiply_total".equalsIgnoreCase(operation);
        if (isMultiply) {
            // Rounds to the nearest whole percent, so 0.125 gives 13 and 0.004 gives 0.
            int pct = (int) Math.round(value * 100);
            return attrName + " +" + pct + "%";
        } else {
            // Whole numbers drop the decimal point, so 2.0 shows as "+2" while 2.5 stays "+2.5".
            if (value == (int) value) {
                return attrName + " +" + (int) value;
            }
            return attrName + " +" + value;
        }
    }

    /**
     * 校验该属性配置项的合法性。
     *
     * @param nodeId 所属节点 ID（用于错误消息前缀）
     * @throws IllegalArgumentException 当 attribute_id 缺失、operation 非法时
     */
    public void validate(String nodeId) throws IllegalArgumentException {
        if (attribute_id == null || attribute_id.isEmpty()) {
            throw new IllegalArgumentException("Node " + nodeId + ": attribute_id is required");
        }
        if (operation == null || operation.isEmpty()) {
            throw new IllegalArgumentException("Node " + nodeId + ": attribute operation is required");
        }
        // Reuses the parser so validation accepts exactly the operation strings toOperation
        // accepts, with the node id added to the message.
        try {
            toOperation();
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("Node " + nodeId + ": " + e.getMessage());
        }
    }
}
