/*
 * Maps Chinese characters to an initial letter by comparing each one, with the Chinese-locale
 * collator, against one boundary character per letter. getFirstChar turns a string's first
 * character into an uppercase index letter. getPinYin turns a whole string into a lowercase sort
 * key.
 */
package com.britenor.watchclient.util;

import java.text.Collator;
import java.util.Locale;

/**
 * 汉字转拼音首字母。没有拼音库：用 Collator(Locale.CHINA) 的拼音排序，与各字母的第一个汉字
 * (GB2312 中的边界字)比较得到首字母。getPinYin 只用于排序：汉字取其首字母，其它字符取其本身(小写)。
 */
public class Cn2SpellUtil {
    /**
     * Each character here lines up by position with the letter at the same index in LETTERS; both
     * strings hold 23 characters, so they must be edited together.
     */
    private static final String BOUNDARY = "阿芭擦搭蛾发噶哈机喀垃妈拿哦啪期然撒塌挖昔压匝";
    /**
     * I, U and V are absent, so letterOf never returns them.
     */
    private static final String LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";
    private static final Collator COLLATOR = Collator.getInstance(Locale.CHINA);

    private static boolean isChinese(char c) {
        // Covers U+4E00 to U+9FA5 only; characters outside that range, including other CJK blocks,
        // are treated as non-Chinese.
        return c >= 0x4e00 && c <= 0x9fa5;
    }

    private static char letterOf(char c) {
        String s = String.valueOf(c);
        // Scans from the last boundary downward and stops at the first one that c does not collate
        // before. For example '哈', the eighth boundary, compares equal to itself at index 7 and
        // gives 'H'.
        for (int i = BOUNDARY.length() - 1; i >= 0; i--) {
            if (COLLATOR.compare(s, String.valueOf(BOUNDARY.charAt(i))) >= 0) {
                return LETTERS.charAt(i);
            }
        }
        // Reached only when c collates before every boundary character.
        return 'A';
    }

    /**
     * 首字母(大写)，不是字母或汉字时返回 "#"
     */
    public static String getFirstChar(String str) {
        if (str == null || str.length() == 0) {
            return "#";
        }
        // Only the first character counts; digits and other symbols fall through to "#".
        char c = str.charAt(0);
        if (isChinese(c)) {
            return String.valueOf(letterOf(c));
        } else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            return String.valueOf(Character.toUpperCase(c));
        }
        return "#";
    }

    /**
     * 排序用的拼音串：汉字为小写首字母，其它字符为其本身(小写)
     */
    public static String getPinYin(String str) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // "哈B" becomes "hb": the Chinese character turns into its lowercased initial, and the
            // letter is only lowercased.
            sb.append(isChinese(c) ? Character.toLowerCase(letterOf(c)) : Character.toLowerCase(c));
        }
        return sb.toString();
    }
}
