/*
 * Persists app settings and account data in two private SharedPreferences files through one lazily
 * created shared instance. Settings in the base file are read straight from mSp and written
 * through the single mEditor, which stays open for the object's life, so every put sits in that
 * editor until some apply or commit flushes it. Account strings go to the second file, and each of
 * those writes uses a fresh editor that is applied at once. Commits requested through commit() run
 * on one background thread in the order they were submitted, and releaseInstance stops that thread
 * and drops the instance.
 */
package com.mitara.giant.account.utils;

import android.content.SharedPreferences;

import com.mitara.giant.account.app.AppLifecyclesImpl;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SharedPreferenceHelper {
    private static final String TAG = "SharedPreferenceHelper";

    // 启动页读取过权限后缓存下来的key
    private static final String CHECKED_STARTUP_PERMISSION = "checked_startup_permission";
    // 权限信息
    private static final String PERMISSION_STATUS = "permission_status";
    // 是否已显示用户说明
    private static final String DISPLAYED_USER_INSTRUCTIONS = "displayed_user_instructions";
    // 上一次检查通知的时间
    private static final String VIDEO_CALL_CHECK_TIME = "video_call_check_time";
    // 上一次通知栏创建时间
    private static final String VIDEO_CALL_LAST_CREATE_TIME = "video_call_last_create_time";
    // 通知栏创建时间
    private static final String VIDEO_CALL_CREATE_TIME = "video_call_create_time";
    // 是否启动ET验证
    private static final String ET_VERITY = "et_verity";
    private static final String KEY_DEVICE_CODE = "device_code";
    private static final String KEY_USER_INFO = "user_info";
    private static final String KEY_YM_USER_INFO = "ym_user_info";
    /**
     * Joined with TABLE_BASE in the constructor to name the base file.
     */
    private static final String SHARED_PREFERENCE = "giant_assistant";
    private static final String TABLE_BASE = "_base";
    private static final String TABLE_USER_INFO = "_user_info";

    /**
     * 是否显示 检查权限
     */
    private static final boolean ENABLE_CHECK_PERMISSION = true;

    private final SharedPreferences mSp;
    private final SharedPreferences mUserInfoSp;
    /**
     * Shared by every base-file setter and handed out by getEditor, so a value put by one caller
     * is written by whichever apply or commit comes next, from any method.
     */
    private final SharedPreferences.Editor mEditor;

    private static SharedPreferenceHelper sHelper;

    /**
     * Has one worker thread, so queued commits never overlap and finish in submission order.
     */
    private final ExecutorService mSingleExecutor = Executors.newSingleThreadExecutor();

    /**
     * Builds the helper on the first call; after releaseInstance, the next call makes a new one
     * with a new editor and executor.
     */
    public static SharedPreferenceHelper getInstance() {
        if (sHelper == null) {
            sHelper = new SharedPreferenceHelper();
        }
        return sHelper;
    }

    public static void releaseInstance() {
        if (sHelper != null) {
            // shutdown still runs commits already queued but rejects later ones, so commit() on
            // the old instance would throw RejectedExecutionException.
            sHelper.mSingleExecutor.shutdown();
        }
        sHelper = null;
    }

    private SharedPreferenceHelper() {
        mSp = getSharedPreferences(SHARED_PREFERENCE+ TABLE_BASE);
        // This literal equals SHARED_PREFERENCE plus TABLE_USER_INFO.
        mUserInfoSp = getSharedPreferences("giant_assistant_user_info");
        mEditor = mSp.edit();// 开启事务，一启动就开启

    }

    /**
     * Queues mEditor.commit() and returns at once, so callers asking for a synchronous commit
     * neither wait for the write nor see its boolean result.
     */
    private void commit() {
        mSingleExecutor.execute(new Runnable() {
            public void run() {
                mEditor.commit();
            }
        });
    }

    private SharedPreferences getSharedPreferences(String key) {
        // Mode 0 is Context.MODE_PRIVATE; the application from AppLifecyclesImpl must already
        // exist when getInstance first runs.
        return AppLifecyclesImpl.getApp().getSharedPreferences(key, 0);
    }


    public boolean getPermissionStatus() {
        // False until savePermissionStatus has stored a value.
        return mSp.getBoolean(PERMISSION_STATUS, false);
    }

    public void savePermissionStatus(boolean status) {
        mEditor.putBoolean(PERMISSION_STATUS, status);
        // Passing false for syncCommit means apply(), which updates memory now and writes to disk
        // in the background.
        doWithEditor(false, true);
    }

    public boolean isCheckedStartupPermission() {
        return mSp.getBoolean(CHECKED_STARTUP_PERMISSION, false);
    }

    public void setCheckedStartupPermission(boolean isCheck) {
        mEditor.putBoolean(CHECKED_STARTUP_PERMISSION, isCheck).apply();
    }

    /**
     * Values put here must be followed by doWithEditor, commitEditor or applyEditor, otherwise
     * they stay pending until another setter flushes the shared editor.
     */
    public SharedPreferences.Editor getEditor() {
        return mEditor;
    }


    /**
     * When isNeedCommit is false, nothing happens and puts stay pending; when it is true,
     * syncCommit chooses between queuing a commit on the executor and applying. doWithEditorCommit
     * behaves identically.
     */
    public void doWithEditor(boolean syncCommit, boolean isNeedCommit) {
        if (isNeedCommit) {
            if (syncCommit) {
                commit();
            } else {
                mEditor.apply();
            }
        }
    }

    public void saveUserInfoJson(String json) {
        mUserInfoSp.edit().putString("user_info", json).apply();
    }

    public String getUserInfoJson() {
        // The key equals KEY_USER_INFO; an empty string comes back both when nothing was saved and
        // after logout.
        return mUserInfoSp.getString("user_info", "");
    }

    public void saveYmUserInfoJson(String json) {
        mUserInfoSp.edit().putString("ym_user_info", json).apply();
    }

    public String getYmUserInfoJson() {
        return mUserInfoSp.getString("ym_user_info", "");
    }

    public void saveDeviceCode(String deviceCode) {
        mUserInfoSp.edit().putString("device_code", deviceCode).apply();
    }

    public String getDeviceCode() {
        return mUserInfoSp.getString("device_code", "");
    }

    public void setDisplayedUserInstructions(boolean display) {
        mEditor.putBoolean(DISPLAYED_USER_INSTRUCTIONS, display).apply();
    }

    public boolean getDisplayedUserInstructions() {
        return mSp.getBoolean(DISPLAYED_USER_INSTRUCTIONS, false);
    }

    /**
     * Overwrites the three account strings with empty strings rather than removing the keys, so
     * each getter returns the same empty default either way; each of the three separate editors is
     * applied on its own.
     */
    public void logout() {
        mUserInfoSp.edit().putString("user_info", "").apply();
        mUserInfoSp.edit().putString("ym_user_info", "").apply();
        mUserInfoSp.edit().putString("device_code", "").apply();
    }

    public void doWithEditorCommit(boolean syncCommit, boolean isNeedCommit) {
        if (isNeedCommit) {
            if (syncCommit) {
                commit();
            } else {
                mEditor.apply();
            }
        }
    }


    public void commitEditor() {
        commit();
    }

    public void applyEditor() {
        mEditor.apply();
    }

    /**
     * 是否开启ET验证
     */
    public void saveEtVerity(boolean enable) {
        mEditor.putBoolean(ET_VERITY, enable).apply();
    }

    public void saveCheckNotificationTime(long time) {
        mEditor.putLong(VIDEO_CALL_CHECK_TIME, time).apply();
    }

    /**
     * This and the other two time getters return 0 when nothing was saved, and values come back
     * exactly as they were stored.
     */
    public long getCheckNotificationTime() {
        return mSp.getLong(VIDEO_CALL_CHECK_TIME, 0);
    }


    public void saveVideoCallLastCreateTime(long time) {
        mEditor.putLong(VIDEO_CALL_LAST_CREATE_TIME, time).apply();
    }

    public long getVideoCallLastCreateTime() {
        return mSp.getLong(VIDEO_CALL_LAST_CREATE_TIME, 0);
    }

    public void saveVideoCallCreateTime(long time) {
        mEditor.putLong(VIDEO_CALL_CREATE_TIME, time).apply();
    }

    public long getVideoCallCreateTime() {
        return mSp.getLong(VIDEO_CALL_CREATE_TIME, 0);
    }

    public boolean isEtVerityEnable() {
        return mSp.getBoolean(ET_VERITY, false);
    }

}
