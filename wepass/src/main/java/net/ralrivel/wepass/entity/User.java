/*
 * Holds the logged-in student's profile: nickname, phone, avatar and birthday, the linked
 * third-party account's openId, nickname, avatar and accessToken, and whether learning goals are
 * set. All fields are plain strings apart from the isTarget flag.
 */
package net.ralrivel.wepass.entity;

import net.ralrivel.lib.entity.BaseEntity;

/**
 * The logged-in student (id and real name in BaseEntity), as login answers it and as it is kept
 * under "userLoginInfo"; isTarget says whether the student has set learning goals.
 */
public class User extends BaseEntity {

    // 昵称
    private String nickname;
    // 手机号
    private String phonenum;
    // 头像地址
    private String headimage;
    // 生日
    private String birthday;
    // QQ的openId
    private String openId;
    // QQ昵称
    private String qqNickName;
    // QQ头像
    private String qqHeadimage;
    // QQ的accessToken
    private String accessToken;
    // 是否已设置学习目标
    private boolean isTarget;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhonenum() {
        return phonenum;
    }

    public void setPhonenum(String phonenum) {
        this.phonenum = phonenum;
    }

    public String getHeadimage() {
        return headimage;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }

    /**
     * The birthday is a String, so no date format is checked here.
     */
    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getQqNickName() {
        return qqNickName;
    }

    public void setQqNickName(String qqNickName) {
        this.qqNickName = qqNickName;
    }

    public String getQqHeadimage() {
        return qqHeadimage;
    }

    public void setQqHeadimage(String qqHeadimage) {
        this.qqHeadimage = qqHeadimage;
    }

    /**
     * The accessToken and openId of the linked account are stored as given and are not validated
     * here.
     */
    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * The getter is isTarget() and the setter is setIsTarget(), which JavaBeans naming reads as
     * two different properties ("target" and "isTarget"). Keep this pair as it is when renaming.
     */
    public boolean isTarget() {
        return isTarget;
    }

    public void setIsTarget(boolean isTarget) {
        this.isTarget = isTarget;
    }
}
