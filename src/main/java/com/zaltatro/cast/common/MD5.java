/*
 * Hashes strings to lower-case hex MD5.
 */
package com.zaltatro.cast.common;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class MD5 {
    /**
     * Lower-case hex MD5 of the UTF-8 bytes.
     */
    public static String hexdigest(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking to 0–255 keeps each byte at exactly two hex digits, so a 16-byte digest
                // gives 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // A null value or a missing algorithm ends up here and yields the empty string instead
            // of an exception.
            return "";
        }
    }
}
