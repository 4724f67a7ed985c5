/*
 * Checks that TTHelper tells its init observers of a successful start only after init has run, and
 * that an observer added after the start is called back at once. TTHelper keeps this state
 * statically, so the test relies on init not having run earlier in the same process.
 */
package com.mitara.giant.commonsdk.tt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TTHelperTest {
    @Test
    public void observersHearOfTheStartOnceItIsDone() {
        List<String> heard = new ArrayList<>();
        TTHelper.TTInitCallback callback = new TTHelper.TTInitCallback() {
            @Override
            public void onSuccess(String msg) {
                heard.add("ok");
            }

            @Override
            public void onError(String error) {
                heard.add("error");
            }
        };
        assertFalse(TTHelper.isTeaInitSuccess());
        TTHelper.observeTTInit(callback);
        shadowOf(Looper.getMainLooper()).idle();
        // The main looper is idled first to show that the early observer is not called before
        // init, even with queued work drained.
        assertTrue(heard.isEmpty());

        // TTConfig is built as a dynamic proxy whose handler returns null for every call, so any
        // TTConfig method with a primitive return type would throw NullPointerException when
        // called through it.
        TTConfig config = (TTConfig) Proxy.newProxyInstance(TTConfig.class.getClassLoader(),
                new Class<?>[]{TTConfig.class}, (proxy, method, args) -> null);
        TTHelper.init(config);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(TTHelper.isTeaInitSuccess());
        assertEquals(1, heard.size());

        TTHelper.observeTTInit(callback);
        // There is no looper idle before this check, because a late observer is answered
        // synchronously inside observeTTInit.
        assertEquals(2, heard.size());
    }
}
