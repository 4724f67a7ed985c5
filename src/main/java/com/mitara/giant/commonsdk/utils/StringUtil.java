package com.mitara.giant.commonsdk.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class StringUtil {
    /**
     * Copies the text to the clipboard.
     */
    public static void clipText(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    /**
     * True when the text holds an emoji or other symbol outside the plain character planes.
     */
    public static boolean containsEmoji(String source) {
        if (source == null) return false;
        for (int i = 0; i < source.length(); ) {
            int cp = source.codePointAt(i);
            if (isEmoji(cp)) return true;
            i += Character.charCount(cp);
        }
        return false;
    }

    private static boolean isEmoji(int cp) {
        return cp >= 0x1F000 && cp <= 0x1FAFF        // emoticons, pictographs, transport, flags
                || cp >= 0x2600 && cp <= 0x27BF      // misc symbols, dingbats
                || cp >= 0x2B00 && cp <= 0x2BFF      // arrows and stars
                || cp == 0x200D || cp == 0xFE0F      // joiner, variation selector
                || cp >= 0x1F1E6 && cp <= 0x1F1FF;   // regional indicators
    }

    /**
     * True when the text holds a Chinese (CJK unified) character.
     */
    public static boolean hasChinese(String source) {
        if (source == null) return false;
        for (int i = 0; i < source.length(); i++) {
            Character.UnicodeBlock block = Character.UnicodeBlock.of(source.charAt(i));
            if (block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                    || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                    || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS) {
                return true;
            }
        }
        return false;
    }
}
