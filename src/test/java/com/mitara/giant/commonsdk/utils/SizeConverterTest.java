/*
 * Checks that SizeConverter.BTrim formats a byte count in the largest 1024-based unit that fits,
 * with at most two decimals and no trailing zeros.
 */
package com.mitara.giant.commonsdk.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SizeConverterTest {
    @Test
    public void picksTheLargestUnitAndTrimsZeros() {
        assertEquals("0B", SizeConverter.BTrim.convert(0));
        assertEquals("512B", SizeConverter.BTrim.convert(512));
        assertEquals("1KB", SizeConverter.BTrim.convert(1024));
        assertEquals("1.5MB", SizeConverter.BTrim.convert(1536L * 1024));
        // 2,500,000,000 / 1024^3 is about 2.328, which rounds to 2.33GB, while 1536 × 1024 bytes
        // is exactly 1.5MB.
        assertEquals("2.33GB", SizeConverter.BTrim.convert(2_500_000_000L));
    }
}
