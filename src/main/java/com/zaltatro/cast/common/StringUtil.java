/*
 * Percent-encodes non-ASCII characters as UTF-8 and leaves ASCII text untouched.
 */
package com.zaltatro.cast.common;

import java.net.URLEncoder;

public class StringUtil {
    /**
     * URL-escapes the characters outside ASCII (Chinese names in a URL), leaving the rest as is.
     */
    public static String filterSpecChinese(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder out = new StringBuilder();
        // Stepping by code point keeps a surrogate pair together, so an emoji is encoded as one
        // four-byte UTF-8 sequence; é becomes %C3%A9.
        for (int i = 0; i < value.length(); i += Character.charCount(value.codePointAt(i))) {
            char c = value.charAt(i);
            if (c < 0x80) {
                out.append(c);
            } else {
                try {
                    out.append(URLEncoder.encode(String.valueOf(Character.toChars(value.codePointAt(i))), "UTF-8"));
                } catch (Exception e) {
                    // If encoding fails, the character is kept raw.
                    out.append(Character.toChars(value.codePointAt(i)));
                }
            }
        }
        return out.toString();
    }
}
