/*
 * Serializable holder for update details, with six private fields exposed only through getters. No
 * setters exist, so only serialization or reflection can fill them.
 */
package net.ralrivel.pinaster.function.main.entity;

import java.io.Serializable;

/**
 * 版本更新信息: the newest release the server offers.
 */
public class UpgradInfo implements Serializable {

    /**
     * Two separate float version fields exist, and nothing here relates them to each other.
     */
    private float versionNum;
    private float version;
    private String versionName;
    private String describe;
    private String url;
    private int forceUpdate;

    public float getVersionNum() {
        return versionNum;
    }

    public float getVersion() {
        return version;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDescribe() {
        return describe;
    }

    public String getUrl() {
        return url;
    }

    public int getForceUpdate() {
        return forceUpdate;
    }
}
