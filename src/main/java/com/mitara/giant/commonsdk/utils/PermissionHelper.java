/*
 * Runtime-permission and radio-state helpers for Activities and Fragments. checkBluetooth runs a
 * fixed chain: location permissions, then the Bluetooth switch, then the GPS or network location
 * provider, stopping at the first failure. A missing permission or disabled Bluetooth also starts
 * the matching system request, whose answer reaches the host's onRequestPermissionsResult or
 * onActivityResult with the REQUEST_CODE_* constants. A false return means the caller should not
 * proceed yet. Storage goes through PermissionUtil with RxPermissions, and audio through a direct
 * Fragment request; storage denied with never-ask-again sends the user to the app's settings page.
 */
package com.mitara.giant.commonsdk.utils;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.jess.arms.utils.PermissionUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.List;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public class PermissionHelper {

    /**
     * Request codes that hosts match in onActivityResult or onRequestPermissionsResult to tell
     * these requests apart.
     */
    public static final int REQUEST_CODE_BT_ENABLE = 100;

    public static final int REQUEST_CODE_GPS_ENABLE = 101;

    public static final int REQUEST_CODE_LOCATION_PERMISSION = 102;

    public static void jumpPermissionPage(Context context) {
        goIntentSetting(context);
    }

    /**
     * 跳转到权限设置界面
     */
    private static void goIntentSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI opens this app's own details screen, where the user can grant
        // permissions manually. If the activity cannot be started, the error is logged and
        // ignored.
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查蓝牙，GPS等<p/>
     *
     * 示例:
     * <pre>{@code
     * if(!PermissionHelper.checkBluetooth(this)) return;
     * doWhatYouWant();
     * }</pre>
     *
     * @return 开启了蓝牙，GPS权限后返回true
     */
    public static boolean checkBluetooth(Fragment fragment) {
        // All callbacks are null, so only the boolean result is available.
        return checkBluetooth(fragment, null, null, null);
    }

    /**
     * 检查蓝牙，GPS等<p/>
     *
     * 示例:
     * <pre>{@code
     * if(!PermissionHelper.checkBluetooth(getActivity())) return;
     * doWhatYouWant();
     * }</pre>
     *
     * @return 开启了蓝牙，GPS权限后返回true
     */
    public static boolean checkBluetooth(Activity activity) {
        return checkBluetooth(activity, null, null, null);
    }

    /**
     * 检查定位权限、蓝牙以及GPS，回调可置空<p/>
     *
     * 定位权限、蓝牙状态、GPS状态，每步检查后通过回调返回<p/>
     *
     * @param next 定位权限检查结果的回调, 可为null
     * @return 定位权限、蓝牙与GPS都开启后返回true
     */
    public static boolean checkBluetooth(Fragment fragment, RequestCallback next,
                                         RequestCallback onOpenBt,
                                         RequestCallback onOpenGps) {

        // 1.检查与定位相关的权限
        boolean locationPermission = checkPermission(fragment, new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        }, REQUEST_CODE_LOCATION_PERMISSION);
        // Each callback fires only if its step is reached: with the permission missing only next
        // runs, and onOpenGps runs only when both earlier steps passed.
        if (next != null) {
            next.onResult(locationPermission);
        }
        if (!locationPermission) return false;

        // 2.检查蓝牙开关状态
        boolean btEnable = PermissionHelper.isBtEnabled();
        if (onOpenBt != null) {
            onOpenBt.onResult(btEnable);
        }
        if (!btEnable) {
            Intent enableBTIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // Launches the system enable-Bluetooth prompt; its outcome arrives in the fragment's
            // onActivityResult with REQUEST_CODE_BT_ENABLE.
            fragment.startActivityForResult(enableBTIntent, REQUEST_CODE_BT_ENABLE);
            return false;
        }
        // 3.检查GPS状态是否开启
        boolean gpsEnable = isLocationEnable(fragment.getContext());
        if (onOpenGps != null) {
            onOpenGps.onResult(gpsEnable);
        }
        // No settings screen is opened for disabled location; the caller only gets false and the
        // onOpenGps callback.
        if (!gpsEnable) {
            return false;
        }
        return true;
    }

    /**
     * 检查定位权限、蓝牙以及GPS，回调可置空<p/>
     *
     * 定位权限、蓝牙状态、GPS状态，每步检查后通过回调返回<p/>
     *
     * @param next 定位权限检查结果的回调, 可为null
     * @return 定位权限、蓝牙与GPS都开启后返回true
     */
    public static boolean checkBluetooth(Activity activity, RequestCallback next,
                                         RequestCallback onOpenBt,
                                         RequestCallback onOpenGps) {

        // 1.检查与定位相关的权限
        boolean locationPermission = checkPermission(activity, new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        }, REQUEST_CODE_LOCATION_PERMISSION);
        if (next != null) {
            next.onResult(locationPermission);
        }
        if (!locationPermission) return false;

        // 2.检查蓝牙开关状态
        boolean btEnable = PermissionHelper.isBtEnabled();
        if (onOpenBt != null) {
            onOpenBt.onResult(btEnable);
        }
        if (!btEnable) {
            Intent enableBTIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // The outcome arrives in the activity's onActivityResult with REQUEST_CODE_BT_ENABLE.
            activity.startActivityForResult(enableBTIntent, REQUEST_CODE_BT_ENABLE);
            return false;
        }
        // 3.检查GPS状态是否开启
        boolean gpsEnable = isLocationEnable(activity);
        if (onOpenGps != null) {
            onOpenGps.onResult(gpsEnable);
        }
        if (!gpsEnable) {
            return false;
        }
        return true;
    }


    public static boolean isBtEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Returns false both when the device has no Bluetooth adapter and when Bluetooth is
        // switched off.
        return adapter != null && adapter.isEnabled();
    }

    /**
     * 检查权限
     *
     * @param activity    当前的activity
     * @param permissions 所有要检查的队列
     * @return 所有需要的权限是否都开启了
     */
    public static boolean checkPermission(Activity activity, String[] permissions, int requestCode) {
        // A null or empty array returns false without requesting anything.
        if (permissions == null || permissions.length < 1) return false;
        boolean granted = true;
        for (String permission : permissions) {
            // The loop stops at the first missing permission, but the request that follows asks
            // for the whole array, including permissions already granted.
            if (ContextCompat.checkSelfPermission(activity, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        if (!granted) {
            // The answer arrives later in the activity's onRequestPermissionsResult, so this call
            // returns false while the request is pending.
            ActivityCompat.requestPermissions(activity, permissions,
                    requestCode);
            return false;
        }
        return true;
    }

    public static boolean checkPermission(Fragment fragment, String[] permissions, int requestCode) {
        if (permissions == null || permissions.length < 1) return false;
        boolean granted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(fragment.getContext(), permission)
                    != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        if (!granted) {
            // Requesting through the fragment routes the answer to the fragment's own
            // onRequestPermissionsResult.
            fragment.requestPermissions(permissions, requestCode);
            return false;
        }
        return true;
    }

    /**
     * GPS或网络定位是否开启
     */
    public static boolean isLocationEnable(Context context) {
        if (context == null) return false;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) return false;
        boolean enableGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean enableNetwork = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Either provider is enough; for example, network-only location counts as enabled.
        return enableGPS || enableNetwork;
    }

    public static final int REQUEST_CODE_RECORD_AUDIO_PERMISSION = 103;

    public static void checkExternalStorage(Activity activity, RxPermissions rxPermissions, RxErrorHandler rxErrorHandler, Runnable runnable) {
        // Runs runnable only on success. Plain denial does nothing, and denial with
        // never-ask-again opens the app settings page for the given activity.
        PermissionUtil.externalStorage(new PermissionUtil.RequestPermission() {
                                           @Override
                                           public void onRequestPermissionSuccess() {
                                               runnable.run();
                                           }

                                           @Override
                                           public void onRequestPermissionFailure(List<String> permissions) {

                                           }

                                           @Override
                                           public void onRequestPermissionFailureWithAskNeverAgain(List<String> permissions) {
                                               jumpPermissionPage(activity);
                                           }
                                       }
                , rxPermissions, rxErrorHandler);

    }

    public static boolean checkAudioPermission(Fragment fragment) {
        // Returns false while the RECORD_AUDIO request is pending; the answer arrives in the
        // fragment with REQUEST_CODE_RECORD_AUDIO_PERMISSION.
        if (ContextCompat.checkSelfPermission(fragment.getContext(), Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            fragment.requestPermissions(new String[]{
                    Manifest.permission.RECORD_AUDIO
            }, REQUEST_CODE_RECORD_AUDIO_PERMISSION);
            return false;
        }
        return true;
    }

    public final static String BROADCAST_PERMISSION = "com.mitara.giant.permission.GIANT_ASSISTANT";

}
