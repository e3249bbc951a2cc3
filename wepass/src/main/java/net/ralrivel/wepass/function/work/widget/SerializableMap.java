/*
 * Wraps a map of Integer keys to question lists as one Serializable object.
 */
package net.ralrivel.wepass.function.work.widget;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import net.ralrivel.wepass.entity.PaperQuestionEntity;

/**
 * 按题型分组的题目Map, 包装后可放入Intent传给解析页
 */
public class SerializableMap implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Serialization also needs the concrete map, its lists and every PaperQuestionEntity to be
     * serializable.
     */
    private Map<Integer, List<PaperQuestionEntity>> map;

    public Map<Integer, List<PaperQuestionEntity>> getMap() {
        return map;
    }

    public void setMap(Map<Integer, List<PaperQuestionEntity>> map) {
        this.map = map;
    }
}
