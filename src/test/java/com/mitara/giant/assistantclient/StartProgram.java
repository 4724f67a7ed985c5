/*
 * Boots the app under Robolectric and prints what its first screen shows. It first starts
 * TvStandIn with BLE advertising, the cast receivers, a CmsServer and an AccountCloudStandIn. It
 * then maps the app's host names to their URLs through the giant.hosts property and hands over the
 * BLE service. Both steps come before the launcher activity is built, so start-up already sees
 * them. Once the activity is up, a showing consent dialog is accepted, the main looper runs for a
 * while, and the view tree is printed with ids and texts.
 */
package com.mitara.giant.assistantclient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.jess.arms.base.delegate.AppLifecycles;
import com.mitara.giant.account.net.RetrofitHelper;
import com.mitara.giant.account.standin.AccountCloudStandIn;
import com.mitara.tvstandin.TvStandIn;
import com.mitara.tvstandin.cast.CastReceivers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.cms.CmsServer;

/**
 * The README's start command (not part of the test run): boots the Application from the manifest
 * under Robolectric, starts the TV stand-in (Wi-Fi, BLE and cast receivers on loopback), the CMS
 * stand-in and the account cloud stand-in, opens the launcher activity and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {
    /**
     * start() on this server returns its base URL, which goes into giant.hosts below.
     */
    final CmsServer cms = CmsServer.withHomePage();

    @Test
    public void start() throws Exception {
        AssistantApplication app = (AssistantApplication) RuntimeEnvironment.getApplication();
        // Prints each AppLifecycles class the application holds, for the printed start-up log
        // only.
        for (AppLifecycles lifecycles : app.getAppLifecycles()) {
            System.out.println("start-up ran: " + lifecycles.getClass().getName());
        }
        TvStandIn tv = TvStandIn.start();
        tv.advertiseBle();
        CastReceivers.get();
        String cms = this.cms.start();
        String cloud = new AccountCloudStandIn().baseUrl();
        // Appends comma-separated host=url pairs to any existing value: the first three hosts map
        // to the CMS URL, and the last three, including RetrofitHelper.DOMAIN, map to the account
        // cloud URL.
        System.setProperty("giant.hosts", System.getProperty("giant.hosts", "")
                + ",https://cms.example=" + cms + ",https://update.example=" + cms + ",https://i.snssdk.com=" + cms
                + ",https://api.example=" + cloud + "," + RetrofitHelper.DOMAIN + "=" + cloud + ",https://bapi.example=" + cloud);
        System.setProperty("giant.tv.discovery.host", TvStandIn.HOST);
        System.out.println("TV stand-in on " + TvStandIn.HOST + ", CMS stand-in on " + cms + ", account cloud stand-in on " + cloud);
        // The BLE service binding is registered before the activity starts, so the app's
        // bindService call finds it.
        Screens.handOverBle(app);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The launcher activity is looked up from the manifest instead of being named, so the
        // program follows whatever activity the manifest declares.
        ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
        Class<? extends Activity> activityClass = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(activityClass, launcher).setup().get();
        // A first run asks for consent before anything loads: print the dialog and agree, as the user does.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a showing AlertDialog is treated as the consent prompt; otherwise start-up
        // continues without a tap.
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            System.out.println("dialog shown:");
            print(dialog.getWindow().getDecorView(), "  ");
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            System.out.println("tapped: " + ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).getText());
        }
        // Fifty rounds of 100 ms looper time plus 20 ms real sleep give about 5 s of posted work
        // and about 1 s of wall time for other threads to post their results.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
        System.out.println("launcher activity: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView(), "");
    }

    /**
     * Prints visible views depth first, two spaces deeper per level. A view that is not VISIBLE is
     * skipped together with its whole subtree.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views without an id print no #name; other views print their resource entry name.
        String name = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + name + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
