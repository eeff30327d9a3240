/*
 * Read-only holder for the parameters of one WeChat payment request, all kept as strings and
 * returned unchanged; with Gson each JSON key maps to the field of the same name, except package.
 */
package com.dalsaro.app.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * WeChat payment request parameters. "package" is a Java keyword, so that key is read into
 * packageX.
 */
public class WxOrderInfoEntity implements Serializable {
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    /**
     * The annotation fixes the JSON key, so renaming packageX does not change what is read.
     */
    @SerializedName("package")
    private String packageX;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getPackageX() {
        return packageX;
    }

    public String getSign() {
        return sign;
    }
}
