package net.ralrivel.wepass.entity;

import net.ralrivel.lib.entity.BaseEntity;

/**
 * A profession as the home page's grid shows it: its name (in BaseEntity) and picture.
 */
public class Profession extends BaseEntity {

    // 图片地址
    private String pictrueUrl;

    public String getPictrueUrl() {
        return pictrueUrl;
    }
}
