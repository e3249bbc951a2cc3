package net.ralrivel.wepass.function.main.entity;

import net.ralrivel.lib.entity.CommonEntity;

/**
 * The newest app version the server offers: its code and name, what is new, the package's address
 * and whether the update is forced (1).
 */
public class AppVersionInfo extends CommonEntity {

    // 版本号
    private int version;
    // 版本名称
    private String versionName;
    // 版本描述
    private String describe;
    // 安装包地址
    private String url;
    // 是否强制更新: 1 强制
    private int forceUpdate;

    public int getVersion() {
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
