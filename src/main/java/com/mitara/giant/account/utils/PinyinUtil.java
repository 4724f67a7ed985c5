/*
 * Converts Chinese text to pinyin with pinyin4j, producing either full lowercase-toneless readings
 * joined by spaces or initials, always upper-cased at the end. getPinYin and getSpell share the
 * same output format (lowercase, no tone, ü written as v) and both take the first reading of each
 * ideograph in U+4E00 to U+9FA5, keeping other characters unchanged. getPinYinHeadChar looks only
 * at the first character, and getCnASCII hex-encodes the string's bytes.
 */
package com.mitara.giant.account.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

public class PinyinUtil {

    public static String getPinYin(String inputString) {
        char[] input = inputString.toCharArray();
        String hypy = "";
        String[] pinyin = new String[input.length];
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        try {
            // If the library throws for a character, the loop stops and the text converted so far
            // is still returned.
            for (char curchar : input) {
                String oneChar = Character.toString(curchar);
                boolean isChinese = oneChar.matches("[\\u4E00-\\u9FA5]+");
                if (isChinese) {
                    pinyin = PinyinHelper.toHanyuPinyinStringArray(
                            curchar, format);
                    // Each ideograph adds its first reading and a space, e.g. "张a" builds "zhang
                    // a", which becomes "ZHANG A".
                    hypy += pinyin != null ? pinyin[0] + " " : oneChar;
                } else {
                    hypy += Character.toString(curchar);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hypy.trim().toUpperCase();
    }

    public static String getPinYinHeadChar(String str) {
        String convert = "";
        // Only the first character is used; an empty string throws
        // StringIndexOutOfBoundsException.
        char word = str.charAt(0);
        String[] pinyinArr = PinyinHelper.toHanyuPinyinStringArray(word);
        if (pinyinArr != null) {
            // Takes the first letter of the first reading, e.g. "李四" gives "L"; a character with
            // no reading is kept as it is.
            convert += pinyinArr[0].charAt(0);
        } else {
            convert += word;
        }
        return convert.toUpperCase();
    }

    public static String getCnASCII(String cnStr) {
        StringBuffer strBuf = new StringBuffer();
        // getBytes() uses the platform default charset, and each byte is written as hex without
        // zero padding, so 0x0A yields "a".
        byte[] bGBK = cnStr.getBytes();
        for (int i = 0; i < bGBK.length; i++) {
            strBuf.append(Integer.toHexString(bGBK[i] & 0xff));
        }
        return strBuf.toString();
    }

    public static String getSpell(String name) {
        char[] input = name.toCharArray();
        String[] pinyin = new String[input.length];
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);

        StringBuilder sb = new StringBuilder();
        try {
            for (char curchar : input) {
                String oneChar = Character.toString(curchar);
                boolean isChinese = oneChar.matches("[\\u4E00-\\u9FA5]+");
                String spell;
                if (isChinese) {
                    pinyin = PinyinHelper.toHanyuPinyinStringArray(curchar, format);
                    spell = "" + (pinyin != null ? pinyin[0] : oneChar);
                } else {
                    spell = "" + Character.toString(curchar);
                }
                // Keeps only the first character of each reading or character, e.g. "张三abc" gives
                // "ZSABC".
                char headChar = spell.toCharArray()[0];
                sb.append(headChar);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString().toUpperCase();
    }
}
