// Stand-in for the phone OS's Chinese-to-pinyin converter (not served): each character of a text as a token with its pinyin, through pinyin4j.
package com.smartian.appbaselayer.a;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();

    /** One character of the text; c is its pinyin in upper case, or the character itself when it has none. */
    public static class a_3 {
        public String c;
    }

    public static a_2 b() {
        return INSTANCE;
    }

    public ArrayList<a_3> a(String text) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        ArrayList<a_3> tokens = new ArrayList<>();
        if (text == null) return tokens;
        for (char ch : text.toCharArray()) {
            a_3 token = new a_3();
            try {
                String[] readings = PinyinHelper.toHanyuPinyinStringArray(ch, format);
                token.c = readings != null && readings.length > 0 ? readings[0] : String.valueOf(ch);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                token.c = String.valueOf(ch);
            }
            tokens.add(token);
        }
        return tokens;
    }
}
