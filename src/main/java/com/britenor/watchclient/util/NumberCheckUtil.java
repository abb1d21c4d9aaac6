/*
 * Validates strings with whole-string regular expressions: one for digits only, and one for
 * 11-digit numbers starting with 1 and then 3 to 9.
 */
package com.britenor.watchclient.util;

import java.util.regex.Pattern;

public class NumberCheckUtil {
    /**
     * 是否全是数字（空字符串也算）
     */
    public static boolean isNumeric(String str) {
        return Pattern.matches("[0-9]*", str);
    }

    /**
     * 是否是11位手机号
     */
    public static boolean isPhoneNum(String str) {
        return Pattern.matches("^1[3-9]\\d{9}$", str);
    }
}
