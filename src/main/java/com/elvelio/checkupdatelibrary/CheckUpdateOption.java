/*
 * Holds the settings that Q.show reads to fill the update dialog, name the downloaded APK and
 * label the download notification. A Builder writes each value straight into one private instance,
 * and build() hands back that same instance, so a setter called after build() still changes the
 * option already returned. Every field starts as null, or 0 for the icon id, and the dialog
 * decides what each missing value means.
 */
package com.elvelio.checkupdatelibrary;

/**
 * What the update dialog shows and where the new APK is downloaded to; built with {@link Builder}.
 */
public class CheckUpdateOption {
    private String appName;
    private String fileName;
    private String filePath;
    private String imageUrl;
    /**
     * Boxed so the value can stay unset; isForceUpdate turns null into false.
     */
    private Boolean isForceUpdate;
    /**
     * The dialog prints it as "%.1fM" and hides the size line when it is null.
     */
    private Float newAppSize;
    private String newAppUpdateDesc;
    private String newAppUrl;
    private String newAppVersionName;
    private String notificationSuccessContent;
    private String notificationFailureContent;
    /**
     * 0 means unset; the dialog then falls back to the application icon, and when that is 0 too,
     * no notification is posted.
     */
    private int notificationIconResId;
    private String notificationTitle;

    /**
     * Private, so instances come only from Builder.
     */
    private CheckUpdateOption() {
    }

    public String getAppName() {
        return appName;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * True only when the server said so; null counts as false.
     */
    public boolean isForceUpdate() {
        // Boolean.TRUE.equals avoids unboxing a null field, which would throw
        // NullPointerException.
        return Boolean.TRUE.equals(isForceUpdate);
    }

    /**
     * Size of the new APK in MB as reported by the server, or null.
     */
    public Float getNewAppSize() {
        return newAppSize;
    }

    public String getNewAppUpdateDesc() {
        return newAppUpdateDesc;
    }

    public String getNewAppUrl() {
        return newAppUrl;
    }

    public String getNewAppVersionName() {
        return newAppVersionName;
    }

    public String getNotificationSuccessContent() {
        return notificationSuccessContent;
    }

    public String getNotificationFailureContent() {
        return notificationFailureContent;
    }

    public int getNotificationIconResId() {
        return notificationIconResId;
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public static class Builder {
        /**
         * The one instance that every setter writes into and that build() returns.
         */
        private final CheckUpdateOption option = new CheckUpdateOption();

        public Builder setAppName(String appName) {
            option.appName = appName;
            return this;
        }

        public Builder setFileName(String fileName) {
            option.fileName = fileName;
            return this;
        }

        public Builder setFilePath(String filePath) {
            option.filePath = filePath;
            return this;
        }

        public Builder setImageUrl(String imageUrl) {
            option.imageUrl = imageUrl;
            return this;
        }

        public Builder setIsForceUpdate(Boolean isForceUpdate) {
            option.isForceUpdate = isForceUpdate;
            return this;
        }

        public Builder setNewAppSize(Float newAppSize) {
            option.newAppSize = newAppSize;
            return this;
        }

        public Builder setNewAppUpdateDesc(String newAppUpdateDesc) {
            option.newAppUpdateDesc = newAppUpdateDesc;
            return this;
        }

        public Builder setNewAppUrl(String newAppUrl) {
            option.newAppUrl = newAppUrl;
            return this;
        }

        public Builder setNewAppVersionName(String newAppVersionName) {
            option.newAppVersionName = newAppVersionName;
            return this;
        }

        public Builder setNotificationSuccessContent(String notificationSuccessContent) {
            option.notificationSuccessContent = notificationSuccessContent;
            return this;
        }

        public Builder setNotificationFailureContent(String notificationFailureContent) {
            option.notificationFailureContent = notificationFailureContent;
            return this;
        }

        public Builder setNotificationIconResId(int notificationIconResId) {
            option.notificationIconResId = notificationIconResId;
            return this;
        }

        public Builder setNotificationTitle(String notificationTitle) {
            option.notificationTitle = notificationTitle;
            return this;
        }

        /**
         * Returns the filled instance itself, not a copy; calling build twice gives the same
         * object.
         */
        public CheckUpdateOption build() {
            return option;
        }
    }
}
