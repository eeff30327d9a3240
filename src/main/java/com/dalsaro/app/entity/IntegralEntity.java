/*
 * Plain data holders for the points screen. The outer class carries a total and its records. Two
 * static nested classes describe one record and the rules text, each with a text field and its Cn
 * counterpart.
 */
package com.dalsaro.app.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The user's points: the total and the list of point records.
 */
public class IntegralEntity implements Serializable {
    private int count;
    /**
     * Has no initializer, so it stays null when never set.
     */
    private List<IntegralDetailEntity> list;

    public int getCount() {
        return count;
    }

    public List<IntegralDetailEntity> getList() {
        return list;
    }

    /**
     * One point record. createTime is in epoch milliseconds.
     */
    public static class IntegralDetailEntity implements Serializable {
        private String detail;
        private String detailCn;
        private long createTime;
        private int score;

        public String getDetail() {
            return detail;
        }

        public String getDetailCn() {
            return detailCn;
        }

        /**
         * Epoch milliseconds as a long; an int would overflow for present-day times.
         */
        public long getCreateTime() {
            return createTime;
        }

        public int getScore() {
            return score;
        }
    }

    /**
     * The points rules text (HTML).
     */
    public static class IntegralRoleEntity implements Serializable {
        private String description;
        private String descriptionCn;

        public String getDescription() {
            return description;
        }

        public String getDescriptionCn() {
            return descriptionCn;
        }
    }
}
