package com.dalsaro.app.entity;

import java.io.Serializable;

/**
 * Contact details shown in the "contact us" dialogs.
 */
public class ContactUSEntity implements Serializable {
    private String phone;
    private String email;
    private String url;

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getUrl() {
        return url;
    }
}
