/*
 * Formats counts in short form: formatNumber scales by powers of 10000, prettyCount divides by
 * 10000 or 1000000 and adds a one-letter suffix, and convertNumber uses the platform's compact
 * decimal format where the API level allows.
 */
package com.dalsaro.app.utils;

import android.icu.text.CompactDecimalFormat;
import android.os.Build;

import java.text.DecimalFormat;
import java.util.Locale;

public class NumberFormatUtil {
    public static String formatNumber(long count) {
        if (count < 10000) { //小于1万，原值显示
            return count + "";
        }
        final String units = "wwwwww";  //单位
        // The base-10000 log picks the power: 25000 gives a ratio of about 1.10, so index 1,
        // mainNum 2.5 and units.charAt(0), printed as "2.5 w".
        int index = (int) (Math.log(count) / Math.log(10000));  //以10000为底的对数，需要强制转换一下
        double mainNum = count / (Math.pow(10000, index));      //换算后的数值
        return String.format("%.1f %c", mainNum, units.charAt(index - 1));  //返回保留1位小数的结果
    }

    //数字格式化
    private String convertNumber(int number, Locale locale) {
        CompactDecimalFormat compactDecimalFormat = null;
        // CompactDecimalFormat needs API 24 (N); on older versions the method returns null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            compactDecimalFormat = CompactDecimalFormat.getInstance(locale, CompactDecimalFormat.CompactStyle.SHORT);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return compactDecimalFormat.format(number);
        }
        return null;
    }

    /**
     * 将数字转换为1.2w、3.5m等格式
     */
    public static String prettyCount(Double count) {
        DecimalFormat format = new DecimalFormat("#.#");
        String countStr;
        // Millions are checked first: 1500000 gives "1.5m" and 12345 gives "1.2w". Smaller values
        // use Double.toString, so 123 prints as "123.0", and Math.abs gives negative counts the
        // same suffixes.
        if (Math.abs(count / 1000000) >= 1) {
            countStr = format.format(count / 1000000) + "m";
        } else if (Math.abs(count / 10000) >= 1) {
            countStr = format.format(count / 10000) + "w";
        } else {
            countStr = count.toString();
        }
        return countStr;
    }
}
