/*
 * Checks that Robolectric boots the app from its manifest. The application is an
 * AssistantApplication and the same instance GBaseApplication returns. The app context reports
 * version 1.3, the app component exposes a repository manager, and ARouter resolves its
 * InterceptorService. The last test pins resource ids as fixed numbers.
 */
package com.mitara.giant.assistantclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.android.arouter.facade.service.InterceptorService;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bytedance.giantoslib.common.base.GBaseApplication;
import com.bytedance.giantoslib.common.base.NCAppContext;
import com.jess.arms.utils.ArmsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationStartsFromTheManifest() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof AssistantApplication);
        assertSame(app, GBaseApplication.Companion.getInstance());
        assertEquals("1.3", NCAppContext.getIns().getVersion());
        assertNotNull(ArmsUtils.obtainAppComponentFromContext(app).repositoryManager());
    }

    @Test
    public void routerResolvesItsProviders() {
        assertNotNull(ARouter.getInstance().navigation(InterceptorService.class));
    }

    @Test
    public void givenIdsArePinned() {
        Application app = RuntimeEnvironment.getApplication();
        // The id is asserted as a literal, so resources regenerated with a shifted id fail here;
        // the entry name must also still be app_name.
        assertEquals(2131820652, com.bytedance.android.uistandard.R.string.app_name);
        assertEquals("app_name", app.getResources().getResourceEntryName(2131820652));
        assertEquals("auto_install_tips", app.getResources().getResourceEntryName(com.draberen.appbaselayer.R.string.auto_install_tips));
    }
}
