/*
 * Read-only holder for one point-earning task: no setters or constructor, and each getter returns
 * its field as stored.
 */
package com.dalsaro.app.entity;

import java.io.Serializable;

/**
 * A task that earns points. detail and detailCn are HTML.
 */
public class UserTaskEntity implements Serializable {
    private String name;
    private String nameCn;
    private String detail;
    private String detailCn;
    /**
     * Points the task earns; it stays 0 when never set, since an int cannot be null.
     */
    private int integral;

    public String getName() {
        return name;
    }

    public String getNameCn() {
        return nameCn;
    }

    public String getDetail() {
        return detail;
    }

    public String getDetailCn() {
        return detailCn;
    }

    public int getIntegral() {
        return integral;
    }
}
