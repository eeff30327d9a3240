package com.dalsaro.app.utils;

import java.util.regex.Pattern;

/**
 * Phone number check used before SMS codes are requested and before login/sign-up requests.
 */
public class SMSUtils {

    /**
     * Mainland mobile number: 11 digits starting with 1.
     */
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

    private SMSUtils() {
    }

    /**
     * True when the text is a mobile number; null or anything else gives false. Shows nothing.
     */
    public static boolean checkPhoneNumber(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }
}
