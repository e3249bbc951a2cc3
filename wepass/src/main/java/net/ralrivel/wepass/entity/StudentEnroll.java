/*
 * Enrolment result for a public class; state and info have getters only, and nothing in this class
 * sets them.
 */
package net.ralrivel.wepass.entity;

import net.ralrivel.lib.entity.CommonEntity;

/**
 * 公开课报名结果：state 0报名成功、1已报名、2报名失败（info为原因）
 */
public class StudentEnroll extends CommonEntity {
    private int state;
    private String info;

    public int getState() {
        return state;
    }

    public String getInfo() {
        return info;
    }
}
