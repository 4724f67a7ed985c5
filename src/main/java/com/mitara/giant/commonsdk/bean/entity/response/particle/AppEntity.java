/*
 * Describes one app in either of two forms: as listed by the server, with package, version,
 * download and checksum details, or as a local file or installed app that the client shows and
 * manages. The server fields start as empty strings or zero. The local file fields start as null
 * and the local app flags as false until their setters run.
 */
package com.mitara.giant.commonsdk.bean.entity.response.particle;

import android.graphics.drawable.Drawable;

import com.google.gson.annotations.SerializedName;

public class AppEntity extends BaseEntity {

    private String name = "";

    /**
     * package is a Java keyword, so this annotation maps the JSON key package onto pkg, and the
     * getter and setter use the name pkg.
     */
    @SerializedName("package")
    private String pkg = "";

    private String version = "";
    private int version_code = 0;
    private String logo = "";
    private int icon_res = 0;
    private long filesize = 0;
    private String download_url = "";
    private String md5 = "";

    private boolean isSystemApp = false;

    private String category = "";//分类

    private String recmd_brief = "";//推荐内容，描述。

    /**
     * The fields from here down have no initializer, so their getters return null, 0 or false
     * until set, unlike the server fields above.
     */
    private String fileName; // 文件名, 本地文件管理专用, 包括apk, 图片, 视频等。
    /**
     * Holds a Drawable object rather than a text address like logo, so it is set on the device and
     * not read from text.
     */
    private Drawable apkIcon;
    private String filePath; // 本地文件管理专用, 包括apk, 图片, 视频等。
    private String formatFileSize; // 本地文件管理专用, 格式化后的文件大小
    private long lastTime; // 本地文件管理专用, 上次修改时间。


    // for local application
    private boolean isShowUninstall;
    /**
     * These flags, with isShowUninstall above, default to false and change only through their
     * setters.
     */
    private boolean isUninstalling;
    private boolean isUploading;
    private boolean isInstalled;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the value read from the JSON key package, or an empty string when nothing set it.
     */
    public String getPkg() {
        return pkg;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getVersion_code() {
        return version_code;
    }

    public void setVersion_code(int version_code) {
        this.version_code = version_code;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getIcon_res() {
        return icon_res;
    }

    public void setIcon_res(int icon_res) {
        this.icon_res = icon_res;
    }

    /**
     * Returns the size exactly as stored. formatFileSize holds any readable form separately and is
     * not derived from this value here.
     */
    public long getFilesize() {
        return filesize;
    }

    public void setFilesize(long filesize) {
        this.filesize = filesize;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public boolean isSystemApp() {
        return isSystemApp;
    }

    public void setSystemApp(boolean systemApp) {
        isSystemApp = systemApp;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getRecmd_brief() {
        return recmd_brief;
    }

    public void setRecmd_brief(String recmd_brief) {
        this.recmd_brief = recmd_brief;
    }


    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Drawable getApkIcon() {
        return apkIcon;
    }

    public void setApkIcon(Drawable apkIcon) {
        this.apkIcon = apkIcon;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Nothing in this class keeps this text in step with filesize, so the caller must set both.
     */
    public String getFormatFileSize() {
        return formatFileSize;
    }

    public void setFormatFileSize(String formatFileSize) {
        this.formatFileSize = formatFileSize;
    }

    public long getLastTime() {
        return lastTime;
    }

    /**
     * Stores the value as given and does no unit conversion.
     */
    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public boolean isShowUninstall() {
        return isShowUninstall;
    }

    public void setShowUninstall(boolean showUninstall) {
        isShowUninstall = showUninstall;
    }

    public boolean isUninstalling() {
        return isUninstalling;
    }

    public void setUninstalling(boolean uninstalling) {
        isUninstalling = uninstalling;
    }

    public boolean isUploading() {
        return isUploading;
    }

    public void setUploading(boolean uploading) {
        isUploading = uploading;
    }

    public boolean isInstalled() {
        return isInstalled;
    }

    /**
     * Only stores the flag and does not check the device for the package.
     */
    public void setInstalled(boolean installed) {
        isInstalled = installed;
    }


}
