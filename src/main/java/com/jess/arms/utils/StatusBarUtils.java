/*
 * Makes an activity draw under the status bar and then either reserves that area with a sized view
 * or colors the bar. Every init overload, and initStatusBarColor, ends in initExtracted, which
 * sets the cutout mode, clears translucency, and writes the stable, fullscreen-layout and optional
 * dark-icon flags to the decor view. It then sizes a status-bar view or sets the bar color, and
 * pads the content view down by the system status_bar_height unless fitsSystemWindows is already
 * set. whiteTitle applies only the cutout and fullscreen-layout steps.
 */
package com.jess.arms.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;
import androidx.drawerlayout.widget.DrawerLayout;

import com.jess.arms.R;

/**
 * <pre>
 *     desc   : 状态栏工具类
 * </pre>
 */
public class StatusBarUtils {
    /**
     * 带View
     */
    public static final int STYLE_VIEW = 0;
    /**
     * 带状态栏颜色
     */
    public static final int STYLE_COLOR = 1;
    /**
     * alpha
     */
    public static final float STATUS_BAR_ALPHA = 0.5f;
    /**
     * 系统状态栏高度的资源名
     */
    private static final String IMMERSION_STATUS_BAR_HEIGHT = "status_bar_height";

    /**
     * @param activity activity
     */
    public static void init(Activity activity) {
        // STYLE_VIEW ignores the color argument: initExtracted reads backgroundColor only in the
        // STYLE_COLOR branch, so Color.WHITE here has no visible effect.
        init(activity, STYLE_VIEW, Color.WHITE);
    }

    /**
     * @param activity activity
     * @param view     状态栏添加的view
     */
    public static void init(Activity activity, @IntRange(from = 0, to = 1) int style, View view) {
        init(activity, style, Color.WHITE, view);
    }

    /**
     * @param activity activity
     * @param color    状态栏颜色
     */
    public static void init(Activity activity, @IntRange(from = 0, to = 1) int style, @ColorInt int color) {
        // A null view makes the STYLE_VIEW branch inflate base_status_bar_view and add it to the
        // decor view itself.
        init(activity, style, color, null);
    }

    /**
     * @param activity    activity
     * @param backgroundColor 状态栏颜色
     * @param view        状态栏添加的view
     */
    public static void init(Activity activity, @IntRange(from = 0, to = 1) int style, @ColorInt int backgroundColor, View view) {
        // Dark status bar icons are the default for this overload; use the darkFont overload to
        // turn them off.
        initExtracted(activity, style, backgroundColor, view, true);
    }

    /**
     * @param activity        activity
     * @param backgroundColor 状态栏颜色
     * @param view            状态栏添加的view
     * @param darkFont        是否使用深色字体
     */
    public static void init(Activity activity, @IntRange(from = 0, to = 1) int style, @ColorInt int backgroundColor, View view, boolean darkFont) {
        initExtracted(activity, style, backgroundColor, view, darkFont);
    }

    /**
     * Leaves out the light-status-bar flag, so the icons stay light. Because setSystemUiVisibility
     * replaces the whole flag set, a dark-icon flag set earlier is cleared too.
     */
    public static void whiteTitle(Activity activity) {

        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        //判断刘海屏
        fitsNotchScreen(window);

        int uiVisibility = initBarAboveLOLLIPOP(View.SYSTEM_UI_FLAG_LAYOUT_STABLE, window);
        ViewGroup decorView = (ViewGroup) window.getDecorView();
        decorView.setSystemUiVisibility(uiVisibility);
    }



    /**
     * @param activity activity
     * @param view     状态栏添加的view
     */
    public static void initStatusBarView(Activity activity, View view) {
        init(activity, STYLE_VIEW, view);
    }

    /**
     * 状态栏颜色
     * @param activity activity
     * @param color    状态栏颜色
     */
    public static void initStatusBarColor(Activity activity, @ColorInt int color) {
        // STYLE_COLOR with darkFont false colors the bar and keeps light icons.
        initExtracted(activity, STYLE_COLOR, color, null, false);
    }

    /**
     * Any style other than STYLE_VIEW takes the color branch. A null activity or window returns
     * before any flag is changed.
     */
    private static void initExtracted(Activity activity, @IntRange(from = 0, to = 1) int style, @ColorInt int backgroundColor, View view, boolean darkFont) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        //判断刘海屏
        fitsNotchScreen(window);

        int uiVisibility = initBarAboveLOLLIPOP(View.SYSTEM_UI_FLAG_LAYOUT_STABLE, window);
        //设置状态栏中字体的颜色为深色
        if (darkFont) {
            // The dark-icon flag is added only on API 23 and above; on older versions uiVisibility
            // is unchanged.
            uiVisibility = setStatusBarDarkFont(uiVisibility);
        }
        ViewGroup decorView = (ViewGroup) window.getDecorView();
        // This call replaces all earlier system UI flags on the decor view rather than adding to
        // them.
        decorView.setSystemUiVisibility(uiVisibility);
        if (style == STYLE_VIEW) {
            //状态栏颜色设置为透明
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Blending TRANSPARENT with TRANSPARENT gives TRANSPARENT whatever the ratio, so
                // the bar is see-through and the status view beneath shows. Below API 23 the bar
                // color is left as it was.
                window.setStatusBarColor(ColorUtils.blendARGB(Color.TRANSPARENT, Color.TRANSPARENT,
                        STATUS_BAR_ALPHA));
            }
            // Only an inflated view is added here, and only then is the content padded. A view
            // passed in by the caller is just resized, so it must already be attached and have
            // layout params.
            if (view == null) {
                view = LayoutInflater.from(activity).inflate(R.layout.base_status_bar_view, null);
                decorView.addView(view);
                fitsWindowsAboveLOLLIPOP(activity, decorView);
            }

            // Returns 0 when the system dimension is missing, which collapses the view to zero
            // height.
            int statusHeightResources = getInternalDimensionSize(activity,IMMERSION_STATUS_BAR_HEIGHT);

            ViewGroup.LayoutParams lp =view.getLayoutParams();
            lp.height = statusHeightResources;
            view.setLayoutParams(lp);
        } else {
            // Blending a color with itself returns the same color, so the bar gets backgroundColor
            // unchanged.
            window.setStatusBarColor(ColorUtils.blendARGB(backgroundColor, backgroundColor, STATUS_BAR_ALPHA));
            //处理需要适配的顶部View
            fitsWindowsAboveLOLLIPOP(activity, decorView);
        }
    }

    /**
     * setPadding replaces all four paddings of the content view, so any left, right or bottom
     * padding it had is reset to 0.
     */
    private static void fitsWindowsAboveLOLLIPOP(Activity activity, ViewGroup decorView) {
        //需要把Activity的內容放在状态栏下面
        final View content = decorView.findViewById(android.R.id.content);
        if (content != null) {

            int statusHeightResources = getInternalDimensionSize(activity,IMMERSION_STATUS_BAR_HEIGHT);
            boolean fitsSystemWindows = checkFitsSystemWindows(content);
            if (fitsSystemWindows) {
                //已设置 fitsSystemWindows, 不再额外偏移
                content.setPadding(0, 0, 0, 0);
            } else {
                content.setPadding(0, statusHeightResources, 0, 0);
            }
        }
    }

    /**
     * 检查 view 或其子 View 是否设置了 fitsSystemWindows,
     * DrawerLayout 会递归检查其内容布局.
     *
     * @return 是否设置了 fitsSystemWindows
     */
    public static boolean checkFitsSystemWindows(View view) {
        // Checks the view and its direct children only. Only a DrawerLayout child is searched
        // deeper, recursively. For example, content > LinearLayout > Toolbar(fitsSystemWindows)
        // returns false, because the Toolbar is a grandchild.
        if (view == null) {
            return false;
        }
        if (view.getFitsSystemWindows()) {
            return true;
        }

        if (view instanceof ViewGroup) {
            final ViewGroup viewGroup = ((ViewGroup) view);
            final int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = viewGroup.getChildAt(i);
                //DrawerLayout 取内容布局,一般为DecorView > LinearLayout / FrameLayout > 内容
                if (child instanceof DrawerLayout) {
                    if (checkFitsSystemWindows(child)) {
                        return true;
                    }
                }

                if (child.getFitsSystemWindows()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * @param context      context
     * @param resourceName 资源名
     * @return 尺寸(px)
     */
    private static int getInternalDimensionSize(Context context, String resourceName) {
        // The identifier is looked up in the platform "android" package, and the pixel size is
        // read from both the app resources and the system resources.
        int result = 0;
        try {
            int resourceId = Resources.getSystem().getIdentifier(resourceName, "dimen", "android");
            if (resourceId > 0) {
                // 根据资源ID获取响应的尺寸值
                int sizeOne = context.getResources().getDimensionPixelSize(resourceId);

                int sizeTwo = Resources.getSystem().getDimensionPixelSize(resourceId);
                // 尺寸正确(单位为像素[px])
                if (sizeTwo >= sizeOne) {
                    return sizeTwo;
                }
                // 尺寸错误(单位为dp)，需做特殊处理
                float densityOne = context.getResources().getDisplayMetrics().density;
                float densityTwo = Resources.getSystem().getDisplayMetrics().density;
                float f = sizeOne * densityTwo / densityOne;
                return (int) ((f >= 0) ? (f + 0.5f) : (f - 0.5f));
            }
        } catch (Resources.NotFoundException e) {
            // An unresolvable resource yields 0 px, so there is no padding and the view has zero
            // height.
            return 0;
        }

        return result;
    }

    /**
     * 判断刘海屏
     */
    private static void fitsNotchScreen(@NonNull Window window) {
        if (window == null) {
            return;
        }
        //Android 9.0对刘海屏的适配
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On API 28 and above, SHORT_EDGES lets the window extend into a display cutout on the
            // short edges, so content drawn under the status bar also fills the notch area.
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
    }

    /**
     * @param uiOptions uiOptions
     * @param window    window
     * @return uiOptions
     */
    private static int initBarAboveLOLLIPOP(int uiOptions, Window window) {
        //去除半透明状态栏
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The window must draw the system bar backgrounds for setStatusBarColor to take effect.
        // Clearing translucent status first stops the system from drawing its own dimmed scrim.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        return uiOptions;
    }

    /**
     * @param uiOptions uiOptions
     * @return uiOptions
     */
    private static int setStatusBarDarkFont(int uiOptions) {
        // The light-status-bar flag exists from API 23 and gives dark icons on a light bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            uiOptions |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        return uiOptions;
    }

    private static int setNavigationIconDark(int uiOptions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            uiOptions |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }
        return uiOptions;
    }
}
