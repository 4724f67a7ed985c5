/*
 * Builds the home page from HomeModel against a local CMS server reached through the giant.hosts
 * mapping, passing in the apps the TV reports as a CommonAppGroupTemplateItem. The page's element
 * items are flattened into text rows: "# title" for group titles, and for the rest the app name
 * with " (installed)" and " |" marks. One assertion compares these rows with the expected list, so
 * order, grouping and marks are all checked at once.
 */
package com.mitara.giant.assistantclient.mvp.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jess.arms.utils.ArmsUtils;
import com.mitara.giant.assistantclient.mvp.model.bean.item.HomePageItem;
import com.mitara.giant.commonsdk.bean.entity.response.particle.AppEntity;
import com.mitara.giant.commonsdk.bean.item.element.CommonAppElementItem;
import com.mitara.giant.commonsdk.bean.item.element.TitleElementItem;
import com.mitara.giant.commonsdk.bean.item.element.base.BaseElementItem;
import com.mitara.giant.commonsdk.bean.item.template.CommonAppGroupTemplateItem;
import com.mitara.giant.commonsdk.bean.item.template.base.TemplateItemType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.cms.CmsServer;

/** The recommend list built from the CMS page: apps the TV lacks first, at most four per group. */
@RunWith(RobolectricTestRunner.class)
public class HomeModelRulesTest {
    private CmsServer cms;

    @Before
    public void setUp() throws Exception {
        cms = CmsServer.withHomePage();
        // Replaces any giant.hosts value; tearDown clears it instead of restoring it.
        System.setProperty("giant.hosts", "https://cms.example=" + cms.start());
    }

    @After
    public void tearDown() {
        cms.stop();
        System.clearProperty("giant.hosts");
    }

    /**
     * Wraps only a package and a version code, as the TV lists them; the name and other fields
     * stay unset.
     */
    private static CommonAppElementItem tvApp(String pkg, int versionCode) {
        AppEntity app = new AppEntity();
        app.setPkg(pkg);
        app.setVersion_code(versionCode);
        return new CommonAppElementItem(app);
    }

    @Test
    public void appsTheTvLacksComeFirstAndEachGroupKeepsFour() {
        CommonAppGroupTemplateItem tv = new CommonAppGroupTemplateItem();
        // same version, older version, newer version than the CMS offers
        tv.setData(TemplateItemType.COMMON_APP_GROUP, new ArrayList<>(Arrays.asList(
                tvApp("com.example.tv.music", 12), tvApp("com.example.tv.cartoon", 5), tvApp("com.example.tv.weather", 10))));
        // The model gets its repository manager from the app component of the Robolectric
        // application.
        HomeModel model = new HomeModel(ArmsUtils.obtainAppComponentFromContext(RuntimeEnvironment.getApplication()).repositoryManager());

        // blockingFirst waits on the test thread for the first page emitted.
        HomePageItem page = model.getHomePage(tv).blockingFirst();

        List<String> rows = new ArrayList<>();
        for (BaseElementItem<?> item : page.getElementItems()) {
            if (item instanceof TitleElementItem) {
                rows.add("# " + item.getValue());
            } else {
                AppEntity app = (AppEntity) item.getValue();
                // " |" marks an item whose isBottom is set; in the expected list it falls on each
                // group's last row.
                rows.add(app.getName() + (app.isInstalled() ? " (installed)" : "") + (item.isBottom() ? " |" : ""));
            }
        }
        // Reading the expectation: Music Hall is the only row marked installed and comes last in
        // its group, after three unmarked apps. The Games group has two apps, and each group ends
        // with the bottom mark.
        assertEquals(Arrays.asList("# Popular apps", "Video Center", "Kids Cartoons", "Fitness", "Music Hall (installed) |",
                "# Games", "Chess", "Racing |"), rows);
        assertTrue(page.isCallVisible());
    }
}
