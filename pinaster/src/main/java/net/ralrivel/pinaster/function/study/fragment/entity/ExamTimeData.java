/*
 * Two-string holder with getters and setters and no checks; both fields start null, and unlike
 * several neighbouring classes it is not Serializable.
 */
package net.ralrivel.pinaster.function.study.fragment.entity;

/**
 * 考试时间选项
 */
public class ExamTimeData {
    private String id;
    private String sysValue;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSysValue() {
        return sysValue;
    }

    public void setSysValue(String sysValue) {
        this.sysValue = sysValue;
    }
}
