package net.ralrivel.pinaster.entity;

import java.io.Serializable;

/**
 * 一条首页广告: the banner image and the link a tap opens.
 */
public class Advertisement implements Serializable {

    private String imgPath;
    private String actionPath;

    public String getImgPath() {
        return imgPath;
    }

    public String getActionPath() {
        return actionPath;
    }
}
