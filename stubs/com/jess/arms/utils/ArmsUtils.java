// Stand-in for the MVP framework (not served): the screen helpers the modules call.
package com.jess.arms.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.jess.arms.base.App;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.integration.AppManager;

public final class ArmsUtils {
    private ArmsUtils() {
    }

    /**
     * Each call here builds and shows a new Toast, whereas the framework's ArmsUtils keeps one
     * static Toast and replaces its text before showing it again.
     */
    public static void makeText(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void makeText(Context context, int stringRes) {
        makeText(context, context.getString(stringRes));
    }

    /** custom: show it in the styled toast, whose one instance changes its text and shows again. */
    public static void makeText(Context context, String text, boolean custom) {
        if (custom) {
            CustomToast toast = CustomToast.makeText(context, text, Toast.LENGTH_SHORT);
            toast.setText(text);
            toast.show();
        } else {
            makeText(context, text);
        }
    }

    public static void makeText(Context context, int stringRes, boolean custom) {
        makeText(context, context.getString(stringRes), custom);
    }

    /** Shows the message on the top activity. */
    public static void snackbarText(String text) {
        // The framework hands this text to AppManager to show as a Snackbar; this stub shows a
        // short Toast on the top activity instead and drops the text when no activity is on top.
        Activity top = AppManager.getAppManager().getTopActivity();
        if (top != null) {
            makeText(top, text);
        }
    }

    public static String getString(Context context, int id) {
        return context.getResources().getString(id);
    }

    public static int getColor(Context context, int id) {
        return context.getResources().getColor(id, context.getTheme());
    }

    public static int getDimens(Context context, int id) {
        return (int) context.getResources().getDimension(id);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeidth(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static void configRecyclerView(RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    public static void startActivity(Intent intent) {
        AppManager.getAppManager().startActivity(intent);
    }

    public static void startActivity(Activity activity, Class<?> homeActivityClass) {
        activity.startActivity(new Intent(activity.getApplicationContext(), homeActivityClass));
    }

    public static void startActivity(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }

    @NonNull
    public static AppComponent obtainAppComponentFromContext(Context context) {
        Context app = context.getApplicationContext();
        if (!(app instanceof App)) {
            throw new IllegalStateException("The Application does not implement " + App.class.getName());
        }
        return ((App) app).getAppComponent();
    }
}
