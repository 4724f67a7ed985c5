/*
 * Runs Bluetooth LE discovery for peers that advertise one service UUID, and turns each accepted
 * advertisement into a BluetoothLeDevice reported to a registered callback. The public start and
 * stop calls only cancel and post runnables on a private HandlerThread, so the scanner is started
 * and stopped, and isDiscovering is changed, on that one thread. A timed discovery ends through
 * autoStopDiscovery, and an open-ended one ends through stopLeScan after a fixed ceiling. A
 * callback must be registered first, because both start and stop return early without one.
 */
package com.mitara.bluetoothkit;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.ParcelUuid;
import android.text.TextUtils;

import com.mitara.utils.LogUtils;
import com.mitara.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DiscoveryLeManager {
    public static final String TAG = "DiscoveryLeManager";
    //for bt low energy
    public static final String SERVICE_UUID = "00001899-0000-1000-8000-00805f9b34fb";
    /**
     * Accepted results need an RSSI strictly above this value: a reading of -79 passes, while -80
     * and lower are dropped.
     */
    public static final int MIN_RSSI = -80;

    public BtConstants.OnLeDeviceCallback mCallback = null;
    public BluetoothAdapter mAdapter;

    public HandlerThread thread;
    public Handler handler;
    public boolean isDiscovering = false;
    /**
     * Set by stopDiscovery and passed to onLeScanStopped to tell the listener whether the timer
     * ended the scan. The DISCOVERY_MAX_MILLIS stop path does not change it, so that report keeps
     * the value from the last stopDiscovery call.
     */
    public boolean isAutoStopped = false;

    // the BT name is matched sometings but that are not our client, we need to filter it.
    public static final String[] INVALID_NAME_LIST = new String[] {
        "DE106",
        "QCOM-BTD"
    };

    /**
     * Passing DISCOVERY_ALWAYS as the timeout means the caller sets no end, but such a scan is
     * still stopped after DISCOVERY_MAX_MILLIS.
     */
    public static final int DISCOVERY_ALWAYS = -1;
    public static final int DISCOVERY_TIMEOUT = 6 * 1000;
    public static final int DISCOVERY_MAX_MILLIS = 60 * 1000;

    /**
     * initManager replaces this with Build.MODEL during construction, so the initial text is never
     * compared against HTC_M9W.
     */
    public String buildMode = "x*x*x";
    public static final String HTC_M9W = "HTC M9w";

    /**
     * Posted with the timeout delay. The true flag marks the stop as automatic for
     * onLeScanStopped.
     */
    public Runnable autoStopDiscovery = new Runnable() {
        @Override
        public void run() {
            stopDiscovery(true);
        }
    };


    public Runnable startLeScan = new Runnable() {
        @Override
        public void run() {
            LogUtils.d(TAG, "plan to startLeScan, isDiscovering = " + isDiscovering);
            // Starts the scanner only when none is running, so a repeated start keeps the current
            // scan instead of starting it again. isDiscovering becomes false if startBleScan could
            // not start.
            if (!isDiscovering) {
                isDiscovering = startBleScan();
            } else {
                isDiscovering = true;
            }
        }
    };

    public Runnable stopLeScan = new Runnable() {
        @Override
        public void run() {
            LogUtils.d(TAG, "plan to stopLeScan, isDiscovering = " + isDiscovering);
            // The scanner is stopped only if the flag says a scan is running, but the flag is
            // cleared either way.
            if (isDiscovering) {
                stopBleScan();
            }
            isDiscovering = false;
        }
    };

    public ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            if (result == null) {
                LogUtils.e(TAG, "bt scanResult is null...");
                return;
            }

            BluetoothDevice device = result.getDevice();
            if (device == null) {
                LogUtils.d(TAG, "device is null...");
                return;
            }

            if (result.getScanRecord() == null) {
                LogUtils.e(TAG, "bt scanRecord(address) is null...");
                return;
            }

            // Only the service data filed under SERVICE_UUID is read; other advertised fields are
            // ignored.
            byte[] serviceData = result.getScanRecord().getServiceData(new ParcelUuid(UUID.fromString(SERVICE_UUID)));
            //Service data holds the traditional address followed by the name; if missing, return.
            if (serviceData == null) {
                LogUtils.e(TAG, "MacAddress is null..we need do nothing ");
                return;
            }
            // Decoded with the platform default charset, so the six-character rule and the
            // substrings below count characters, not bytes.
            String btAddress = new String(serviceData);

            // Fewer than six characters cannot hold the address part. Exactly six passes, with an
            // empty name.
            if (TextUtils.isEmpty(btAddress) || btAddress.length() < 6) {
                LogUtils.e(TAG, "remote device attr is error");
                return;
            }

            //On this model, reject advertising data that contains zero bytes
            if (buildMode.equals(HTC_M9W)) {
                for (byte i : serviceData) {
                    if (i == 0) {
                        LogUtils.e(TAG, "Device<" + " " + device.getAddress() + " > Advertising Data Contains error byte!!");
                        return;
                    }
                }
            }

            //Get Traditional Address.
            String traditionalAddress = btAddress.substring(0, 6);

            //Get Name
            String devName = btAddress.substring(6);
            // For service data that decodes to "ABCDEFPhone", traditionalAddress is "ABCDEF" and
            // devName is "Phone".
            LogUtils.d(TAG, "traditionalAddr" + traditionalAddress + ", devName" + devName + ", rssi = " + result.getRssi());

            // Weak signals and names in INVALID_NAME_LIST are dropped without a report. The
            // scanned device's own address becomes the LE address, and the first six characters
            // become the traditional address.
            if (result.getRssi() > MIN_RSSI && !isNameInList(devName)) {
                //Now, we needed construct the new Bluetooth Device now.
                BluetoothLeDevice lePhone = new BluetoothLeDevice();
                lePhone.setName(devName);
                lePhone.setLeAddress(device.getAddress());
                lePhone.setTraditionalAddress(traditionalAddress);
                lePhone.setRssi(result.getRssi());

                LogUtils.d(TAG, "scan Dev " + lePhone);
                // unregisterCallback can clear mCallback while results are still arriving; in that
                // case a parsed device is discarded instead of reported.
                if (mCallback == null) {
                    LogUtils.e(TAG, "Callback is null, we did not need to report to others...");
                    return;
                }

                //Report the found device to the callback.
                mCallback.onLeDeviceFound(lePhone);
            }
        }
    };

    /**
     * Created lazily with double-checked locking. volatile makes the fully constructed instance
     * visible to threads that skip the synchronized block.
     */
    public static volatile DiscoveryLeManager sInstance = null;
    public static DiscoveryLeManager getInstance() {
        if (sInstance == null) {
            synchronized (DiscoveryLeManager.class) {
                if (sInstance == null) {
                    sInstance = new DiscoveryLeManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Each construction starts its own HandlerThread through initManager.
     */
    public DiscoveryLeManager() {
        initManager();
    }

    /**
     * Replaces any earlier callback, since only one listener is held.
     */
    public void registerCallback(BtConstants.OnLeDeviceCallback callback) {
        Utils.checkNotNull(callback);
        mCallback = callback;
    }

    public void unregisterCallback() {
        // The stop is requested before the callback is cleared because stopDiscovery returns at
        // once when mCallback is null. The stop itself runs later on the handler thread, where
        // stopBleScan reports onLeScanStopped only if a callback is still set.
        this.stopDiscovery();
        mCallback = null;
    }

    public void startDiscovery(int timeout) {
        if (mCallback == null) {
            return;
        }

        LogUtils.d(TAG, "startDiscovery...");

        // Remove all pending start/stop runnables before scheduling a new scan,
        // so that a stop planned by a previous scan does not interfere with this one.
        handler.removeCallbacks(startLeScan);
        handler.removeCallbacks(autoStopDiscovery);
        handler.removeCallbacks(stopLeScan);

        // Posted rather than run directly, so it runs after anything already queued on the handler
        // thread. If a scan is already running, it continues and only the new stop timer applies.
        handler.post(startLeScan);

        if (timeout != DISCOVERY_ALWAYS) {
            // Requested timeouts are raised to at least DISCOVERY_TIMEOUT: 2000 gives 6000 ms and
            // 10000 stays 10000. Any negative value other than DISCOVERY_ALWAYS also becomes 6000.
            int delay = Math.max(DISCOVERY_TIMEOUT, timeout);
            //Schedule the automatic end of this discovery.
            handler.postDelayed(autoStopDiscovery, delay);
        } else {
            // An open-ended scan is capped at DISCOVERY_MAX_MILLIS and is stopped through
            // stopLeScan directly, without passing through stopDiscovery.
            handler.postDelayed(stopLeScan, DISCOVERY_MAX_MILLIS);
        }
    }

    public void stopDiscovery() {
        stopDiscovery(false);
    }

    private void stopDiscovery(boolean isAuto) {
        if (mCallback == null) {
            return;
        }

        LogUtils.d(TAG, "stopDiscovery..isAutoStopped :" + isAuto);

        // Pending stops are cancelled so that only this one stop runs. isAutoStopped is set before
        // the post so that stopBleScan reads the value for this stop.
        handler.removeCallbacks(stopLeScan);
        handler.removeCallbacks(autoStopDiscovery);
        isAutoStopped = isAuto;
        handler.post(stopLeScan);
    }

    private void initManager() {
        mAdapter = BluetoothAdapter.getDefaultAdapter();

        thread = new HandlerThread("DiscoveryLeManager Thread");
        thread.start();
        handler = new Handler(thread.getLooper());

        buildMode = Build.MODEL;
    }

    private boolean startBleScan() {
        LogUtils.d(TAG, "Begin startBleScan");

        if (!Utils.isBtEnabled() || mAdapter == null) {
            // With Bluetooth off no scan starts, so the pending auto-stop is dropped and no stop
            // is reported for it.
            handler.removeCallbacks(autoStopDiscovery);
            LogUtils.d(TAG, "bt had NOT been enabled, we can NOT discovery...");
            return false;
        }
        BluetoothLeScanner leScanner = mAdapter.getBluetoothLeScanner();
        if (leScanner == null) {
            LogUtils.e(TAG, "System LeScanner is null, start scan failed");
            return false;
        }
        // Filtering on SERVICE_UUID lets the scanner deliver only matching advertisers;
        // onScanResult still reads that UUID's data itself.
        List<ScanFilter> filters = new ArrayList<>();
        ScanFilter filter = new ScanFilter.Builder()
                .setServiceUuid(new ParcelUuid(UUID.fromString(SERVICE_UUID)))
                .build();
        filters.add(filter);
        ScanSettings settings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_BALANCED)
                .build();
        leScanner.startScan(filters, settings, scanCallback);

        if (mCallback != null) {
            // Reported on the handler thread right after startScan is called.
            mCallback.onLeScanStarted();
        }

        LogUtils.d(TAG, "startBleScan");
        return true;
    }

    private void stopBleScan() {
        // If Bluetooth has been turned off in the meantime, the scanner is not touched and
        // onLeScanStopped is not sent, though stopLeScan still clears isDiscovering.
        if (!Utils.isBtEnabled() || mAdapter == null) {
            LogUtils.d(TAG, "bt had NOT been enabled, we can NOT operate...");
            return;
        }
        BluetoothLeScanner leScanner = mAdapter.getBluetoothLeScanner();
        if (leScanner == null) {
            LogUtils.e(TAG, "System LeScanner is null, stop scan failed");
            return;
        }
        leScanner.stopScan(scanCallback);
        
        LogUtils.d(TAG, "stopBleScan");
        if (mCallback != null) {
            mCallback.onLeScanStopped(isAutoStopped);
        }
    }

    /**
     * Uses an exact, case-sensitive match against INVALID_NAME_LIST. A null name is never treated
     * as invalid.
     */
    private boolean isNameInList(String name) {
        if (name == null) {
            return false;
        }

        for (int i = 0; i < INVALID_NAME_LIST.length; i++) {
            String invalid = INVALID_NAME_LIST[i];
            if (name.equals(invalid)) {
                LogUtils.d(TAG, "INVALID_NAME_LIST Name Matched:" + name);
                return true;
            }
        }
        return false;
    }

    /**
     * Only the start and stop runnables write this field, on the handler thread, so a caller may
     * see the old value until a posted start or stop has run.
     */
    public boolean isDiscovering() {
        return isDiscovering;
    }
}
