/*
 * Checks the request signature built by ParamsHelper. Query parameters are sorted by key before
 * signing, so two maps with the same pairs in different orders give the same header. The header
 * equals SignUtil.signNew over the sorted query string, the body and the device_id value.
 */
package com.mitara.giant.account.net.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.mitara.giant.commonsdk.http.param.SignUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ParamsHelperTest {
    /**
     * Reads the arguments as key, value pairs; an odd count throws ArrayIndexOutOfBoundsException
     * on the last key. LinkedHashMap keeps the order as typed, which the signing sort has to undo.
     */
    private static Map<String, String> params(String... kv) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put(kv[i], kv[i + 1]);
        return map;
    }

    @Test
    public void signatureCoversSortedQueryAndBodyKeyedByDevice() {
        Map<String, String> a = params("device_id", "d1", "udid", "tv", "product", "giant10");
        Map<String, String> b = params("product", "giant10", "udid", "tv", "device_id", "d1");
        String sign = ParamsHelper.signHeader("DELETE", a, "{\"approve\":1}");
        assertTrue(sign.startsWith("giant:"));
        assertEquals(sign, ParamsHelper.signHeader("DELETE", b, "{\"approve\":1}"));
        // The query string is in key order (device_id, product, udid), and the last argument is
        // the device_id value d1.
        assertEquals(SignUtil.signNew("DELETE", "device_id=d1&product=giant10&udid=tv", "{\"approve\":1}", "d1"), sign);
        // Changing only the body, only the method, or, without a body, only the device id gives a
        // different signature.
        assertNotEquals(sign, ParamsHelper.signHeader("DELETE", a, "{\"approve\":0}"));
        assertNotEquals(sign, ParamsHelper.signHeader("POST", a, "{\"approve\":1}"));
        assertNotEquals(ParamsHelper.signHeaderNoBody("GET", a),
                ParamsHelper.signHeaderNoBody("GET", params("device_id", "d2", "udid", "tv", "product", "giant10")));
    }
}
