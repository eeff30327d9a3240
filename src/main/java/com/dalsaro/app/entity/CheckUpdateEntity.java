/*
 * Holds the fields of one app version record: app and system ids, version text, install package
 * and size, a switch value, uploader and description. It is a plain serializable holder with no
 * checks; every field is a boxed type or a String, so each reads as null until set.
 */
package com.dalsaro.app.entity;

import java.io.Serializable;

public class CheckUpdateEntity implements Serializable {
    private Integer appId;
    private String appVersion;
    private String installPack;
    /**
     * A Long, so sizes past the int limit of about 2.1 billion fit, but unboxing it while null
     * throws a NullPointerException.
     */
    private Long installSize;
    private Integer sysType;
    private Integer updateSwitch;
    private String uploadBy;
    private String versionDescription;

    public Integer getAppId() {
        return appId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getInstallPack() {
        return installPack;
    }

    public Long getInstallSize() {
        return installSize;
    }

    public Integer getSysType() {
        return sysType;
    }

    public Integer getUpdateSwitch() {
        return updateSwitch;
    }

    public String getUploadBy() {
        return uploadBy;
    }

    public String getVersionDescription() {
        return versionDescription;
    }

    public void setAppId(Integer appId) {
        this.appId = appId;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setInstallPack(String installPack) {
        this.installPack = installPack;
    }

    public void setInstallSize(Long installSize) {
        this.installSize = installSize;
    }

    public void setSysType(Integer sysType) {
        this.sysType = sysType;
    }

    public void setUpdateSwitch(Integer updateSwitch) {
        this.updateSwitch = updateSwitch;
    }

    public void setUploadBy(String uploadBy) {
        this.uploadBy = uploadBy;
    }

    public void setVersionDescription(String versionDescription) {
        this.versionDescription = versionDescription;
    }
}
