/*
 * Serializable holder for a phone string and two ints, each read and written through plain getters
 * and setters. No value is checked, and the ints read as 0 until set.
 */
package net.ralrivel.wepass.function.study.fragment.entity;

import java.io.Serializable;

/**
 * 验证码发送次数：手机号、日期（当月第几天）、当天已发送次数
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
