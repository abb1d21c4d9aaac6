/*
 * Checks input strings for Chinese characters, for characters outside the ordinary ranges, and for
 * punctuation or symbols. Each check is true as soon as one matching character is found, rather
 * than requiring the whole string to match.
 */
package com.britenor.watchclient.util;

import java.util.regex.Pattern;

public class EditTextUtil {
    /**
     * 是否包含中文
     */
    public static boolean containsChinese(String str) {
        return Pattern.compile("[\u4e00-\u9fa5]").matcher(str).find();
    }

    /**
     * 是否包含表情（普通字符以外的字符，包括代理对）
     */
    public static boolean containsEmoji(String str) {
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // Allowed are tab, line feed, carriage return, U+0020–U+D7FF and U+E000–U+FFFD.
            // Surrogate halves fall outside these ranges, so any character above U+FFFF, such as
            // most emoji, returns true.
            if (!(c == 0x9 || c == 0xA || c == 0xD || (c >= 0x20 && c <= 0xD7FF) || (c >= 0xE000 && c <= 0xFFFD))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否包含特殊字符（不包括+）
     */
    public static boolean isSpecialCharWithoutAdd(String str) {
        // A plain space is not in this set, so spaces alone never return true.
        return Pattern.compile("[`~!@#$%^&*()_\\-=|{}':;,\\[\\].<>/?\\\\\"！￥…（）—【】‘；：”“’。，、？]").matcher(str).find();
    }

    /**
     * 是否包含字母、数字、汉字和标点以外的字符
     */
    public static boolean stringFilter(String str) {
        // \p{P} is the Unicode punctuation category, which leaves out symbols, so "a+b" returns
        // true because '+' is a math symbol.
        return Pattern.compile("[^a-zA-Z0-9\u4e00-\u9fa5\\p{P} ]").matcher(str).find();
    }
}
