/*
 * Handles update files kept in two directories resolved from the data_update and sdcard_update
 * keys. It lists their entries by numeric name, reads name:value config files from assets or disk,
 * checks api and bu versions, computes MD5 checksums, and copies or deletes files and trees. It
 * also holds tables that turn numeric option and action codes into names. A reflective Application
 * lookup here lets ResourceManager set itself up lazily. All members are static, and the two
 * directory paths are fixed when the class initializes.
 */
package com.hpplay.sdk.sink.util;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpdateFileUtil {

    /**
     * Evaluated on class load, which calls ResourceManager.getValue and may trigger its lazy init.
     * Each path is the key's directory joined with a fixed numeric segment.
     */
    public static final String updateDir = ResourceManager.format(ResourceManager.getValue("data_update"),
            60039);
    public static final String sdcardUpdateDir = ResourceManager.format(ResourceManager.getValue("sdcard_update"),
            60039);

    /**
     * Removes both whole base directories, not only the subfolders held in updateDir and
     * sdcardUpdateDir. The delete results are not checked.
     */
    public static void deleteUpdateFiles() {
        File sdcard = new File(ResourceManager.getValue("sdcard_update"));
        deleteDir(sdcard);
        File data = new File(ResourceManager.getValue("data_update"));
        deleteDir(data);
    }

    /*
     * 复制单个文件
     *
     */
    public static void copyFile(File oldfile, File newfile) throws IOException {
        // The source is opened before the try, so a missing source throws before the target is
        // created. Bytes are copied one at a time through buffers, and an existing target is
        // overwritten. The finally block closes the raw streams again, and any error there is only
        // logged.
        FileInputStream fis = new FileInputStream(oldfile);
        FileOutputStream fos = null;
        try {
            BufferedInputStream bis = new BufferedInputStream(fis);
            fos = new FileOutputStream(newfile);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            int temp;
            while ((temp = bis.read()) != -1)
                bos.write(temp);
            bos.flush();
            bis.close();
            bos.close();
            fos.close();
            fis.close();
        } finally {
            closeQuietly(fos);
            closeQuietly(fis);
        }
    }

    /**
     * Ignores null and logs, rather than throws, a failure on close.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (Exception e) {
            Logger2.warn2("APIFileUtil", e);
        }
    }

    /*
     * 复制文件夹
     *
     */
    public static void copyDirectory(String oldpath, String newpath) throws IOException {
        // Creates the target when missing, then walks the source. Files are copied under the
        // target's absolute path, and subdirectories recurse with both paths extended by the
        // child's name.
        File newDir = new File(newpath);
        if (!newDir.exists()) {
            newDir.mkdirs();
        }
        File file = new File(oldpath);
        File[] files = file.listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                File temp = new File(newpath);
                File newfile = new File(ResourceManager.format(temp.getAbsolutePath(),
                        files[i].getName()));
                copyFile(files[i], newfile);
            }
            if (files[i].isDirectory()) {
                String oldPath = ResourceManager.format(oldpath, files[i].getName());
                String newPath = ResourceManager.format(newpath, files[i].getName());
                copyDirectory(oldPath, newPath);
            }
        }
    }

    /**
     * Works depth-first, deleting children before their parent, because File.delete fails on a
     * non-empty directory. Only the top-level result is returned, and child failures are ignored.
     * A plain file is simply deleted.
     */
    public static boolean deleteDir(File dir) {
        Logger2.info("APIFileUtil", "delete dir: " + dir.getAbsolutePath());
        if (dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    deleteDir(new File(dir, children[i]));
                }
            }
        }
        return dir.delete();
    }

    /**
     * Reads hpplay/dat/config.dat from the assets through parseConfig. Any open or read failure is
     * logged and yields an empty map.
     */
    public static HashMap<String, String> loadAssetConfig(Context context) {
        InputStream is = null;
        HashMap<String, String> map = new HashMap<String, String>();
        try {
            is = context.getAssets().open(ResourceManager.format("hpplay/dat", "config.dat"));
            map = parseConfig(is);
            return map;
        } catch (Exception e) {
            Logger2.warn2("APIFileUtil", e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    Logger2.warn2("APIFileUtil", e);
                }
            }
        }
        return map;
    }

    /**
     * Works like loadAssetConfig for a file on disk; a missing file returns an empty map without
     * logging.
     */
    public static HashMap<String, String> loadConfigFile(String configFile) {
        InputStream is = null;
        HashMap<String, String> map = new HashMap<String, String>();
        File file = new File(configFile);
        if (!file.exists()) return map;
        try {
            is = new FileInputStream(configFile);
            map = parseConfig(is);
            return map;
        } catch (Exception e) {
            Logger2.warn2("APIFileUtil", e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    Logger2.warn2("APIFileUtil", e);
                }
            }
        }
        return map;
    }

    /**
     * Splits each line on ':' and keeps only the first two pieces, so api:3:x stores api -> 3.
     * Lines with an empty name or value are skipped, and a repeated name keeps its last value. A
     * bu.dat line is stored as bu.dex, which is what satisfies the check below. The map is emptied
     * unless bu.dex, api and bu are all present, so a file with only api:3 and bu:5 yields
     * nothing. If reading throws, the entries gathered so far are returned without that check.
     */
    public static HashMap<String, String> parseConfig(InputStream is) {
        HashMap<String, String> map = new HashMap<String, String>();
        InputStreamReader reader = null;
        try {
            String content = "";
            reader = new InputStreamReader(is);
            BufferedReader bufferedReader = new BufferedReader(reader);
            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                content = content + line + "\n";
                String[] xx = line.split(":");
                if (TextUtils.isEmpty(xx[0])) continue;
                if (xx.length < 2 || TextUtils.isEmpty(xx[1])) continue;

                if (xx[0].equals("bu.dat")) {
                    xx[0] = "bu.dex";
                }

                if (xx[0].equals("lelink.dat")) {
                    xx[0] = "liblelink.so";
                }

                map.put(xx[0], xx[1]);
            }
            if (TextUtils.isEmpty(map.get("bu.dex"))) {
                map.clear();
            }

            if (TextUtils.isEmpty(map.get("api")) ||
                    TextUtils.isEmpty(map.get("bu"))) {
                map.clear();
            }
            Logger2.info("APIFileUtil", content);
        } catch (Exception e) {
            Logger2.warn2("APIFileUtil", e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    Logger2.warn2("APIFileUtil", e);
                }
            }
        }
        return map;
    }

    /**
     * Returns null for an empty path or a missing file, and an empty string if mapping or hashing
     * fails. The file is memory-mapped read-only and hashed in one update. Each digest byte
     * becomes two lowercase hex digits, so 0x0A gives 0a, and a successful result is 32
     * characters.
     */
    public static String getFileMd5(String filePath) {
        Logger2.info("APIFileUtil", "getMd5ByFile: " + filePath);
        if (TextUtils.isEmpty(filePath)) return null;
        File file = new File(filePath);
        if (!file.exists()) return null;
        String value = "";
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            MappedByteBuffer byteBuffer = in.getChannel().map(
                    FileChannel.MapMode.READ_ONLY, 0, file.length());
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(byteBuffer);
            byte[] bytes = md5.digest();
            for (byte b : bytes) {
                String str = Integer.toHexString(b & 0xFF);
                if (str.length() == 1) {
                    str = "0" + str;
                }
                value += str;
            }
        } catch (Exception e) {
            Logger2.warn2("APIFileUtil", e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    Logger2.warn2("APIFileUtil", e);
                }
            }
        }
        Logger2.info("APIFileUtil", "getMd5ByFile: " + value);
        return value;
    }

    /**
     * saveDir is opened as the output file path itself. The asset hpplay/dat/fileName is copied in
     * 1 KB chunks. Any failure is logged and returns false.
     */
    public static boolean copyAssetToFile(Context context, String saveDir, String fileName) {
        boolean res = true;
        InputStream is = null;
        FileOutputStream out = null;
        try {
            File file = new File(saveDir);
            is = context.getAssets().open(
                    ResourceManager.format("hpplay/dat", fileName));
            out = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int read;
            while ((read = is.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
            out.close();
            is.close();
        } catch (Exception e) {
            Logger2.warn("APIFileUtil", "Core Library Load Failed!", e);
            res = false;
        } finally {
            closeQuietly(out);
            closeQuietly(is);
        }
        return res;
    }

    /**
     * Both arguments must equal the map's api and bu entries exactly as strings, and a missing
     * entry fails the check. Example: api 3 and bu 5 against a map holding api 3 and bu 6 logs the
     * bu mismatch and returns false.
     */
    public static boolean checkUpdateVersions(HashMap<String, String> map, String api, String bu) {
        String api_version = map.get("api");
        String bu_version = map.get("bu");
        if (!api.equals(api_version)) {
            Logger2.warn2("APIFileUtil", "invalid update file, wrong api version: " + api_version);
            return false;
        }
        if (!bu.equals(bu_version)) {
            Logger2.warn2("APIFileUtil", "invalid update file, wrong bu version: " + bu_version);
            return false;
        }
        return true;
    }

    /**
     * A missing directory is created and contributes nothing on this call. Entries from both
     * directories, files and folders alike, are merged before sorting. Collections.sort is stable,
     * so on equal numbers the data-directory entries stay ahead of the sdcard ones, and names that
     * are not numbers count as 0.
     */
    public static List<File> listUpdateFiles() {
        List<File> list1 = null;
        List<File> list2 = null;

        File update = new File(updateDir);
        if (!update.exists()) {
            update.mkdirs();
        } else {
            list1 = Arrays.asList(update.listFiles());
        }

        File update2 = new File(sdcardUpdateDir);
        if (!update2.exists()) {
            update2.mkdirs();
        } else if (update2.listFiles() != null) {
            list2 = Arrays.asList(update2.listFiles());
        }

        List<File> list = new ArrayList<File>();
        if (list1 != null && list1.size() > 0) list.addAll(list1);
        if (list2 != null && list2.size() > 0) list.addAll(list2);

        // newest (highest numbered) first
        Collections.sort(list, new FileNameComparator());
        return list;
    }

    /**
     * Returns -1 for null, for text with any non-digit (so "-5"), for an empty string, and for
     * values past the int range such as 2147483648.
     */
    public static int parseIntSafe(Object obj) {
        if (obj != null && TextUtils.isDigitsOnly(obj.toString())) {
            try {
                return Integer.valueOf(obj.toString());
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        return -1;
    }

    /**
     * Filled only by initOptionNames; before that call, every lookup falls back to decimal text.
     */
    public static Map<Integer, String> optionNames = new HashMap<Integer, String>();
    public static Map<Integer, String> actionNames = new HashMap<Integer, String>();

    /**
     * Calling again puts the same entries, leaving the tables unchanged.
     */
    public static void initOptionNames() {
        optionNames.put(0x10000, "OPTION_DEIVCENAME");
        optionNames.put(0x10001, "OPTION_RESOLUTION");
        optionNames.put(0x10002, "OPTION_QUALITY");
        optionNames.put(0x10003, "OPTION_MAXFPS");
        optionNames.put(0x10004, "OPTION_SHOWFPS");
        optionNames.put(0x10005, "OPTION_DEBUG");
        optionNames.put(0x10006, "OPTION_DISPLAYMODE");
        optionNames.put(0x10007, "OPTION_PREEMPTMODE");
        optionNames.put(0x10008, "OPTION_AUTHMODE");
        optionNames.put(0x10009, "OPTION_LANGUAGE");

        optionNames.put(0x10010, "OPTION_USE_LELINKPLAYER");
        optionNames.put(0x10011, "OPTION_RESETPLAYERWHENMIRROR");
        optionNames.put(0x10012, "OPTION_REVERSECONTROL");
        optionNames.put(0x10013, "OPTION_SERVERLISTENER");
        optionNames.put(0x10015, "OPTION_QRLISTENER");
        optionNames.put(0x20001, "OPTION_DMPLISTENER");
        optionNames.put(0x10016, "OPTION_ACTIVECONTROL");
        optionNames.put(0x10017, "OPTION_SERVERINFO");
        optionNames.put(0x10036, "OPTION_MINI_PROGRAM_QRLISTENER");


        actionNames.put(0x1001, "ACTION_PUBLISHSERVICE");
        actionNames.put(0x1002, "ACTION_STARTSERVER");
        actionNames.put(0x1003, "ACTION_STOPSERVER");
        actionNames.put(0x1004, "ACTION_CHANGEDEVICENAME");

        actionNames.put(0x2001, "ACTION_DMP_START");
        actionNames.put(0x2002, "ACTION_DMP_STOP");
        actionNames.put(0x2003, "ACTION_DMP_SEARCH");
        actionNames.put(0x2004, "ACTION_DMP_BROWSEDEVICE");
        actionNames.put(0x2005, "ACTION_DMP_BROWSEFOLDER");

    }


    /**
     * An unlisted code comes back as decimal text: 0x10014 yields 65556.
     */
    public static String getOptionName(int option) {
        if (optionNames.containsKey(option)) return optionNames.get(option);
        return "" + option;
    }

    public static String getActionName(int action) {
        if (actionNames.containsKey(action)) return actionNames.get(action);
        return "" + action;
    }

    /**
     * Reflectively calls the framework's static ActivityThread.currentActivityThread() and then
     * getApplication() on the result. Any failure is logged, and the method returns null.
     */
    public static Application getCurrentApplication() {
        Application application = null;
        try {
            Class activityThread = Class.forName("android.app.ActivityThread");
            Method m_currentActivityThread = activityThread.getMethod(
                    "currentActivityThread");
            Object o_currentActivityThread = m_currentActivityThread.invoke(null);
            Method m_getApplication = activityThread.getMethod("getApplication");
            application = (Application) m_getApplication.invoke(o_currentActivityThread);
        } catch (Exception e) {
            Logger2.warn2("APIFileUtil", e);
        }
        return application;
    }
}
