package com.zaltatro.cast.common.security;

/**
 * BDLink body encoding: the Base64 text turned by half its alphabet, so the body on the wire is
 * not plain Base64. decode(encode(s)) == s.
 */
public class SecurityUtil {
    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    public static String encode(String text) {
        return shift(text, 32);
    }

    public static String decode(String text) {
        return shift(text, 32);
    }

    private static String shift(String text, int by) {
        if (text == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            int index = ALPHABET.indexOf(c);
            out.append(index < 0 ? c : ALPHABET.charAt((index + by) % 64));
        }
        return out.toString();
    }
}
