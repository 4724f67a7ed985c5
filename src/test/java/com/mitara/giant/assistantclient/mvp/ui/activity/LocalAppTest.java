package com.mitara.giant.assistantclient.mvp.ui.activity;

import static com.mitara.giant.assistantclient.Screens.find;
import static com.mitara.giant.assistantclient.Screens.inRow;
import static com.mitara.giant.assistantclient.Screens.shows;
import static com.mitara.giant.assistantclient.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.jess.arms.utils.ArmsUtils;
import com.mitara.giant.assistantclient.R;
import com.mitara.giant.assistantclient.mvp.model.LocalAppModel;
import com.mitara.giant.commonconnect.wifi.bean.WifiDeviceEntity;
import com.mitara.giant.commonconnect.wifi.connect.WifiConnectManager;
import com.mitara.giant.commonconnect.wifi.bean.WifiDeviceEntity;
import com.mitara.giant.commonconnect.wifi.connect.WifiConnectManager;
import com.mitara.giant.commonsdk.bean.entity.response.particle.AppEntity;
import com.mitara.tvstandin.TvStandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The phone's APKs: listed by date, filtered by what the TV has, uploaded to the TV and opened there. */
@RunWith(RobolectricTestRunner.class)
public class LocalAppTest {
    /**
     * One day in milliseconds, 86,400,000, used to set file ages; for example, 40 * DAY dates an
     * APK forty days back.
     */
    private static final long DAY = 24L * 3600 * 1000;
    /**
     * Absolute paths written by apk(), in call order; JUnit builds a new test instance per test,
     * so each test starts with an empty list.
     */
    private final List<String> apkPaths = new ArrayList<>();
    private Application app;

    /** The device's media store: it lists the APK files on the phone. */
    public class MediaStoreFiles extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Uri, projection, selection and order are ignored: every query gets one DATA row per
         * path, so any sorting or filtering the list shows is the model's own.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Files.FileColumns.DATA});
            for (String path : apkPaths) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }
        /**
         * The remaining methods do nothing; the provider only answers queries.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Registered under the media store's authority, so that the app's resolver queries reach
        // MediaStoreFiles instead of an empty Robolectric store.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaStoreFiles());
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** An APK file on the phone, modified the given time ago, that the package parser reads as the given app. */
    private void apk(String pkg, String name, int versionCode, long age) throws IOException {
        // The file is named after the package, so calling apk twice with one package reuses the
        // same path.
        File file = new File(app.getFilesDir(), pkg + ".apk");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // as large as a real APK: the upload streams files above 16 KB from disk
            out.write(new byte[64 * 1024]);
        }
        // The last-modified time sets the date group and the order; for example, age 1000 makes
        // Beta one second older than Alpha.
        file.setLastModified(System.currentTimeMillis() - age);
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        info.versionName = versionCode + ".0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = name;
        // The package manager now answers archive lookups for this path with info, so the
        // zero-filled file reads as an app labelled with the given name.
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(file.getAbsolutePath(), info);
        apkPaths.add(file.getAbsolutePath());
    }

    /**
     * A TV-side entry with only a package and a version code, the two fields that the filter
     * compares.
     */
    private static AppEntity tvApp(String pkg, int versionCode) {
        AppEntity app = new AppEntity();
        app.setPkg(pkg);
        app.setVersion_code(versionCode);
        return app;
    }

    /** Rule: groups in date order, oldest first inside a group; APKs the TV has at the same or a newer version are left out. */
    @Test
    public void apksAreGroupedByDateWithoutThoseTheTvHas() throws IOException {
        // Traced: Alpha and Beta are from today, with Beta older so listed first; Settings Plus v5
        // is kept because the TV has v1; Player Copy v23 is dropped because the TV has v23; Old
        // Game (400 days) sorts before Settings Plus (40 days) in Earlier.
        apk("com.example.alpha", "Alpha", 1, 0);
        apk("com.example.beta", "Beta", 1, 1000);
        apk("com.tv.settings", "Settings Plus", 5, 40 * DAY);
        apk("com.example.old", "Old Game", 2, 400 * DAY);
        apk("com.tv.videoplayer", "Player Copy", 23, 0);
        LocalAppModel model = new LocalAppModel(ArmsUtils.obtainAppComponentFromContext(app).repositoryManager());

        // blockingFirst waits for the first list the model emits.
        List<Object> rows = model.getLocalAppList(Arrays.asList(tvApp("com.tv.videoplayer", 23), tvApp("com.tv.settings", 1)))
                .blockingFirst();

        List<String> shown = new ArrayList<>();
        for (Object row : rows) {
            // Header rows are Strings, marked with "# " so they can be told apart from app names.
            shown.add(row instanceof String ? "# " + row : ((AppEntity) row).getName());
        }
        assertEquals(Arrays.asList("# Today", "Beta", "Alpha", "# Earlier", "Old Game", "Settings Plus"), shown);
    }

    /** Rule: an APK from a year ago lands in Earlier, even when its week of the year is this week's number. */
    @Test
    public void anApkFromThisWeekNumberLastYearIsEarlier() throws IOException {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        long age = 0;
        // Scans 357 to 371 days back, 51 to 53 weeks, and keeps the first day whose week-of-year
        // number equals today's; the && age == 0 condition ends the loop at that first match.
        for (int days = 357; days <= 371 && age == 0; days++) {
            then.setTimeInMillis(now.getTimeInMillis() - days * DAY);
            if (then.get(Calendar.WEEK_OF_YEAR) == now.get(Calendar.WEEK_OF_YEAR)) {
                age = days * DAY;
            }
        }
        apk("com.example.last", "Last Year", 1, age);
        LocalAppModel model = new LocalAppModel(ArmsUtils.obtainAppComponentFromContext(app).repositoryManager());

        List<Object> rows = model.getLocalAppList(new ArrayList<>()).blockingFirst();

        // With one APK, the list is exactly one header and one row.
        assertEquals("Earlier", rows.get(0));
        assertEquals("Last Year", ((AppEntity) rows.get(1)).getName());
    }

    /** J26 + J27 + J28: the first upload asks to accept the disclaimer; the APK then installs on the TV and opens there. */
    @Test
    public void uploadsAnApkToTheTvAndOpensIt() throws IOException {
        apk("com.example.alpha", "Alpha", 1, 0);
        TvStandIn tv = TvStandIn.start();
        WifiDeviceEntity target = new WifiDeviceEntity();
        target.setIp(TvStandIn.HOST);
        // The TV is connected before the activity is built, so the list is loaded with a TV
        // present.
        WifiConnectManager.getInstance(app).connect(target, true);
        until("connected", () -> WifiConnectManager.getInstance(app).isConnected());

        LocalAppActivity list = Robolectric.buildActivity(LocalAppActivity.class).setup().get();
        until("the APK listed", () -> shows(list, "Alpha"));
        assertEquals("Today", find(list, "Today").getText().toString());

        inRow(list, "Alpha", R.id.tv_install).performClick();
        // The first install tap shows the disclaimer dialog; its confirm button accepts it and
        // starts the upload.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        until("installed on the TV", () -> tv.state.get("com.example.alpha") != null);
        // After the install, the same row button reads Open, so the next tap opens the app on the
        // TV.
        until("the row offers Open", () -> "Open".contentEquals(((TextView) inRow(list, "Alpha", R.id.tv_install)).getText()));

        inRow(list, "Alpha", R.id.tv_install).performClick();
        until("opened", () -> "com.example.alpha".equals(tv.state.foregroundApp));
        until("the toast", () -> "Alpha opened on the TV".equals(ShadowToast.getTextOfLatestToast()));
        // There is no @After in this class, so the test drops its own link.
        WifiConnectManager.getInstance(app).disconnect(true);
    }
}
