/*
 * Plain Serializable holder of three values with getters and setters and no checks; phone starts
 * null and both int fields start at 0 until they are set.
 */
package net.ralrivel.pinaster.function.study.fragment.entity;

import java.io.Serializable;

/**
 * 验证码发送记录：手机号、日期和当天已发送次数
 */
public class CheckVerfyCode implements Serializable {
    private String phone;
    private int day;
    private int no;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getNo() {
        return no;
    }

    public void setNo(int no) {
        this.no = no;
    }
}
