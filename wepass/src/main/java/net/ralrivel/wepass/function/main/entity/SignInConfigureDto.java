package net.ralrivel.wepass.function.main.entity;

import net.ralrivel.lib.entity.CommonEntity;

/**
 * What the check-in dialog shows: its text and picture.
 */
public class SignInConfigureDto extends CommonEntity {

    // 签到文案
    private String content;
    // 签到图片
    private String imageUrl;

    public String getContent() {
        return content;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
