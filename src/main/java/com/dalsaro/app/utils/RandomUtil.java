package com.dalsaro.app.utils;

import java.security.SecureRandom;

/**
 * Random strings for request tokens.
 */
public class RandomUtil {

    private static final String NUM_LARGE_LETTER = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final SecureRandom RANDOM = new SecureRandom();

    private RandomUtil() {
    }

    /**
     * A string of the given length made of digits and upper-case letters.
     */
    public static String getNumLargeLetter(int length) {
        StringBuilder sb = new StringBuilder(Math.max(length, 0));
        for (int i = 0; i < length; i++) {
            sb.append(NUM_LARGE_LETTER.charAt(RANDOM.nextInt(NUM_LARGE_LETTER.length())));
        }
        return sb.toString();
    }
}
