/*
 * Turns the first character of a string into an uppercase index letter A–Z or '#'. ASCII letters
 * are upper-cased directly. Other characters are encoded in GB2312, and a two-byte value inside
 * [FIRST, LAST) is found by binary search in the index-aligned sHanziValue and sFirstLetters
 * tables. Any other value is passed to the lazily created sHanziToPinyin object, and the first
 * character of its first result's c string gives the letter.
 */
package com.mitara.giant.videocall;

import android.text.TextUtils;

import com.smartian.appbaselayer.a.a_2;

import java.util.ArrayList;

public class PinYinUtils {
    private static final int FIRST = 0xb0a1;
    private static final int LAST = 0xd8a1;
    /**
     * Sorted ascending and index-aligned with sFirstLetters; each table holds 24 entries.
     */
    static final int[] sHanziValue = new int[] {
            45217, 45253, 45761, 46318, 46826, 47010, 47297, 47614, 48119, 49062, 49324, 49896,
            50371, 50614, 50622, 50906, 51387, 51446, 52218, 52698, 52980, 53689, 54481, 55457};
    static final char[] sFirstLetters = new char[] {
            'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K',
            'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'W',
            'X', 'Y', 'Z', '#'};

    private static  a_2 sHanziToPinyin;
    public static synchronized void init() {
        if (sHanziToPinyin == null) {
            sHanziToPinyin = a_2.b();
        }
    }

    public static boolean hasInit() {
        return sHanziToPinyin != null;
    }

    public static char getFirstLetter(String strText) {
        if (!hasInit()) {
            init();
        }
        if (strText == null || strText.isEmpty())
            return '#';

        char c = strText.charAt(0);
        if (c < 128)
            return getASCIIChar(c);

        int nGBVal = getGBValue(c);
        // FIRST equals sHanziValue[0], so any value in range is at least the first entry and the
        // search result never drops below 0.
        if (nGBVal >= FIRST && nGBVal < LAST) {
            // binary search for the last table entry not greater than the GB value
            int result = 0;
            int start = 0;
            int end = sHanziValue.length - 1;
            // Example: 45300 probes indexes 11, 5, 2, 0 and 1, ends with result 1, and returns
            // 'B'.
            while (start <= end) {
                int mid = (start + end) >> 1;
                result = mid;
                if (nGBVal > sHanziValue[mid])
                    start = mid + 1;
                else if (nGBVal == sHanziValue[mid]) {
                    break;
                } else {
                    result = mid - 1;
                    end = mid - 1;
                }
            }
            return sFirstLetters[result];
        } else {
            // Reached for out-of-range values, including the 0 that getGBValue returns on failure;
            // an empty result list or an empty c string gives '#'.
            ArrayList<a_2.a_3> pinyinLists = sHanziToPinyin.a(String.valueOf(c));
            if (pinyinLists.size() > 0) {
                String pinyinNow = pinyinLists.get(0).c;
                if (TextUtils.isEmpty(pinyinNow))
                    return '#';
                c = pinyinNow.charAt(0);
                return getASCIIChar(c);
            }
        }

        return '#';
    }
    private static int getGBValue(char c) {
        String strChar = String.valueOf(c);
        try {
            byte[] bytes = strChar.getBytes("GB2312");
            if (bytes.length < 2)
                return 0;
            // Joins the two bytes as unsigned values, e.g. 0xB0 and 0xA1 give 0xB0A1, which is
            // 45217.
            return (bytes[0] << 8 & 0xff00) + (bytes[1] & 0xff);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Lowercase letters are shifted to uppercase ('m' becomes 'M'); digits, punctuation and other
     * ASCII give '#'.
     */
    private static char getASCIIChar(char c) {
        if (c >= 'a' && c <= 'z')
            return (char) (c - 'a' + 'A');
        if (c >= 'A' && c <= 'Z')
            return c;
        return '#';
    }
}
