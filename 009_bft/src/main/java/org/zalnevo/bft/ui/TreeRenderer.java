/*
 * Draws the skill-tree panel of SkillTreeScreen on every frame. In screen space it draws a fixed
 * background, grid and moving scan line. Inside a pan and zoom pose it then draws, in this order,
 * connections, node cards, a hover ring, link-mode cues and edit-mode buttons for the selected
 * profession. Unlock state from ClientSkillDataCache chooses colours and turns animations on or
 * off. Every animation phase comes from System.currentTimeMillis, so no animation state is kept
 * between frames. Each frame also writes hover results back to the screen: the hovered node, the
 * source of the link button under the mouse, and the empty grid cell under the mouse.
 */
package org.zalnevo.bft.ui;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

import org.zalnevo.bft.capability.PlayerSkillData;
import org.zalnevo.bft.capability.ProfessionProgress;
import org.zalnevo.bft.config.NodeType;
import org.zalnevo.bft.config.dto.ProfessionConfig;
import org.zalnevo.bft.config.dto.SkillConfig;
import org.zalnevo.bft.config.dto.SkillNodeConfig;

import yesman.epicfight.api.data.reloader.SkillManager;
import yesman.epicfight.skill.Skill;

/**
 * Holds no per-frame state of its own; everything it needs is read from the screen or the client
 * cache on each call to render.
 */
public class TreeRenderer {

    /**
     * The owning screen; it supplies the profession, zoom, scroll and mode flags, and it receives
     * the hover results.
     */
    private final SkillTreeScreen screen;

    private static final int GRID_COLOR = 0x0C88BBFF;       // 背景网格线
    /**
     * Pixel pitch of the background grid; render also uses it as the local size of one node cell,
     * so grid coordinate (2,1) maps to local (120,60).
     */
    private static final int GRID_SPACING = 60;
    /**
     * Each flow dot is a FLOW_DOT_SIZE square in this colour, and FLOW_DOT_COUNT dots run per
     * unlocked connection.
     */
    private static final int FLOW_DOT_COLOR = 0xFFAADDFF;    // 数据流光点
    private static final int FLOW_DOT_SIZE = 3;
    private static final int FLOW_DOT_COUNT = 3;
    /**
     * The core line and its wider, fainter glow share a colour and differ only in the top byte.
     */
    private static final int SCAN_LINE_COLOR = 0x18AACCFF;   // 扫描线
    private static final int SCAN_LINE_GLOW = 0x08AACCFF;

    public TreeRenderer(SkillTreeScreen screen) {
        this.screen = screen;
    }

    /**
     * Must be called once per frame; the pose push/pop and the clip calls are paired inside, and
     * the hover fields on the screen are overwritten here or by the edit-mode helpers.
     */
    public void render(GuiGraphics graphics, int mouseX, int mouseY) {
        ProfessionConfig profession = screen.getSelectedProfession();
        // The tree area starts 75 px from the left and leaves 36 px at the top and bottom.
        int treeLeft = 75;
        int treeTop = 36;
        int treeRight = screen.f_96543_;
        int treeBottom = screen.f_96544_ - 36;

        // One timestamp is shared by all effects in this frame, so every animation in it uses the
        // same phase.
        long time = System.currentTimeMillis();

        // 背景
        graphics.m_280509_(treeLeft, treeTop, treeRight, treeBottom, 0xFFF0F4F8);
        // The grid and scan line are drawn before the pose transform, so they stay fixed while the
        // tree pans and zooms.
        renderGrid(graphics, treeLeft, treeTop, treeRight, treeBottom);
        renderScanLine(graphics, treeLeft, treeTop, treeRight, treeBottom, time);

        boolean editMode = screen.isEditMode();

        // With no profession there is nothing to hit-test, so the hovered node id is left as the
        // screen already has it.
        if (profession == null) {
            String msg = "选择一个职业";
            int msgW = screen.getMinecraft().f_91062_.m_92895_(msg);
            graphics.m_280056_(screen.getMinecraft().f_91062_, msg,
                treeLeft + (treeRight - treeLeft - msgW) / 2,
                treeTop + (treeBottom - treeTop) / 2 - 4, 0xFF556677, false);
            return;
        }

        // 空职业树 - 即便是空的也要显示添加按钮给编辑模式使用
        if (editMode && profession.getNodes().isEmpty()) {
            renderEmptyTreeAddButton(graphics, treeLeft, treeTop, treeRight, treeBottom, mouseX, mouseY);
            // Clears any hover left from an earlier profession, because the node loop below is
            // skipped.
            screen.setHoveredNodeId(null);
            return;
        }

        // m_280588_ gets the same tree bounds as the background and is matched by m_280618_ as the
        // last step; both early returns come before it, so neither needs the matching call.
        graphics.m_280588_(treeLeft, treeTop, treeRight, treeBottom);

        // Local tree coordinates map to the screen as screen = viewCenter + local * zoom. Every
        // hit test below inverts this as (mouse - viewCenter) / zoom.
        double zoom = screen.getZoom();
        double viewCenterX = treeLeft + screen.getScrollX();
        double viewCenterY = treeTop + screen.getScrollY();

        // Without cached player data, an empty ProfessionProgress still lets the tree draw.
        PlayerSkillData data = ClientSkillDataCache.getData();
        ProfessionProgress progress = data != null
            ? data.getOrCreateProgress(profession.getId())
            : new ProfessionProgress();

        // The pose pushed here is popped by m_85849_ near the end; between the two, everything is
        // drawn in local units of grid cell times spacing.
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_85837_(viewCenterX, viewCenterY, 0);
        graphics.m_280168_().m_85841_((float) zoom, (float) zoom, 1.0F);

        int spacing = GRID_SPACING;
        int nodeSize = 40;

        // 命中检测
        String hoveredId = null;
        // The loop does not break, so if two nodes overlap the mouse, the one later in the list
        // wins. This matches draw order, because later nodes are also drawn on top.
        for (SkillNodeConfig node : profession.getNodes()) {
            int nx = node.getX() * spacing;
            int ny = node.getY() * spacing;
            // Example: zoom 2 and scrollX 100 give viewCenterX 175, and mouseX 295 gives local 60.
            // That is inside a node at grid x 1, which spans 60 to 100.
            double localMouseX = (mouseX - viewCenterX) / zoom;
            double localMouseY = (mouseY - viewCenterY) / zoom;
            if (localMouseX >= nx && localMouseX <= nx + nodeSize
                    && localMouseY >= ny && localMouseY <= ny + nodeSize) {
                hoveredId = node.getId();
            }
        }

        // 连接线
        for (SkillNodeConfig node : profession.getNodes()) {
            for (String targetId : node.getConnections()) {
                SkillNodeConfig target = profession.getNodeById(targetId);
                if (target == null) continue;
                renderConnection(graphics, node, target, progress, spacing, nodeSize, time);
            }
        }

        // 节点
        for (SkillNodeConfig node : profession.getNodes()) {
            int nx = node.getX() * spacing;
            int ny = node.getY() * spacing;
            // The hover flag only changes a locked node's border in renderNode; the animated ring
            // is drawn separately after all nodes so that no card covers it.
            boolean isHovered = node.getId().equals(hoveredId);
            renderNode(graphics, node, progress, nx, ny, nodeSize, isHovered, time);
        }

        // 悬停环
        if (hoveredId != null) {
            SkillNodeConfig hoveredNode = profession.getNodeById(hoveredId);
            if (hoveredNode != null) {
                int nx = hoveredNode.getX() * spacing;
                int ny = hoveredNode.getY() * spacing;
                renderHoverRing(graphics, nx, ny, nodeSize, time);
            }
        }

        // 链接模式
        if (screen.isLinking()) {
            // If the linking source id no longer resolves to a node, link mode draws nothing this
            // frame.
            SkillNodeConfig sourceNode = profession.getNodeById(screen.getLinkingFromNodeId());
            if (sourceNode != null) {
                int sx = sourceNode.getX() * spacing + nodeSize / 2;
                int sy = sourceNode.getY() * spacing + nodeSize / 2;
                renderLinkSourceHighlight(graphics, sourceNode.getX() * spacing, sourceNode.getY() * spacing, nodeSize, time);
                // 绘制到鼠标的参考线
                double localMX = (mouseX - viewCenterX) / zoom;
                double localMY = (mouseY - viewCenterY) / zoom;
                renderLinkGuideline(graphics, sx, sy, (int) localMX, (int) localMY, time);
            }
        }

        // 编辑模式
        if (editMode) {
            // These helpers are drawn last, over the nodes, and each sets its own hover result on
            // the screen, or clears it with null or (-1,-1).
            double localMX = (mouseX - viewCenterX) / zoom;
            double localMY = (mouseY - viewCenterY) / zoom;
            renderLinkButtons(graphics, profession, spacing, nodeSize, localMX, localMY);
            renderEmptyGridButtons(graphics, profession, spacing, localMX, localMY);
        }

        // Published after the edit helpers have run, so the screen sees the node hover together
        // with the button hovers from the same frame.
        screen.setHoveredNodeId(hoveredId);
        graphics.m_280168_().m_85849_();
        graphics.m_280618_();
    }

    /**
     * 在已有节点上下左右四个相邻空位（未被技能节点占据的网格位）渲染添加连接按钮，
     * 并记录鼠标悬停按钮所属的、距离鼠标最近的源节点。
     */
    private void renderLinkButtons(GuiGraphics graphics, ProfessionConfig prof, int spacing, int size, double localMX, double localMY) {
        // 收集所有已占据位置
        Set<String> occupied = new HashSet<>();
        // Cells are keyed as "x,y" strings; this set stops a button from being offered toward a
        // cell that a node already holds.
        for (SkillNodeConfig n : prof.getNodes()) occupied.add(n.getX() + "," + n.getY());

        // The buttons are 12 px and sit 3 px outside the 40 px card. For a node at grid (1,2), nx
        // is 60 and ny is 120, so the up button is at (74,105) and the right button at (103,134).
        int btnSize = 12;
        String bestSourceId = null;
        double bestDist = Double.MAX_VALUE;

        for (SkillNodeConfig node : prof.getNodes()) {
            int nx = node.getX() * spacing;
            int ny = node.getY() * spacing;

            // 四方向邻位坐标（上下左右）
            int[][] dirs = {
                {0, -1, nx + size / 2 - btnSize / 2, ny - btnSize - 3, node.getX(), node.getY() - 1},  // 上
                {0,  1, nx + size / 2 - btnSize / 2, ny + size + 3,    node.getX(), node.getY() + 1},  // 下
                {-1, 0, nx - btnSize - 3, ny + size / 2 - btnSize / 2, node.getX() - 1, node.getY()},  // 左
                { 1, 0, nx + size + 3,    ny + size / 2 - btnSize / 2, node.getX() + 1, node.getY()},  // 右
            };

            // Columns 2 and 3 of each row are the button's local pixel position, and columns 4 and
            // 5 are the neighbouring grid cell that is checked for occupancy.
            for (int d = 0; d < 4; d++) {
                int newGX = dirs[d][4];
                int newGY = dirs[d][5];
                // 只渲染空位（未被占据）上的按钮
                if (occupied.contains(newGX + "," + newGY)) continue;

                int bx = dirs[d][2];
                int by = dirs[d][3];

                // 与鼠标碰撞检测
                boolean hovered = localMX >= bx && localMX <= bx + btnSize
                               && localMY >= by && localMY <= by + btnSize;

                int btnColor = hovered ? 0xFF88BBFF : 0x5088BBFF;
                int lineColor = hovered ? 0xFFFFFFFF : 0xFF88BBFF;

                // The button is a thin horizontal bar with a taller 3 px cap at each end.
                graphics.m_280509_(bx + 1, by + btnSize / 2 - 1, bx + btnSize - 1, by + btnSize / 2 + 1, btnColor);
                graphics.m_280509_(bx, by + btnSize / 2 - 2, bx + 3, by + btnSize / 2 + 2, lineColor);
                graphics.m_280509_(bx + btnSize - 3, by + btnSize / 2 - 2, bx + btnSize, by + btnSize / 2 + 2, lineColor);

                // Buttons of different nodes can overlap. Among the hovered ones, the node whose
                // centre is nearest the mouse is chosen; squared distance is enough for this
                // comparison.
                if (hovered) {
                    double dist = Math.pow(localMX - (nx + size / 2.0), 2) + Math.pow(localMY - (ny + size / 2.0), 2);
                    if (dist < bestDist) { bestDist = dist; bestSourceId = node.getId(); }
                }
            }
        }
        // Set on every call, so it becomes null once the mouse leaves all link buttons.
        screen.setLinkSourceHovered(bestSourceId);
    }

    /**
     * 渲染空网格位置的 + 按钮。通过计算已有节点四周一定范围内的所有空位，识别可以创建新技能的位置。
     */
    private void renderEmptyGridButtons(GuiGraphics graphics, ProfessionConfig prof, int spacing, double localMX, double localMY) {
        // Built again here rather than shared with renderLinkButtons, so each helper depends only
        // on the profession passed to it.
        Set<String> occupied = new HashSet<>();
        for (SkillNodeConfig n : prof.getNodes()) occupied.add(n.getX() + "," + n.getY());

        // 找出所有可能的空位（附近至少有一个已有节点）
        Set<String> candidates = new HashSet<>();
        for (SkillNodeConfig n : prof.getNodes()) {
            // 检查四周两格范围内
            for (int dx = -2; dx <= 2; dx++) {
                // Looks at a 5 by 5 block around each node, diagonals included, giving up to 24
                // free cells per node. The set removes duplicates where the blocks of nearby nodes
                // overlap.
                for (int dy = -2; dy <= 2; dy++) {
                    int gx = n.getX() + dx;
                    int gy = n.getY() + dy;
                    String key = gx + "," + gy;
                    if (!occupied.contains(key)) {
                        candidates.add(key);
                    }
                }
            }
        }

        int btnSize = 14;
        int bestGX = -1, bestGY = -1;
        double bestDist = Double.MAX_VALUE;

        // Keys are split back into ints; a negative cell such as "-1,2" still parses, because the
        // minus sign stays with its own number.
        for (String key : candidates) {
            String[] parts = key.split(",");
            int gx = Integer.parseInt(parts[0]);
            int gy = Integer.parseInt(parts[1]);
            // The offset 40 matches the nodeSize used by render, which centres the 14 px button in
            // the cell. Cell (2,3) gives (133,193).
            int bx = gx * spacing + (40 - btnSize) / 2;
            int by = gy * spacing + (40 - btnSize) / 2;

            boolean hovered = localMX >= bx && localMX <= bx + btnSize
                           && localMY >= by && localMY <= by + btnSize;

            // The alpha goes in the top byte. Idle buttons and their plus sign share the faint
            // alpha, while a hovered button gets a stronger fill and a fully opaque plus.
            int alpha = hovered ? 0x80 : 0x30;
            int btnColor = (alpha << 24) | 0x88BBFF;
            int plusColor = hovered ? 0xFF88BBFF : (alpha << 24) | 0x88BBFF;

            graphics.m_280509_(bx, by, bx + btnSize, by + btnSize, btnColor);
            graphics.m_280509_(bx + btnSize / 2 - 2, by + 3, bx + btnSize / 2 + 2, by + btnSize - 3, plusColor);
            graphics.m_280509_(bx + 3, by + btnSize / 2 - 2, bx + btnSize - 3, by + btnSize / 2 + 2, plusColor);

            // As with link buttons, the hovered button whose centre is nearest the mouse decides
            // the reported cell.
            if (hovered) {
                double dist = Math.pow(localMX - (bx + btnSize / 2.0), 2) + Math.pow(localMY - (by + btnSize / 2.0), 2);
                if (dist < bestDist) { bestDist = dist; bestGX = gx; bestGY = gy; }
            }
        }
        // (-1,-1) is what the screen receives when no plus button is hovered.
        screen.setEmptyGridHovered(bestGX, bestGY);
    }

    /** 空职业树的添加按钮 */
    private void renderEmptyTreeAddButton(GuiGraphics graphics, int left, int top, int right, int bottom, int mouseX, int mouseY) {
        // Unlike the other buttons, this one is hit-tested in raw screen coordinates, because it
        // is drawn before any pose transform.
        int btnSize = 24;
        int bx = left + (right - left - btnSize) / 2;
        int by = top + (bottom - top - btnSize) / 2;
        boolean hovered = mouseX >= bx && mouseX <= bx + btnSize
                       && mouseY >= by && mouseY <= by + btnSize;
        int btnColor = hovered ? 0xFF88BBFF : 0x6088BBFF;
        int plusColor = hovered ? 0xFFFFFFFF : 0xFF88BBFF;
        graphics.m_280509_(bx, by, bx + btnSize, by + btnSize, btnColor);
        graphics.m_280509_(bx + btnSize / 2 - 3, by + 5, bx + btnSize / 2 + 3, by + btnSize - 5, plusColor);
        graphics.m_280509_(bx + 5, by + btnSize / 2 - 3, bx + btnSize - 5, by + btnSize / 2 + 3, plusColor);
        // Hovering reports the fixed cell (3,3) as the place for the first node; otherwise it
        // reports (-1,-1).
        if (hovered) { screen.setEmptyGridHovered(3, 3); } else { screen.setEmptyGridHovered(-1, -1); }
    }

    // ========== 背景效果 ==========

    /** 网格线：极淡的蓝色网格 */
    private void renderGrid(GuiGraphics graphics, int left, int top, int right, int bottom) {
        // Lines start one spacing in from the left and top edges, and a line that would fall on or
        // past the right or bottom edge is skipped.
        for (int x = left + GRID_SPACING; x < right; x += GRID_SPACING) {
            graphics.m_280509_(x, top, x + 1, bottom, GRID_COLOR);
        }
        for (int y = top + GRID_SPACING; y < bottom; y += GRID_SPACING) {
            graphics.m_280509_(left, y, right, y + 1, GRID_COLOR);
        }
    }

    /** 全息投影风格的扫描线 */
    private void renderScanLine(GuiGraphics graphics, int left, int top, int right, int bottom, long time) {
        int range = bottom - top;
        // The line sweeps top to bottom once every 6 s and then jumps back. At time % 6000 = 3000
        // with a range of 408 px, it sits at top + 204.
        double cycle = (time % 6000L) / 6000.0;
        int scanY = top + (int) (cycle * range);
        // 光晕效果
        graphics.m_280509_(left, scanY - 3, right, scanY + 4, SCAN_LINE_GLOW);
        // 核心线
        graphics.m_280509_(left, scanY, right, scanY + 1, SCAN_LINE_COLOR);
    }

    // ========== 连接线效果 ==========

    /** 连接线：正交线 + 端点数据流效果 */
    private void renderConnection(GuiGraphics graphics, SkillNodeConfig from, SkillNodeConfig to,
                                   ProfessionProgress progress, int spacing, int size, long time) {
        // Endpoints are card centres. With spacing 60 and size 40, node (0,0) centres at (20,20)
        // and node (2,1) at (140,80).
        int cx1 = from.getX() * spacing + size / 2;
        int cy1 = from.getY() * spacing + size / 2;
        int cx2 = to.getX() * spacing + size / 2;
        int cy2 = to.getY() * spacing + size / 2;

        // The line counts as active only when both ends are unlocked; a line to a locked node
        // stays grey and has no flow.
        boolean bothUnlocked = progress.isUnlocked(from.getId()) && progress.isUnlocked(to.getId());
        int baseColor = bothUnlocked ? 0xFF88BBFF : 0xFFB0C0D4;
        int lw = 2;  // 线宽

        // 正交连线
        if (from.getX() == to.getX()) {
            // Each bar is lw wide and centred on the axis; lw / 2 = 1, so it spans cx-1 to cx+1.
            graphics.m_280509_(cx1 - lw / 2, Math.min(cy1, cy2), cx1 - lw / 2 + lw, Math.max(cy1, cy2), baseColor);
        } else if (from.getY() == to.getY()) {
            graphics.m_280509_(Math.min(cx1, cx2), cy1 - lw / 2, Math.max(cx1, cx2), cy1 - lw / 2 + lw, baseColor);
        } else {
            // For the example (20,20) to (140,80), the line runs right along y 20 to x 140 and
            // then down to 80, bending under the target. When the target is to the left, the
            // vertical bar comes first at the source column and the horizontal bar follows at the
            // target row.
            if (cx2 > cx1) {
                graphics.m_280509_(cx1, cy1 - lw / 2, cx2, cy1 - lw / 2 + lw, baseColor);
                graphics.m_280509_(cx2 - lw / 2, Math.min(cy1, cy2), cx2 - lw / 2 + lw, Math.max(cy1, cy2), baseColor);
            } else {
                graphics.m_280509_(cx1 - lw / 2, Math.min(cy1, cy2), cx1 - lw / 2 + lw, Math.max(cy1, cy2), baseColor);
                graphics.m_280509_(Math.min(cx1, cx2), cy2 - lw / 2, Math.max(cx1, cx2), cy2 - lw / 2 + lw, baseColor);
            }
        }

        // 为已解锁的连接添加数据流效果
        if (bothUnlocked) {
            // The flow path is rebuilt from the same centres and branch choice, so the dots stay
            // on the bars just drawn.
            renderConnectionFlow(graphics, cx1, cy1, cx2, cy2, time);
        }
    }

    /** 沿着连接线泵出数据流 */
    private void renderConnectionFlow(GuiGraphics graphics, int cx1, int cy1, int cx2, int cy2, long time) {
        // 计算路径分段
        int[][] segments;
        // Segments are stored in the same shapes as the drawn bars. Vertical parts run from the
        // smaller y to the larger, so dots move in that stored direction whichever node is the
        // source.
        if (cx1 == cx2) {
            segments = new int[][]{{cx1, Math.min(cy1, cy2), cx1, Math.max(cy1, cy2)}};
        } else if (cy1 == cy2) {
            segments = new int[][]{{Math.min(cx1, cx2), cy1, Math.max(cx1, cx2), cy1}};
        } else {
            if (cx2 > cx1) {
                segments = new int[][]{
                    {cx1, cy1, cx2, cy1},
                    {cx2, Math.min(cy1, cy2), cx2, Math.max(cy1, cy2)}
                };
            } else {
                segments = new int[][]{
                    {cx1, Math.min(cy1, cy2), cx1, Math.max(cy1, cy2)},
                    {Math.min(cx1, cx2), cy2, Math.max(cx1, cx2), cy2}
                };
            }
        }

        // 计算总路径长度
        double totalLen = 0;
        // The length is Manhattan, which is exact here because each segment is axis-aligned. For
        // (20,20) to (140,80) it is 120 + 60 = 180.
        for (int[] seg : segments) {
            totalLen += Math.abs(seg[2] - seg[0]) + Math.abs(seg[3] - seg[1]);
        }
        // Two nodes with the same centre give a zero-length path, which would make the modulo
        // below meaningless.
        if (totalLen <= 0) return;

        // 数据点按时间连续移动
        double speed = 0.04;  // 每毫秒移动 0.04 像素
        int dotSpacing = 16; // 光点间距

        for (int d = 0; d < FLOW_DOT_COUNT; d++) {
            // Dots are 16 px apart along the path and wrap with it. At time 10000 the head is 400
            // % 180 = 40 px in, and the other two dots are at 56 and 72.
            double dist = (time * speed + d * dotSpacing) % totalLen;
            // Java's % keeps the sign of the dividend, so this brings any negative remainder back
            // into range.
            if (dist < 0) dist += totalLen;

            // 在路径上找到数据点
            double remaining = dist;
            int px = 0, py = 0;
            for (int[] seg : segments) {
                double segLen = Math.abs(seg[2] - seg[0]) + Math.abs(seg[3] - seg[1]);
                // A point exactly at a segment's end is placed on that segment, so a path corner
                // is drawn once.
                if (remaining <= segLen) {
                    // 此分段数据点
                    if (seg[2] != seg[0]) {
                        // 水平线段
                        double frac = segLen > 0 ? remaining / segLen : 0;
                        // At 40 px into the 120 px first segment of the example, px = 20 + 40 = 60
                        // and py = 20.
                        px = seg[0] + (int) ((seg[2] - seg[0]) * frac);
                        py = seg[1];
                    } else {
                        // 垂直线段
                        double frac = segLen > 0 ? remaining / segLen : 0;
                        px = seg[0];
                        py = seg[1] + (int) ((seg[3] - seg[1]) * frac);
                    }
                    break;
                }
                remaining -= segLen;
                if (remaining <= 0) {
                    px = seg[2];
                    py = seg[3];
                    break;
                }
            }

            // 渲染光点（3px）
            int ds = FLOW_DOT_SIZE;
            // The dot is centred on the point; with size 3, ds / 2 = 1, so it covers px-1 to px+1.
            graphics.m_280509_(px - ds / 2, py - ds / 2, px - ds / 2 + ds, py - ds / 2 + ds, FLOW_DOT_COLOR);
        }
    }

    // ========== 节点效果 ==========

    /** 节点：卡片样式 + 呼吸脉冲 + 角标装饰 */
    private void renderNode(GuiGraphics graphics, SkillNodeConfig node, ProfessionProgress progress,
                             int screenX, int screenY, int nodeSize, boolean isHovered, long time) {
        // There are three states: unlocked, unlockable (not unlocked and all parents unlocked),
        // and locked. The state sets the fill, the border, the glow and the cost text colour.
        boolean unlocked = progress.isUnlocked(node.getId());
        boolean unlockable = !unlocked && isUnlockable(node, progress, screen.getSelectedProfession());

        // 按状态选择配色
        int fill, border;
        if (unlocked) {
            fill = 0xFFEEF4FF; border = 0xFF6699DD;
        } else if (unlockable) {
            fill = 0xFFFFFFFF; border = 0xFF88BBFF;
        } else {
            fill = 0xFFC8D4E2; border = 0xFF8DA0BA;
        }

        int sx = screenX, sy = screenY, size = nodeSize;

        // 呼吸脉冲：对已解锁和可解锁节点添加轻微脉冲光晕
        if (unlocked || unlockable) {
            // The pulse swings between 0.4 and 1.0 over about 3.8 s, so the glow alpha runs from
            // 27 to 68. Unlocked cards get a 2 px halo and unlockable ones a 1 px halo.
            double pulse = Math.sin(time / 600.0) * 0.3 + 0.7;
            int glowAlpha = (int) (0x44 * pulse);
            int glowColor = (glowAlpha << 24) | 0x88BBFF;
            int glowSize = unlocked ? 2 : 1;
            graphics.m_280509_(sx - glowSize, sy - glowSize, sx + size + glowSize, sy + size + glowSize, glowColor);
        }

        // 填充
        graphics.m_280509_(sx, sy, sx + size, sy + size, fill);
        // 边框 + 悬停增强
        int borderColor = (isHovered && !unlocked && !unlockable) ? 0xFFAAD0FF : border;
        // The border is four 1 px strips just inside the card, so it does not grow the card's
        // footprint.
        graphics.m_280509_(sx, sy, sx + size, sy + 1, borderColor);
        graphics.m_280509_(sx, sy + size - 1, sx + size, sy + size, borderColor);
        graphics.m_280509_(sx, sy, sx + 1, sy + size, borderColor);
        graphics.m_280509_(sx + size - 1, sy, sx + size, sy + size, borderColor);

        // 四角角标装饰
        int accentColor = borderColor;
        if (unlocked) {
            // Unlocked corners are lightened toward white by up to 40%, faster than the glow. With
            // the pulse at 1.0, a channel of 102 becomes 102 + 153 * 0.4 = 163; the min caps each
            // channel at 255.
            double accentPulse = Math.sin(time / 400.0) * 0.3 + 0.7;
            int accentR = (accentColor >> 16) & 0xFF;
            int accentG = (accentColor >> 8) & 0xFF;
            int accentB = accentColor & 0xFF;
            int brighterR = Math.min(255, (int)(accentR + (255 - accentR) * accentPulse * 0.4));
            int brighterG = Math.min(255, (int)(accentG + (255 - accentG) * accentPulse * 0.4));
            int brighterB = Math.min(255, (int)(accentB + (255 - accentB) * accentPulse * 0.4));
            accentColor = 0xFF000000 | (brighterR << 16) | (brighterG << 8) | brighterB;
        }
        renderCornerAccents(graphics, sx, sy, size, accentColor);

        boolean didRenderIcon = false;
        // Only SKILL nodes with a resolvable skill and texture get the large icon; a failure at
        // any step falls through to the item icon below.
        if (node.getType() == NodeType.SKILL) {
            SkillConfig sc = node.getSkillConfig();
            if (sc != null && sc.getSkillId() != null) {
                Skill skill = SkillManager.getSkill(sc.getSkillId());
                if (skill != null) {
                    ResourceLocation tex = skill.getSkillTexture();
                    if (tex != null) {
                        // 图标边框
                        int iconSize = size - 10;
                        int iconX = sx + 5;
                        int iconY = sy + 4;
                        int frameColor = border;
                        graphics.m_280509_(iconX - 1, iconY - 1, iconX + iconSize + 1, iconY, frameColor);
                        graphics.m_280509_(iconX - 1, iconY + iconSize, iconX + iconSize + 1, iconY + iconSize + 1, frameColor);
                        graphics.m_280509_(iconX - 1, iconY - 1, iconX, iconY + iconSize + 1, frameColor);
                        graphics.m_280509_(iconX + iconSize, iconY - 1, iconX + iconSize + 1, iconY + iconSize + 1, frameColor);

                        // 渲染贴图
                        RenderSystem.setShaderTexture(0, tex);
                        graphics.m_280398_(tex, iconX, iconY, 0, 0, 0, iconSize, iconSize, iconSize, iconSize);
                        didRenderIcon = true;
                    }
                }
            }
        }

        // Fallback: icon item
        if (!didRenderIcon) {
            String iconId = node.getIcon();
            if (iconId != null && !iconId.isEmpty()) {
                // A malformed icon id, an unknown id, or the excluded default item, is skipped.
                ResourceLocation iconLoc = ResourceLocation.m_135820_(iconId);
                // A null location is guarded here before the registry lookup.
                Item item = iconLoc != null ? ForgeRegistries.ITEMS.getValue(iconLoc) : null;
                if (item != null && item != Items.f_41852_) {
                    int iconSize = 16;
                    // The 16 px item is centred horizontally, at 12 px on a 40 px card, and kept 3
                    // px below the top edge.
                    int iconX = sx + (size - iconSize) / 2, iconY = sy + 3;
                    graphics.m_280203_(new ItemStack(item), iconX, iconY);
                    didRenderIcon = true;
                }
            }
        }

        // 技能点数
        if (size >= 24) {
            Font font = screen.getMinecraft().f_91062_;
            String cost = String.valueOf(node.getCost());
            int costW = font.m_92895_(cost);
            // Under an icon the cost sits 11 px above the bottom edge; without an icon it is
            // centred vertically on the card.
            int textY = didRenderIcon ? (sy + size - 11) : (sy + (size - font.f_92710_) / 2);
            int textColor = unlocked ? 0xFF88BBFF : 0xFF112233;
            graphics.m_280056_(font, cost, sx + (size - costW) / 2, textY, textColor, false);
        }
    }

    // ========== 悬停环动画 ==========

    /** 节点外围向外扩展的环 */
    private void renderHoverRing(GuiGraphics graphics, int nx, int ny, int nodeSize, long time) {
        // Every 1.2 s the ring grows from the card edge by 0 to 13 px while fading from alpha 85.
        // At phase 0.5 it is 7 px out, 54 px wide, with alpha 42.
        double phase = (time % 1200L) / 1200.0;
        int ringExpand = (int) (phase * 14);
        int alpha = (int) ((1.0 - phase) * 0x55);
        // Near the end of the cycle the alpha truncates to 0, and drawing is skipped for that
        // brief moment.
        if (alpha <= 0) return;
        int ringColor = (alpha << 24) | 0xAAD0FF;
        int lw = 1;
        int rx = nx - ringExpand, ry = ny - ringExpand;
        int rs = nodeSize + ringExpand * 2;
        graphics.m_280509_(rx, ry, rx + rs, ry + lw, ringColor);
        graphics.m_280509_(rx, ry + rs - lw, rx + rs, ry + rs, ringColor);
        graphics.m_280509_(rx, ry, rx + lw, ry + rs, ringColor);
        graphics.m_280509_(rx + rs - lw, ry, rx + rs, ry + rs, ringColor);
    }

    // ========== 链接模式效果 ==========

    /** 脉冲高亮：源节点光晕 + 顶部闪烁点 */
    private void renderLinkSourceHighlight(GuiGraphics graphics, int nx, int ny, int nodeSize, long time) {
        // The pulse ranges over 0.2 to 1.0, which gives a glow alpha of 108 to 160 around a 4 px
        // margin.
        double pulse = Math.sin(time / 300.0) * 0.4 + 0.6;
        int alpha = (int) (0x60 + pulse * 0x40);
        int glowColor = (alpha << 24) | 0x88BBFF;
        int glow = 4;
        graphics.m_280509_(nx - glow, ny - glow, nx + nodeSize + glow, ny + nodeSize + glow, glowColor);
        // 顶部一排闪烁提示点
        int dotColor = 0xFF88BBFF;
        int dotY = ny - 10;
        int dotX = nx + nodeSize / 2;
        for (int i = -2; i <= 2; i++) {
            // Five dots sit 6 px apart above the card. Each is offset by 1 radian from its
            // neighbour, so the brightness ripples along the row, and the alpha spans 0x60 to
            // 0xFF.
            int da = (int)(0x60 + Math.abs(Math.sin(time / 200.0 + i)) * 0x9F);
            int dc = (da << 24) | 0x88BBFF;
            graphics.m_280509_(dotX + i * 6 - 2, dotY - 2, dotX + i * 6 + 2, dotY + 2, dc);
        }
    }

    /** 从源节点到鼠标的虚线参考线 */
    private void renderLinkGuideline(GuiGraphics graphics, int sx, int sy, int tx, int ty, long time) {
        // The dash and gap repeat every 14 px; the time phase moves the pattern start back by up
        // to 14 px each second, so the dashes crawl toward the mouse.
        int dash = 8, gap = 6;
        double dx = tx - sx, dy = ty - sy;
        double dist = Math.sqrt(dx * dx + dy * dy);
        if (dist < 1) return;
        double ux = dx / dist, uy = dy / dist;
        double phase = (time % 1000L) / 1000.0 * (dash + gap);
        // Starting at -phase lets a dash be cut off at the source end. With dist 30 and phase 7,
        // the dashes cover 0 to 1, 7 to 15 and 21 to 29.
        for (double drawn = -phase; drawn < dist; drawn += dash + gap) {
            double segStart = Math.max(0, drawn);
            double segEnd = Math.min(dist, drawn + dash);
            // Dashes clipped away entirely at either end are dropped here.
            if (segStart >= segEnd) continue;
            int x1 = (int)(sx + ux * segStart), y1 = (int)(sy + uy * segStart);
            int x2 = (int)(sx + ux * segEnd), y2 = (int)(sy + uy * segEnd);
            // Each dash is filled as the box between its truncated end points plus one pixel, so
            // horizontal and vertical dashes come out 1 px thick.
            graphics.m_280509_(x1, y1, x2 + 1, y2 + 1, 0x6088BBFF);
        }
    }

    // ========== 装饰 ==========

    /** 四角角标：长度为 size 的 1/6，至少 3 像素 */
    private void renderCornerAccents(GuiGraphics graphics, int x, int y, int size, int color) {
        // A 40 px card gets 6 px corner arms; a 12 px card would give 2, which is raised to 3.
        int accentLen = Math.max(3, size / 6);
        graphics.m_280509_(x, y, x + accentLen, y + 1, color);
        graphics.m_280509_(x, y, x + 1, y + accentLen, color);
        graphics.m_280509_(x + size - accentLen, y, x + size, y + 1, color);
        graphics.m_280509_(x + size - 1, y, x + size, y + accentLen, color);
        graphics.m_280509_(x, y + size - 1, x + accentLen, y + size, color);
        graphics.m_280509_(x, y + size - accentLen, x + 1, y + size, color);
        graphics.m_280509_(x + size - accentLen, y + size - 1, x + size, y + size, color);
        graphics.m_280509_(x + size - 1, y + size - accentLen, x + size, y + size, color);
    }

    /**
     * A node is unlockable when every node that lists it among its connections is unlocked, so a
     * node with no incoming connections counts as unlockable. Each call scans all nodes.
     */
    private boolean isUnlockable(SkillNodeConfig node, ProfessionProgress progress, ProfessionConfig profession) {
        for (SkillNodeConfig candidate : profession.getNodes()) {
            if (candidate.getConnections().contains(node.getId())
                    && !progress.isUnlocked(candidate.getId())) return false;
        }
        return true;
    }
}
