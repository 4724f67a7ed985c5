/*
 * Mirrors the Activity callback surface so that a host Activity can hand lifecycle, input, menu,
 * window and view-creation calls to an implementation. Most methods copy an Activity method's name
 * and arguments, but a few add or drop parameters: setTitle takes the Activity, and onKeyUp takes
 * only the event. Boolean-returning methods match Activity callbacks that report whether an event
 * was consumed or a menu should show. getCustomParams exposes extra named values beyond the
 * Activity API.
 */
package com.hpplay.sdk.sink.delegate;

import android.app.Activity;
import android.app.Fragment;

import java.util.HashMap;

public interface ActivityDelegate {

    /**
     * Gives callers the host Activity; the interface also receives an Activity through onAttach
     * and setTitle.
     */
    Activity getActivity();

    /**
     * The two view-factory overloads match the with-parent form of LayoutInflater.Factory2 and the
     * without-parent form of Factory.
     */
    android.view.View onCreateView(android.view.View parent, String name, android.content.Context context, android.util.AttributeSet attrs);

    android.view.View onCreateView(String name, android.content.Context context, android.util.AttributeSet attrs);

    /**
     * Takes a theme resource id, the same kind of value that onApplyThemeResource receives.
     */
    void setThemeRes(int resid);

    void onActivityResult(int requestCode, int resultCode, android.content.Intent data);

    void onAttach(Activity activity);

    void setTitle(Activity activity, CharSequence title);

    void onAttachFragment(Fragment fragment);

    void onNewIntent(android.content.Intent intent);

    void onConfigurationChanged(android.content.res.Configuration newConfig);

    void onApplyThemeResource(android.content.res.Resources.Theme theme, int resid, boolean first);

    void onCreate(android.os.Bundle savedInstanceState);

    void onActionModeStarted(android.view.ActionMode mode);

    void onCreateContextMenu(android.view.ContextMenu menu, android.view.View v, android.view.ContextMenu.ContextMenuInfo menuInfo);

    void setContentView(android.view.View view);

    void onWindowAttributesChanged(android.view.WindowManager.LayoutParams params);

    void onTitleChanged(CharSequence title, int color);

    void onWindowFocusChanged(boolean hasFocus);

    /**
     * Uses the two-argument form, which also carries the new configuration.
     */
    void onMultiWindowModeChanged(boolean isInMultiWindowMode, android.content.res.Configuration newConfig);

    boolean onKeyMultiple(int keyCode, int repeatCount, android.view.KeyEvent event);

    boolean onKeyDown(int keyCode, android.view.KeyEvent event);

    boolean onMenuOpened(int featureId, android.view.Menu menu);

    boolean onMenuItemSelected(int featureId, android.view.MenuItem item);

    boolean onCreatePanelView(int featureId, android.view.View view, android.view.Menu menu);

    boolean onDrawSnapshot(android.graphics.Bitmap bitmap, android.graphics.Canvas canvas);

    boolean onKeyUp(android.view.KeyEvent event);

    boolean onCreateOptionsMenu(android.view.Menu menu);

    boolean onOptionsItemSelected(android.view.MenuItem item);

    boolean onTouchEvent(android.view.MotionEvent event);

    boolean onInitializeAccessibilityEvent(android.view.accessibility.AccessibilityEvent event);

    /**
     * Mirrors Activity.findViewById and returns a plain View that callers must cast.
     */
    android.view.View findViewById(int id);

    void onResume();

    void onPostCreate(android.os.Bundle savedInstanceState);

    void onActionModeFinished(android.view.ActionMode mode);

    boolean onKeyLongPress(int keyCode, android.view.KeyEvent event);

    boolean onPanelClosed(int featureId, android.view.Menu menu);

    boolean onKeyShortcut(android.view.KeyEvent event);

    boolean onPrepareOptionsMenu(android.view.Menu menu);

    boolean onContextItemSelected(android.view.MenuItem item);

    boolean onTrackballEvent(android.view.MotionEvent event);

    void onPause();

    void onPreparePanel(int featureId, android.view.Menu menu);

    void onSaveInstanceState(android.os.Bundle outState);

    void onOptionsMenuClosed(android.view.Menu menu);

    /**
     * Unlike the event-only onKeyUp above, this method receives the key code as well as the event.
     */
    boolean onKeyUpCount(int keyCode, android.view.KeyEvent event);

    boolean onGenericMotionEvent(android.view.MotionEvent event);

    void onStop();

    void onRestoreInstanceState(android.os.Bundle savedInstanceState);

    void onMenuClosed(android.view.Menu menu);

    boolean dispatchTouchEvent(android.view.MotionEvent event);

    boolean onKeyDownCount(int keyCode, android.view.KeyEvent event);

    void onDestroy();

    boolean onHoverEvent(android.view.MotionEvent event);

    void onStart();

    /**
     * Matches the pointer-capture callback that Activity offers on newer API levels.
     */
    boolean onCapturedPointerEvent(android.view.MotionEvent event);

    void onRestart();

    CharSequence getTitle();

    void onBackPressed();

    void onUserLeaveHint();

    /**
     * Free-form named values keyed by String, with Object values that the caller must cast.
     */
    HashMap<String,Object> getCustomParams();

    void onLowMemory();

    void onPostResume();

    void onEnterAnimationComplete();

    void onAttachedToWindow();

    void onDetachedFromWindow();

    void onUserInteraction();

    boolean onSearchRequested();
}
