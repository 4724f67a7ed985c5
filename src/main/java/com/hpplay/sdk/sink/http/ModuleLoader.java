/*
 * Finds, checks and loads a business bundle (bu.dex plus an optional liblelink.so) through a
 * DexClassLoader, fills the shared ServiceEntities holder, and reports the outcome to one
 * LoadListener. load() runs checkDex on an AsyncManager thread; it picks a folder from the cleaned
 * update folders, the bu.dat asset or the fixed download path, then posts MSG_PREPARE. The handler
 * calls loadBu, and its background loadDex result comes back as MSG_BU_LOADED. On success,
 * commitSo runs castCore's call off the handler thread before MSG_SDK_LOADED fires onLoaded(true).
 * A failed dex load gets one retry, which cleans the update folders again and reruns load().
 */
package com.hpplay.sdk.sink.http;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.hpplay.common.asyncmanager.AsyncManager;
import com.hpplay.component.modulelinker.api.ModuleLinker;
import com.hpplay.sdk.sink.business.ServiceEntities;
import com.hpplay.sdk.sink.delegate.ActivityDelegate;
import com.hpplay.sdk.sink.delegate.ServiceDelegate;
import com.hpplay.sdk.sink.delegate.SinkConnector;
import com.hpplay.sdk.sink.util.Logger2;
import com.hpplay.sdk.sink.util.PluginState;
import com.hpplay.sdk.sink.util.PreferenceStore;
import com.hpplay.sdk.sink.util.ResourceManager;
import com.hpplay.sdk.sink.util.UpdateFileUtil;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

public class ModuleLoader {
    private final String TAG = "ModuleLoader";
    /**
     * Computed once, from ResourceManager values, when the class is first loaded.
     */
    public static final String DATA_PATH = ResourceManager.format(ResourceManager.getValue("data_file"), "bu");
    public static final String SDCARD_PATH = ResourceManager.format(ResourceManager.getValue("sdcard_hpplay"), "bu");
    private final int MSG_PREPARE = 1;
    private final int MSG_SDK_LOADED = 2;
    private final int MSG_BU_LOADED = 3;

    /**
     * Process-wide holder: loadDex writes its entities, and load() reads them to skip a second
     * load.
     */
    private ServiceEntities businessHolder = ServiceEntities.getInstance();

    private PreferenceStore prefs;
    private byte[] buffer = new byte[64];
    private String soPath;
    private EmptyHolder taskRunner;
    private LineBuffer workThread;
    private Context context;
    private RtspRequest dexHelper;

    /**
     * canRetry makes the retry in loadDex happen only once. firstLoad turns false at that retry,
     * which tells loadBu that the retry path will report the result.
     */
    private boolean canRetry = true;
    private boolean firstLoad = true;
    /**
     * Bound to the looper of the thread that builds the loader. Returning false lets
     * Handler.handleMessage run as well, and that method does nothing on this plain Handler.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Logger2.info(TAG, "handleMessage what: " + msg.what);
            switch (msg.what) {
                case MSG_PREPARE:
                    // obj is the folder path that checkDex chose.
                    String path = msg.obj.toString();
                    loadBu(new File(path));
                    break;
                case MSG_SDK_LOADED:
                    if (listener != null) {
                        listener.onLoaded(true);
                    }
                    break;
                case MSG_BU_LOADED:
                    // This local soPath holds the bundle folder path from loadBu.
                    // ModuleLoader.this.soPath is the constructor's path, passed on as null when
                    // none was given.
                    String soPath = msg.obj.toString();
                    boolean isSuccess = msg.arg1 == 1;
                    if (isSuccess) {
                        Logger2.info(TAG, "mSoPath: " + ModuleLoader.this.soPath);
                        commitSo(new File(soPath), ModuleLoader.this.soPath == null ? null : new File(ModuleLoader.this.soPath));
                    } else {
                        if (listener != null) {
                            listener.onLoaded(false);
                        }
                    }
                    break;
            }
            return false;
        }
    });

    private LoadListener listener;

    public ModuleLoader(Context context, String soPath) {
        this.context = context;
        prefs = PreferenceStore.getInstance(context);
        this.soPath = soPath;
    }

    public void setListener(LoadListener listener) {
        this.listener = listener;
    }

    /**
     * When all three checked entities already exist in the process, this calls onLoaded(true)
     * synchronously and returns without touching the dex; tipEntity is not part of the check.
     */
    public void load() {
        Logger2.info(TAG, "loadClass");
        if (businessHolder.activityEntity != null && businessHolder.serviceEntity != null && businessHolder.castCore != null) {
            Logger2.info(TAG, "load from memory");
            if (listener != null) {
                listener.onLoaded(true);
            }
            return;
        }
        Callable task = new Callable() {
            @Override
            public Object call() {
                checkDex();
                return null;
            }
        };
        AsyncManager.getInstance().exeCallable(task, null);
        workThread = new LineBuffer("ModuleLoader");
        taskRunner = new EmptyHolder();
        dexHelper = new RtspRequest(buffer, 0);
    }

    private void checkDex() {
        Logger2.info(TAG, "checkDex API_VERSION:60039, BU_VERSION:24707");
        // True until the api_60039 preference is disabled, which happens on this run. On that run,
        // or whenever the app version changed, all update files are deleted before the list is
        // read.
        boolean isFirstLoadSDK = prefs.isEnabled("api_60039");
        // Holds isVersionChanged's result: true when the stored app version is 0 or differs. That
        // call also stores the current version.
        boolean isSameVersion = isVersionChanged(context);
        if (isFirstLoadSDK) {
            prefs.disableKey("api_60039");
        }
        if (isFirstLoadSDK || isSameVersion) {
            Logger2.info(TAG, "checkDex isFirstLoadSDK:" + isFirstLoadSDK);
            Logger2.info(TAG, "checkDex isSameVersion:" + isSameVersion);
            UpdateFileUtil.deleteUpdateFiles();
        }
        String preparedFolder = null;
        List<File> apkList = UpdateFileUtil.listUpdateFiles();
        apkList = cleanUpdateFolders(apkList);
        Logger2.info(TAG, "checkDex cleanedFolders size:" + apkList.size());
        // Only the first surviving folder is used; listUpdateFiles decides the order.
        if (apkList.size() > 0) {
            preparedFolder = apkList.get(0).getAbsolutePath();
            migrateFolder(preparedFolder);
        } else {
            if (hasAssetDex()) {
                preparedFolder = prepareDataUpdate();
            } else {
                // Without update folders or the asset, bu.dex must already exist under
                // DATA_PATH/24707. Otherwise failure is reported on the handler thread and no
                // MSG_PREPARE is sent.
                String downloadPath = getDownloadPath();
                Logger2.info(TAG, "checkDex downloadPath:" + downloadPath);
                File file = new File(downloadPath, "bu.dex");
                if (!file.exists()) {
                    Logger2.error(TAG, "no crash, INVALID ASSETS! EXIT APPLICATION!");
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onLoaded(false);
                            }
                        }
                    });
                    return;
                }
                preparedFolder = downloadPath;
            }
        }
        // sdcard目录的升级包改用data升级目录下的同名路径
        if (preparedFolder.contains(UpdateFileUtil.sdcardUpdateDir)) {
            File file = new File(preparedFolder);
            preparedFolder = ResourceManager.format(UpdateFileUtil.updateDir, file.getName());
        }
        Logger2.info(TAG, "checkDex preparedFolder:" + preparedFolder);
        Message msg = handler.obtainMessage(MSG_PREPARE, preparedFolder);
        msg.sendToTarget();
    }

    /**
     * 检测assets中是否有bu.dat
     */
    public boolean hasAssetDex() {
        boolean isSuccess = false;
        try {
            // Only an entry named exactly bu.dat counts; any exception is logged and gives false.
            String[] files = context.getAssets().list("hpplay/dat");
            for (String path : files) {
                if (TextUtils.equals("bu.dat", path)) {
                    isSuccess = true;
                    break;
                }
            }
        } catch (Exception e) {
            Logger2.info(TAG, e);
        }
        return isSuccess;
    }

    /**
     * Works on a copy, so entries can be dropped while the original list is iterated; each
     * rejected entry is also deleted from disk. Example: a plain file and folders named abc or
     * 24706 are deleted, 24707 is checked against the asset config, and 24800 needs non-empty MD5s
     * for both liblelink.so and bu.dex.
     */
    public List<File> cleanUpdateFolders(List<File> dirs) {
        List<File> cleanedList = new ArrayList<File>();
        cleanedList.addAll(dirs);
        for (File info : dirs) {
            if (!info.isDirectory()) {
                UpdateFileUtil.deleteDir(info);
                cleanedList.remove(info);
            } else {
                int version = 0;
                try {
                    Logger2.info(TAG, "cleanUpdateFolders info.getAbsolutePath():" + info.getAbsolutePath());
                    // A non-numeric name throws NumberFormatException; the catch below then
                    // deletes the folder.
                    version = Integer.parseInt(info.getName());
                    Logger2.info(TAG, "cleanUpdateFolders version:" + version + ",BU_VERSION_CODE:24707");
                    if (version < 24707) {
                        UpdateFileUtil.deleteDir(info);
                        cleanedList.remove(info);
                        continue;
                    } else if (version == 24707) {
                        HashMap<String, String> map = UpdateFileUtil.loadAssetConfig(context);
                        if (!isValidFiles(map, info.getAbsolutePath())) {
                            Logger2.info(TAG, "cleanUpdateFolders deleteDir:" + info.getAbsolutePath());
                            UpdateFileUtil.deleteDir(info);
                            cleanedList.remove(info);
                            continue;
                        }
                    } else {
                        String soMd5 = UpdateFileUtil.getFileMd5(ResourceManager.format(info.getAbsolutePath(), "liblelink.so"));
                        String buMd5 = UpdateFileUtil.getFileMd5(ResourceManager.format(info.getAbsolutePath(), "bu.dex"));
                        if (TextUtils.isEmpty(soMd5) || TextUtils.isEmpty(buMd5)) {
                            Logger2.warn(TAG, "isValidDir soMd5:" + soMd5 + ", buMd5:" + buMd5);
                            UpdateFileUtil.deleteDir(info);
                            cleanedList.remove(info);
                            continue;
                        }
                    }
                } catch (Exception e) {
                    Logger2.warn2(TAG, e);
                    UpdateFileUtil.deleteDir(info);
                    cleanedList.remove(info);
                    continue;
                }
                // Every folder that passed the version checks, 24707 included, must also have a
                // non-empty config.dat, pass checkUpdateVersions with its parent and own names,
                // and match that config's MD5s.
                HashMap<String, String> map = UpdateFileUtil.loadConfigFile(ResourceManager.format(info.getAbsolutePath(), "config.dat"));
                if (map == null || map.size() == 0) {
                    UpdateFileUtil.deleteDir(info);
                    cleanedList.remove(info);
                } else if (!UpdateFileUtil.checkUpdateVersions(map, info.getParentFile().getName(), info.getName())) {
                    UpdateFileUtil.deleteDir(info);
                    cleanedList.remove(info);
                } else if (!isValidFiles(map, info.getAbsolutePath())) {
                    UpdateFileUtil.deleteDir(info);
                    cleanedList.remove(info);
                }
            }
        }
        return cleanedList;
    }

    /**
     * bu.dex is required: its MD5 must be non-empty and equal the config's bu.dex entry.
     * liblelink.so is compared only when both the expected and the actual MD5 are non-empty, so a
     * missing .so file or config entry still passes.
     */
    private boolean isValidFiles(HashMap<String, String> map, String downloadPath) {
        String buMd5 = UpdateFileUtil.getFileMd5(ResourceManager.format(downloadPath, "bu.dex"));
        String libMd5 = map.get("bu.dex");
        if (TextUtils.isEmpty(buMd5) || !TextUtils.equals(buMd5, libMd5)) {
            Logger2.error(TAG, "isValidFiles bu false file:" + buMd5);
            return false;
        }
        String soMd5 = UpdateFileUtil.getFileMd5(ResourceManager.format(downloadPath, "liblelink.so"));
        String soMd53 = map.get("liblelink.so");
        if (!TextUtils.isEmpty(soMd53) && !TextUtils.isEmpty(soMd5) && !TextUtils.equals(soMd5, soMd53)) {
            Logger2.error(TAG, "isValidFiles so false file:" + soMd5);
            return false;
        }
        return true;
    }

    /**
     * An existing bu.dex is reused without recopying and without checking config.dat. Otherwise
     * the folder is created, and the bu.dat and config.dat assets are copied to bu.dex and
     * config.dat.
     */
    private String prepareDataUpdate() {
        String downloadPath = ResourceManager.format(ResourceManager.getValue("data_update"), 60039, 24707);
        String buPath = ResourceManager.format(downloadPath, "bu.dex");
        String configPath = ResourceManager.format(downloadPath, "config.dat");
        File file = new File(buPath);
        if (file.exists()) {
            return downloadPath;
        }
        new File(downloadPath).mkdirs();
        UpdateFileUtil.copyAssetToFile(context, buPath, "bu.dat");
        UpdateFileUtil.copyAssetToFile(context, configPath, "config.dat");
        return downloadPath;
    }

    /**
     * Chooses the native library directory for the DexClassLoader: the bundle folder if it holds
     * liblelink.so, else the parent of updateDir/24707/liblelink.so if that file exists, else the
     * lib resource value.
     */
    private String findLibraryPath(String downloadPath) {
        String lib = ResourceManager.format(downloadPath, "liblelink.so");
        File file = new File(lib);
        if (file.exists()) {
            return downloadPath;
        }
        lib = ResourceManager.format(UpdateFileUtil.updateDir, 24707, "liblelink.so");
        file = new File(lib);
        // 检测升级目录中的so文件是否存在
        if (file.exists()) {
            return file.getParent();
        }
        String value = ResourceManager.getValue("lib");
        return value;
    }

    /**
     * On the first pass, a failure is not posted once loadDex has switched to the retry, because
     * the rerun of load() posts its own result. After the retry, every outcome is posted.
     */
    private void loadBu(final File file) {
        Logger2.info(TAG, "loadBu,isFirstLoadBuDex:" + firstLoad);
        if (firstLoad) {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    boolean isSuccess = loadDex(file);
                    if (!isSuccess && !firstLoad) {
                        // 已触发重试，由重试流程通知结果
                        return;
                    }
                    int arg = isSuccess ? 1 : 0;
                    if (handler == null) {
                        Logger2.warn(TAG, "loadBu ignore, invalid handler");
                        return;
                    }
                    Message msg = handler.obtainMessage(MSG_BU_LOADED, arg, -1, file.getAbsolutePath());
                    msg.sendToTarget();
                }
            };
            AsyncManager.getInstance().exeRunnable(task, null);
        } else {
            AsyncManager.getInstance().exeRunnable(new Runnable() {
                @Override
                public void run() {
                    boolean loadSuccess = loadDex(file);
                    int arg = loadSuccess ? 1 : 0;
                    Message msg = handler.obtainMessage(MSG_BU_LOADED, arg, -1, file.getAbsolutePath());
                    msg.sendToTarget();
                }
            }, null);
        }
    }

    private boolean loadDex(File file) {
        // The optimized dex output goes into a dex subfolder next to bu.dex.
        File optimizedDirectory = new File(file, "dex");
        if (!optimizedDirectory.exists()) {
            optimizedDirectory.mkdirs();
        }
        String path = ResourceManager.format(file.getAbsolutePath(), "bu.dex");
        boolean success = true;
        try {
            String libraryPath = findLibraryPath(file.getAbsolutePath());
            Logger2.info(TAG, "loadDex path: " + path + " library: " + libraryPath);
            // The parent is this class's loader, so shared types such as ActivityDelegate resolve
            // to the host's classes and the casts below succeed.
            DexClassLoader classLoader = new DexClassLoader(path, optimizedDirectory.getAbsolutePath(), libraryPath, getClass().getClassLoader());
            ModuleLinker.getInstance().register(context.getApplicationContext(), classLoader, path, null, null);

            // Each class must exist and have an accessible no-argument constructor. Any failure
            // lands in the catch, possibly after some holder fields were already set.
            Class<?> clzprocess = classLoader.loadClass("com.hpplay.sdk.sink.business.BusinessActivityEntity");
            businessHolder.activityEntity = (ActivityDelegate) clzprocess.newInstance();
            clzprocess = classLoader.loadClass("com.hpplay.sdk.sink.business.TipActivityEntity");
            businessHolder.tipEntity = (ActivityDelegate) clzprocess.newInstance();
            clzprocess = classLoader.loadClass("com.hpplay.sdk.sink.service.DaemonServiceEntity");
            businessHolder.serviceEntity = (ServiceDelegate) clzprocess.newInstance();
            clzprocess = classLoader.loadClass("com.hpplay.sdk.sink.service.LelinkCastImpl");
            businessHolder.castCore = (SinkConnector) clzprocess.newInstance();
            PluginState.dexLoader = classLoader;
        } catch (Exception e) {
            Logger2.warn2(TAG, e);
            success = false;
            // The retry runs once: firstLoad is set false so loadBu leaves reporting to the rerun,
            // the update folders are checked again, and load() restarts checkDex.
            if (canRetry) {
                canRetry = false;
                firstLoad = false;
                try {
                    List<File> apkList = UpdateFileUtil.listUpdateFiles();
                    cleanUpdateFolders(apkList);
                    load();
                } catch (Exception e2) {
                    Logger2.warn2(TAG, e2);
                }
            }
        }
        return success;
    }

    /**
     * Runs off the handler thread. castCore is set at this point, because MSG_BU_LOADED leads here
     * only on success. soFile is null when the constructor got no path.
     */
    private void commitSo(final File buDir, final File soFile) {
        Logger2.info(TAG, "liblelink commit id api:de3090289179ada5f2fe79c62676983ac101e27e");
        Callable task = new Callable() {
            @Override
            public Object call() {
                businessHolder.castCore.disconnect(context, buDir.getAbsolutePath(), soFile == null ? null : soFile.getAbsolutePath());
                // The listener hears of success only after castCore's call returns.
                handler.obtainMessage(MSG_SDK_LOADED).sendToTarget();
                return null;
            }
        };
        AsyncManager.getInstance().exeCallable(task, null);
    }

    private void migrateFolder(String preparedFolder) {
        try {
            //data与sdcard升级包合并，覆盖升级
            String targetPath = null;
            // updateDir is tested first, so a path containing both roots is treated as a data
            // folder. Errors anywhere in this method are logged and ignored.
            if (preparedFolder.contains(UpdateFileUtil.updateDir)) {
                targetPath = UpdateFileUtil.sdcardUpdateDir;
            } else if (preparedFolder.contains(UpdateFileUtil.sdcardUpdateDir)) {
                targetPath = UpdateFileUtil.updateDir;
            } else {
                return;
            }
            File file = new File(preparedFolder);
            targetPath = ResourceManager.format(targetPath, file.getName());
            File target = new File(targetPath);
            if (!target.exists()) {
                //不存在则复制
                UpdateFileUtil.copyDirectory(preparedFolder, targetPath);
            } else {
                //存在则补齐缺失文件
                File targetFile = new File(target, "bu.dex");
                if (!targetFile.exists()) {
                    targetFile = new File(preparedFolder, "bu.dex");
                    UpdateFileUtil.copyFile(targetFile, new File(target, "bu.dex"));
                }
                targetFile = new File(target, "config.dat");
                if (!targetFile.exists()) {
                    targetFile = new File(preparedFolder, "config.dat");
                    UpdateFileUtil.copyFile(targetFile, new File(target, "config.dat"));
                }
            }
        } catch (Exception e) {
            Logger2.warn2(TAG, e);
        }
    }


    /**
     * Example: stored 0 and current 12 give true and store 12; the next call with 12 gives false.
     * A failed lookup returns 0, and a stored 0 counts as unset, so that case reports a change on
     * every call.
     */
    private boolean isVersionChanged(Context context) {
        boolean hasChanged = false;
        int preAppVersion = prefs.getAppVersion();
        int appVersion = getVersionCode(context);
        if (preAppVersion == 0 || preAppVersion != appVersion) {
            hasChanged = true;
        }
        if (hasChanged) {
            prefs.setAppVersion(appVersion);
        }
        return hasChanged;
    }

    /**
     * Returns 0 when the package lookup fails.
     */
    private int getVersionCode(Context context) {
        int code = 0;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            code = info.versionCode;
        } catch (Exception e) {
            Logger2.warn2(TAG, e);
        }
        Logger2.info(TAG, "getVersionCode version:" + code);
        return code;
    }

    /**
     * The folder that checkDex's asset-less branch checks for bu.dex.
     */
    private String getDownloadPath() {
        return ResourceManager.format(DATA_PATH, 24707);
    }

}
