/*
 * Holds system settings as a list of string key-value pairs plus app version info, on top of the
 * shared fields inherited from CommonEntity.
 */
package net.ralrivel.wepass.function.main.entity;

import java.util.List;

import net.ralrivel.lib.entity.CommonEntity;

/**
 * Description:系统配置信息
 */
public class SystemSettingInfo extends CommonEntity {

    private List<StringKeyValuePair> systemInfo;
    private AppVersionInfo versionInfo;
    /**
     * 版本信息
     */
    public AppVersionInfo getVersionInfo() {
        return versionInfo;
    }

    public void setVersionInfo(AppVersionInfo versionInfo) {
        this.versionInfo = versionInfo;
    }
    /**
     * 系统信息集合
     */
    public List<StringKeyValuePair> getSystemInfo() {
        // Returns the stored list itself, so edits made by a caller change this object too.
        return systemInfo;
    }

    public void setSystemInfo(List<StringKeyValuePair> systemInfo) {
        this.systemInfo = systemInfo;
    }


}
