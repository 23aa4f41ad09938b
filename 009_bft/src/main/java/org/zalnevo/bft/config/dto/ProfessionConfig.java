/*
 * Holds one profession's nodes and checks them as a tree. validate() runs each node's own check,
 * then rejects duplicate ids, connections to ids not in the list, and any directed cycle in the
 * connection graph. Only after all of these pass does it store the id-to-node map it built.
 * getNodeById does not use that stored map; it rebuilds the map from the current list on every
 * call. Equality and hashing use the id alone.
 */
package org.zalnevo.bft.config.dto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * 单个职业的完整配置模型。
 * <p>
 * 由 JSON 映射而来。
 * <h3>JSON 示例</h3>
 * <pre>{@code
 * {
 *   "id": "warrior",
 *   "name": "战士",
 *   "nodes": [ ... ]
 * }
 * }</pre>
 */
public class ProfessionConfig {

    /** 职业唯一标识符，如 {@code "warrior"} */
    private String id;

    /** 职业显示名称 */
    private String name;

    /** 技能节点列表 */
    private List<SkillNodeConfig> nodes;

    /** 节点索引（运行时填充，不参与序列化） */
    private transient Map<String, SkillNodeConfig> nodeById;

    /**
     * Starts with an empty node list, so getNodes and validate can iterate without a null check
     * when no nodes were set.
     */
    public ProfessionConfig() {
        this.nodes = new ArrayList<>();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<SkillNodeConfig> getNodes() {
        return nodes;
    }

    /**
     * 按 ID 查找节点。每次调用都会根据当前节点列表重建索引。
     *
     * @param nodeId 目标节点 ID
     * @return 匹配的节点配置，不存在时返回 {@code null}
     */
    public SkillNodeConfig getNodeById(String nodeId) {
        // Because the map is rebuilt on every call, nodes added through the list returned by
        // getNodes are found. When ids repeat, the later entry in the list wins because put
        // overwrites.
        nodeById = new HashMap<>();
        for (SkillNodeConfig node : nodes) {
            nodeById.put(node.getId(), node);
        }
        return nodeById.get(nodeId);
    }

    /**
     * 校验整个职业配置的合法性，包括 ID 格式、唯一性、引用完整性和循环检测。
     *
     * @throws IllegalArgumentException 当任何校验规则失败时
     */
    public void validate() throws IllegalArgumentException {
        if (id == null || id.isEmpty()) {
            throw new IllegalArgumentException("Profession id is required");
        }
        // Accepts one or more characters, each an ASCII lowercase letter, digit, underscore or any
        // Unicode letter. For example "warrior" and "战士" pass, while "war-rior" and "war rior"
        // fail.
        if (!id.matches("[a-z0-9_\\p{L}][a-z0-9_\\p{L}]*")) {
            throw new IllegalArgumentException("Profession id '" + id + "' contains invalid characters");
        }
        if (name == null || name.isEmpty()) {
            throw new IllegalArgumentException("Profession " + id + ": name is required");
        }

        // 逐节点校验 + 收集 ID 索引
        Set<String> nodeIds = new HashSet<>();
        Map<String, SkillNodeConfig> nodeMap = new HashMap<>();
        for (SkillNodeConfig node : nodes) {
            node.validate();
            // Set.add returns false for an id already seen, so for nodes a, b, a the third entry
            // throws.
            if (!nodeIds.add(node.getId())) {
                throw new IllegalArgumentException("Profession " + id + ": duplicate node id '" + node.getId() + "'");
            }
            nodeMap.put(node.getId(), node);
        }

        // 校验连接引用完整性
        for (SkillNodeConfig node : nodes) {
            for (String connId : node.getConnections()) {
                if (!nodeMap.containsKey(connId)) {
                    throw new IllegalArgumentException("Profession " + id + ": node '" + node.getId()
                            + "' connects to unknown node '" + connId + "'");
                }
            }
        }

        // 节点连接图必须无环
        if (hasCycle(nodeMap)) {
            throw new IllegalArgumentException("Profession " + id + ": node graph contains a cycle");
        }

        // 保存已校验的索引
        this.nodeById = nodeMap;
    }

    /** 使用深度优先搜索 + 递归栈检测有向图中的环。 */
    private boolean hasCycle(Map<String, SkillNodeConfig> nodeMap) {
        Set<String> visited = new HashSet<>();
        Set<String> recStack = new HashSet<>();
        for (String nodeId : nodeMap.keySet()) {
            if (dfs(nodeId, nodeMap, visited, recStack)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A node reached again while it is still on the recursion stack closes a cycle. For a→b→a,
     * dfs(a) pushes a, dfs(b) pushes b, then dfs(a) finds a on the stack and returns true. A node
     * that connects to itself fails the same way.
     */
    private boolean dfs(String nodeId, Map<String, SkillNodeConfig> nodeMap,
                         Set<String> visited, Set<String> recStack) {
        if (recStack.contains(nodeId)) return true;
        // Nodes already fully explored from an earlier start are skipped, so each node's
        // connections are walked at most once across the whole hasCycle loop.
        if (visited.contains(nodeId)) return false;
        visited.add(nodeId);
        recStack.add(nodeId);
        SkillNodeConfig node = nodeMap.get(nodeId);
        if (node != null) {
            for (String connId : node.getConnections()) {
                if (dfs(connId, nodeMap, visited, recStack)) return true;
            }
        }
        // Popping the node on return lets two branches reach the same node (a→c and b→c) without
        // that being reported as a cycle.
        recStack.remove(nodeId);
        return false;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Two configs with the same id are equal even if their names or nodes differ.
        if (!(o instanceof ProfessionConfig that)) return false;
        return Objects.equals(id, that.id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }
}
