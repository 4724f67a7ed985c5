/*
 * File helpers for copying a bundled asset to a path, copying or moving files, and scanning
 * external MediaStore files for APK archives. copyAssets streams through the private
 * copyFile(InputStream, OutputStream), while moveFile falls back to the public copyFile(File,
 * File) when a rename fails. findAllApkFile queries the content resolver, parses each APK that
 * still exists on disk with PackageManager, and builds one AppEntity per package name. Copy and
 * move failures are reported as false; findAllApkFile has no catch, so exceptions from the query
 * or parsing propagate to the caller.
 */
package com.mitara.giant.commonsdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.bytedance.giantoslib.common.utils.log.HLogger;
import com.mitara.giant.commonsdk.bean.entity.response.particle.AppEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class FileUtil {

    /**
     * Returns true when the asset was copied or the target already exists, and false on any
     * IOException, including a missing asset.
     */
    public static boolean copyAssets(Context context, String assetsFilePath, String filePath) {
        AssetManager am = context.getAssets();
        InputStream in = null;
        OutputStream out = null;
        try {
            in = am.open(assetsFilePath);
            // an existing target file is left untouched
            File newFile = new File(filePath);
            if (!newFile.exists()) {
                // The stream is assigned to out before copying, so the finally block closes it
                // even if the copy throws.
                out = new FileOutputStream(newFile);
                return copyFile(in, out);
            }
            return true;
        } catch (IOException e) {
            HLogger.tag().e(e, "Failed to copy asset file: test.apk");
        } finally {
            // Both streams are closed in finally, and errors during close are ignored, so a close
            // failure never changes the result.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // NOOP
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // NOOP
                }
            }
        }
        return false;
    }

    /**
     * Copies through a 1 KB buffer until read returns -1. It only returns true; failures surface
     * as IOException. Neither stream is closed here, because the caller owns them.
     */
    private static boolean copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return true;
    }

    /**
     * Overwrites targetFile through a 512 KB buffer. The nested finally blocks close output and
     * then input even when the copy throws. Any IOException, such as a missing source, yields
     * false.
     */
    public static boolean copyFile(File sourceFile, File targetFile) {
        try {
            FileInputStream input = new FileInputStream(sourceFile);
            try {
                FileOutputStream output = null;
                try {
                    output = new FileOutputStream(targetFile);
                    byte[] buffer = new byte[1024 * 512];
                    int read;
                    while ((read = input.read(buffer)) != -1) {
                        output.write(buffer, 0, read);
                    }
                } finally {
                    if (output != null) {
                        output.close();
                    }
                }
            } finally {
                input.close();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean moveFile(File sourceFile, File targetFile) {
        // An existing target is never overwritten; the method returns false without touching
        // either file.
        boolean success = !targetFile.exists();
        if (success) {
            // renameTo is tried first because it avoids copying data; it can fail, for example,
            // across filesystems.
            success &= sourceFile.renameTo(targetFile);
            if (!success) {
                success = copyFile(sourceFile, targetFile);
                if (success) {
                    // If the delete fails after a successful copy, the data exists in both places
                    // and the result is false.
                    success &= sourceFile.delete();
                }
            }
        }
        return success;
    }

    public static Map<String, AppEntity> findAllApkFile(Context context) {
        // Keyed by package name, so when several archives share a package, the last row visited
        // replaces the earlier ones.
        Map<String, AppEntity> map = new HashMap<>();
        String[] thumbColumns = new String[]{MediaStore.Files.FileColumns.DATA};
        Uri uri = MediaStore.Files.getContentUri("external");
        // Despite its name, this string is passed as the selection (WHERE clause), not a sort
        // order. It keeps non-empty files whose MIME type is the APK type or whose path ends in
        // .apk, .apk.1 or .apk.1.1.
        String sortOrder = MediaStore.Files.FileColumns.SIZE + "!=0";
        sortOrder += " AND (" + MediaStore.Files.FileColumns.MIME_TYPE + " == " +
                "'application/vnd.android.package-archive'" + " OR " + MediaStore.Files.FileColumns.DATA +
                " LIKE '%.apk.1'" + " OR " + MediaStore.Files.FileColumns.DATA +
                " LIKE '%.apk'" + " OR " + MediaStore.Files.FileColumns.DATA +
                " LIKE '%.apk.1.1'" + ")";
        // try-with-resources closes the cursor; a null cursor leaves the map empty.
        try (Cursor cursor = context.getContentResolver().query(uri, thumbColumns, sortOrder, null, null);) {
            if (cursor != null) {
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    int dataColumnIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                    String pathAndName = cursor.getString(dataColumnIndex);
                    File targetFile = new File(pathAndName);
                    // MediaStore rows can outlive their files, so rows for files that are gone are
                    // skipped.
                    if (targetFile.exists()) {
                        AppEntity appEntity = new AppEntity();
                        appEntity.setLastTime(targetFile.lastModified());
                        appEntity.setFileName(targetFile.getName());
                        String edPath = targetFile.getAbsolutePath();
                        PackageManager pkgManager = context.getPackageManager();
                        PackageInfo packageInfo = pkgManager.getPackageArchiveInfo(edPath, PackageManager.GET_ACTIVITIES);
                        // Archives that PackageManager cannot parse are skipped and never reach
                        // the map.
                        if (packageInfo != null) {
                            ApplicationInfo appInfo = packageInfo.applicationInfo;
                            // Archive info carries no install path, so both source dirs point at
                            // the file, letting loadIcon and loadLabel read resources from the
                            // archive.
                            appInfo.sourceDir = edPath;
                            appInfo.publicSourceDir = edPath;
                            appEntity.setApkIcon(appInfo.loadIcon(pkgManager));
                            String pkgName = packageInfo.packageName;
                            appEntity.setPkg(pkgName);
                            appEntity.setName(appInfo.loadLabel(pkgManager).toString());
                            appEntity.setFilePath(edPath);
                            appEntity.setVersion(packageInfo.versionName);
                            appEntity.setVersion_code(packageInfo.versionCode);
                            long fileLength = targetFile.length();
                            appEntity.setFormatFileSize(SizeConverter.BTrim.convert(fileLength));
                            appEntity.setFilesize(fileLength);
                            map.put(pkgName, appEntity);
                        }
                    }
                }
            }
        }
        return map;
    }
}
