package com.mitara.giant.commonsdk.utils;

import java.util.Locale;

/**
 * Formats a byte count in the largest unit that keeps the number at least 1, with at most two
 * decimals and no trailing zeros ("1.5MB", "512B").
 */
public enum SizeConverter {
    BTrim;

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    public String convert(long size) {
        double value = Math.max(size, 0);
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        String number = String.format(Locale.US, "%.2f", value);
        if (number.indexOf('.') >= 0) {
            number = number.replaceAll("0+$", "").replaceAll("\\.$", "");
        }
        return number + UNITS[unit];
    }
}
