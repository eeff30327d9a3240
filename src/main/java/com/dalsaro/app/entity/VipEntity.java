package com.dalsaro.app.entity;

import java.io.Serializable;

/**
 * A VIP plan. logoPath is relative to the resource base URL.
 */
public class VipEntity implements Serializable {
    private int id;
    private double price;
    /**
     * Passed on to the payment popup together with price and id.
     */
    private double quota;
    private String explain;
    private String explainCn;
    private String logoPath;

    public int getId() {
        return id;
    }

    public double getPrice() {
        return price;
    }

    public double getQuota() {
        return quota;
    }

    public String getExplain() {
        return explain;
    }

    public String getExplainCn() {
        return explainCn;
    }

    public String getLogoPath() {
        return logoPath;
    }
}
