// Stand-in for Minecraft's GoalSelector: a mob's goals by priority; each tick the running ones that can't go on stop, the free
// ones that can be used start (taking flags from lower-priority running goals), and the running ones tick.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.List;

public class GoalSelector {
    private record Wrapped(int priority, Goal goal, boolean[] running) {
    }

    private final List<Wrapped> goals = new ArrayList<>();

    /** addGoal */
    public void m_25352_(int priority, Goal goal) {
        goals.add(new Wrapped(priority, goal, new boolean[1]));
        goals.sort((a, b) -> Integer.compare(a.priority, b.priority));
    }

    /** removeGoal: stopped first if running */
    public void m_25363_(Goal goal) {
        goals.removeIf(w -> {
            if (w.goal == goal && w.running[0]) {
                w.goal.m_8041_();
            }
            return w.goal == goal;
        });
    }

    /** The goals running now. */
    public List<Goal> running() {
        return goals.stream().filter(w -> w.running[0]).map(Wrapped::goal).toList();
    }

    /** tick */
    public void m_25373_() {
        for (Wrapped w : List.copyOf(goals)) {
            if (w.running[0] && !w.goal.m_8045_()) {
                w.running[0] = false;
                w.goal.m_8041_();
            }
        }
        for (Wrapped w : List.copyOf(goals)) {
            if (w.running[0] || !goals.contains(w)) {
                continue;
            }
            List<Wrapped> blocking = goals.stream().filter(o -> o.running[0] && o != w
                    && o.goal.m_7684_().stream().anyMatch(w.goal.m_7684_()::contains)).toList();
            if (blocking.stream().allMatch(o -> o.priority > w.priority && o.goal.m_6767_()) && w.goal.m_8036_()) {
                for (Wrapped o : blocking) {
                    o.running[0] = false;
                    o.goal.m_8041_();
                }
                w.running[0] = true;
                w.goal.m_8056_();
            }
        }
        for (Wrapped w : List.copyOf(goals)) {
            if (w.running[0]) {
                w.goal.m_8037_();
            }
        }
    }
}
