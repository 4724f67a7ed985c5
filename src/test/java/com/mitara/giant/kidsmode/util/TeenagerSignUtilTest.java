/*
 * Pins down TeenagerSignUtil.sign by recomputing the expected value with the JDK alone. The signed
 * text is the method, the query parameters sorted, and the lowercase hex MD5 of the body, each
 * followed by a newline. That text is put through HMAC-SHA256 under SECRET_KEY, Base64-encoded,
 * and given a fixed prefix. The file also checks that KidsModeServiceImpl.getTeenagerSign signs
 * only the query of a full URL.
 */
package com.mitara.giant.kidsmode.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.mitara.giant.kidsmode.service.KidsModeServiceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class TeenagerSignUtilTest {
    /**
     * The reference HMAC is built from javax.crypto and java.util.Base64, independent of the app's
     * own helpers.
     */
    private static String hmac(String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(TeenagerSignUtil.SECRET_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return "giant:" + Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void signsMethodSortedParamsAndBodyMd5() throws Exception {
        // b=2&a=1 is signed as a=1&b=2, and a null body leaves the third line empty, the same as
        // an empty body.
        assertEquals(hmac("GET\na=1&b=2\n"), TeenagerSignUtil.sign("GET", "b=2&a=1", null));
        assertEquals(TeenagerSignUtil.sign("GET", "b=2&a=1", null), TeenagerSignUtil.sign("GET", "b=2&a=1", ""));
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest("{\"open\":true}".getBytes(StandardCharsets.UTF_8))) {
            md5.append(String.format("%02x", b));
        }
        // Sorting puts _nonce before product because '_' (0x5F) orders before 'p' (0x70).
        assertEquals(hmac("POST\n_nonce=7&product=giant10\n" + md5 + "\n"),
                TeenagerSignUtil.sign("POST", "product=giant10&_nonce=7", "{\"open\":true}"));
        // The method is part of the signed text, so the same query signs differently under GET and
        // POST.
        assertNotEquals(TeenagerSignUtil.sign("GET", "a=1", null), TeenagerSignUtil.sign("POST", "a=1", null));
    }

    @Test
    public void providerSignsTheQueryOfAUrl() {
        KidsModeServiceImpl provider = new KidsModeServiceImpl();
        // Only the query after '?' is signed, still percent-encoded; the scheme, host and path are
        // dropped.
        assertEquals(TeenagerSignUtil.sign("GET", "b=%E4%B8%AD&a=1", null),
                provider.getTeenagerSign("GET", "https://bapi.example/giant/v1/teen/mode?b=%E4%B8%AD&a=1", null));
        // A string with no URL parts is signed as it stands, body included.
        assertEquals(TeenagerSignUtil.sign("GET", "b=2&a=1", "x"), provider.getTeenagerSign("GET", "b=2&a=1", "x"));
    }
}
