/*
 * sysValue is held as a string. StudyMainFragment sorts entries by it as text and parses it with
 * Long.parseLong.
 */
package net.ralrivel.wepass.function.study.fragment.entity;

import net.ralrivel.lib.entity.BaseEntity;

/**
 * 考期：sysValue 为考试日期的毫秒数
 */
public class ExamTimeData extends BaseEntity {

    private String sysValue;

    public String getSysValue() {
        return sysValue;
    }

    public void setSysValue(String sysValue) {
        this.sysValue = sysValue;
    }

}
