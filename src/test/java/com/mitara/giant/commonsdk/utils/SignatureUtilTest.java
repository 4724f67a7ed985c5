/*
 * Checks EncryptUtil's HMAC-SHA256 against a fixed key and message whose Base64 digest is known,
 * and checks that an empty key yields null instead of a digest.
 */
package com.mitara.giant.commonsdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignatureUtilTest {
    @Test
    public void hmacSha256InBase64MatchesTheStandardVector() {
        byte[] mac = EncryptUtil.encryptHmacSHA256("what do ya want for nothing?".getBytes(), "Jefe".getBytes());
        assertEquals("W9zBRr9gdU5qBCQmCJV1x1oAPwidJzmDnexYuWTsOEM=", EncodeUtil.base64Encode2String(mac));
        assertNull(EncryptUtil.encryptHmacSHA256("data".getBytes(), new byte[0]));
    }
}
