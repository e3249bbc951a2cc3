/*
 * Mutable bean of four user fields, stu_origin, oldlog, edubackground and nickname, each with a
 * plain getter and setter and no validation.
 */
package net.ralrivel.pinaster.function.study.fragment.entity;

/**
 * 用户总信息
 *
 */
public class Userlogin{
    private String stu_origin;
    /**
     * As primitives, oldlog reads false and edubackground reads 0 until set; the two strings read
     * null.
     */
    private boolean oldlog;
    private int edubackground;
    private String nickname;

    public String getStu_origin() {
        return stu_origin;
    }

    public void setStu_origin(String stu_origin) {
        this.stu_origin = stu_origin;
    }

    public boolean isOldlog() {
        return oldlog;
    }

    public void setOldlog(boolean oldlog) {
        this.oldlog = oldlog;
    }

    public int getEdubackground() {
        return edubackground;
    }

    public void setEdubackground(int edubackground) {
        this.edubackground = edubackground;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
