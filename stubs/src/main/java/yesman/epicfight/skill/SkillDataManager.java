// Stand-in for Epic Fight's SkillDataManager: a container's skill data, each key at its default until set.
package yesman.epicfight.skill;

import java.util.HashMap;
import java.util.Map;

public class SkillDataManager {
    private final Map<SkillDataKey<?>, Object> values = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T getDataValue(SkillDataKey<T> key) {
        return values.containsKey(key) ? (T) values.get(key) : key.defaultValue();
    }

    public <T> void setData(SkillDataKey<T> key, T value) {
        values.put(key, value);
    }

    /** Sets the value (the stand-in's client reads the same container data). */
    public <T> void setDataSync(SkillDataKey<T> key, T value) {
        setData(key, value);
    }

    void clear() {
        values.clear();
    }
}
