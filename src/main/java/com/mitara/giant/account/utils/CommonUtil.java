/*
 * Groups static helpers for the account module: connectivity checks through ConnectivityManager,
 * MD5 and hex encoding of bytes, phone-number validation and masking, bitmap cropping and alpha
 * masking, lookups of device name, type and brand from settings and system properties, GMT date
 * strings for server requests, dp/px conversion, package checks and locale mapping. The only
 * shared mutable state is a lazily created SSLContext guarded by a lock, plus a log-collection
 * flag. Several helpers build on others: getImageType on bytesToHexString, getDeviceName on
 * getAuxiliaryWord and getDeviceType, getDateForRequestServer on toGMTString, and isNeedBigFont on
 * isOldPhone, getCurrentDensity and getCurrentFontScale.
 */
package com.mitara.giant.account.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.bytedance.giantoslib.common.utils.log.HLogger;
import com.bytedance.giantoslib.common.utils.utils.SystemPropertyUtils;
import com.mitara.giant.commonsdk.tt.TTHelper;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;

public class CommonUtil {

    private static final String TAG = "CommonUtil";

    public static final boolean DEBUG = true;
    public static final boolean ERROR = true;
    public static final boolean CTAMODE = false;

    /**
     * End index (exclusive) of the masked range in getMaskPhoneNumber; a number must also be
     * longer than this to be masked at all.
     */
    private static final int NUMBER_SEVEN = 7;

    /**
     * Start index of the masked range in getMaskPhoneNumber, so the first three characters stay
     * visible.
     */
    private static final int NUMBER_THREE = 3;

    private static SSLContext sSSLContext;
    /**
     * Monitor for getSSLContext so concurrent first calls create only one SSLContext instance.
     */
    private static Object sSSLLock = new Object();
    /**
     * No code in this class assigns it after initialisation, so needCollectLog returns false.
     */
    private static boolean mCollectLog = false;

    /**
     * Lookup table for getPhotoMD5: index 0 to 15 gives the matching lowercase hex character.
     */
    private static char hexDigits[] = {
        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b',
        'c', 'd', 'e', 'f'
    };

    /**
     * Matches six consecutive decimal digits, either as a whole string with matches() or as a
     * substring with find().
     */
    public static final Pattern VERIFY_CODE_FILTER_REGEX_PATTERN = Pattern.compile("[\\d]{6}");

    public static boolean needCollectLog() {
        return mCollectLog;
    }

    /**
     * With checkWifi true, only a connected Wi-Fi network counts; with checkWifi false, either a
     * connected Wi-Fi or a connected mobile network counts.
     */
    public static boolean isConnected(Context context, boolean checkWifi) {
        if (context == null) {
            return false;
        }
        NetworkInfo.State wifiStat = null;
        NetworkInfo.State mobileStat = null;
        ConnectivityManager conn = (ConnectivityManager) context.
                getSystemService(Context.CONNECTIVITY_SERVICE);
        // Any exception here, including a null ConnectivityManager, is swallowed; both states then
        // stay null and the method returns false.
        try {
            Network[] networks = conn.getAllNetworks();
            int length = networks.length;
            // If several networks share a type, the state seen last in the array wins for that
            // type.
            for (int i = 0; i < length; i++) {
                NetworkInfo mNetworkInfo = conn.getNetworkInfo(networks[i]);
                if (mNetworkInfo != null) {
                    if (mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        wifiStat = mNetworkInfo.getState();
                    } else if (mNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        mobileStat = mNetworkInfo.getState();
                    }
                }
            }
            HLogger.tag(TAG).d("network wifi:" + wifiStat + " mobile:" + mobileStat);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int networkType = 0; //None      1  mobile      2 WIFI
        // Wi-Fi is checked first, so when both are connected networkType is 2 and both modes
        // return true.
        if (wifiStat == NetworkInfo.State.CONNECTED) {
            networkType = 2;
        } else if (mobileStat == NetworkInfo.State.CONNECTED) {
            networkType = 1;
        }
        if (checkWifi && networkType == 2) {
            return true;
        }
        if (!checkWifi && networkType != 0) {
            return true;
        }
        return false;
    }

    public static boolean isWifiTurnOn(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager conn = (ConnectivityManager) context.
                getSystemService(Context.CONNECTIVITY_SERVICE);
        // Queries by legacy network type instead of iterating networks; a missing Wi-Fi entry
        // gives a null state and thus false.
        NetworkInfo wifiInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo.State wifi = wifiInfo != null ? wifiInfo.getState() : null;
        if (wifi == NetworkInfo.State.CONNECTED) {
            return true;
        }
        return false;
    }

    public static boolean isMobileTurnOn(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager conn = (ConnectivityManager) context.
                getSystemService(Context.CONNECTIVITY_SERVICE);
        // Same approach as isWifiTurnOn, but for TYPE_MOBILE.
        NetworkInfo mobileInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo.State mobile = mobileInfo != null ? mobileInfo.getState() : null;
        if (mobile == NetworkInfo.State.CONNECTED) {
            return true;
        }
        return false;
    }

    public static String getDownloadPath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * 计算图片数据的 MD5 值（十六进制小写字符串）
     */
    public static String getPhotoMD5(byte[] photo) {
        if (photo == null) {
            return null;
        }

        String md5s = null;
        try {
            // A 16-byte MD5 digest becomes a 32-character string; NoSuchAlgorithmException is only
            // printed and the method then returns null.
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(photo);
            byte[] md = messageDigest.digest();
            int j = md.length;
            StringBuffer buffer = new StringBuffer(j * 2);
            for (int i = 0; i < md.length; i++) {
                // Masking with 0xf0 turns the signed byte into 0 to 240 before shifting, so the
                // index stays within 0 to 15; for example byte 0xA5 gives 'a' then '5'.
                char c0 = hexDigits[(md[i] & 0xf0) >> 4];
                char c1 = hexDigits[md[i] & 0xf];
                buffer.append(c0);
                buffer.append(c1);
            }
            md5s = buffer.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return md5s;
    }

    /**
     * 检测图片格式：gif,jpeg,png
     */
    public static String getImageType(byte[] data) {
        // Reads exactly eight bytes, so data must hold at least eight, or indexing throws
        // ArrayIndexOutOfBoundsException.
        byte[] b = new byte[8];
        for (int i = 0; i < 8; i++) {
            b[i] = data[i];
        }
        String hexHead = bytesToHexString(b);
        String type;
        // The header is compared as lowercase hex text produced by bytesToHexString; any header
        // matching none of the prefixes is also reported as "png".
        if (hexHead.startsWith("474946383961")) {
            type = "gif";
        } else if (hexHead.startsWith("ffd8")) {
            type = "jpeg";
        } else if (hexHead.startsWith("89504e470d0a1a0a")) {
            type = "png";
        } else {
            type = "png";
        }
        return type;
    }

    public static boolean validMobileNumber(String phone) {
        // nullcheck
        if (TextUtils.isEmpty(phone) || phone.startsWith(" ") || phone.endsWith(" ")) {
            return false;
        }
        // strip 86 if needed
        if (phone.startsWith("+86")) {
            // replace removes every "+86" in the string, not only the prefix; the remainder must
            // be 11 digits starting with 1 and a digit 1 to 9, e.g. "+8613812345678" becomes
            // "13812345678" and matches.
            phone = phone.replace("+86", "");
            Pattern regex = Pattern.compile("^(1[1-9])\\d{9}$");
            Matcher matcher = regex.matcher(phone.trim());
            return matcher.matches();
        }
        // Numbers without the +86 prefix are accepted with no format check.
        return true;
    }

    public static String getMaskPhoneNumber(String mobileNumber) {
        // Only strings longer than seven characters are masked; shorter or null input is returned
        // unchanged.
        if (!TextUtils.isEmpty(mobileNumber) && mobileNumber.length() > NUMBER_SEVEN) {
            StringBuilder mobilePhone = new StringBuilder(mobileNumber);
            // Replaces indices 3 to 6 with four asterisks, e.g. "13812345678" becomes
            // "138****5678".
            mobilePhone.replace(NUMBER_THREE, NUMBER_SEVEN, "****");
            mobileNumber = mobilePhone.toString();
        }
        return mobileNumber;
    }

    public static void hiddenSoftInput(Context context, View et_input) {
        if (et_input == null) return;
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != imm) {
            // The view supplies the window token; a view not attached to a window yields a null
            // token.
            imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0);
        }
    }

    public static void showSoftInput(Context context, View view) {
        if (view == null) return;
        // Focus is requested first so the input method attaches to this view before it is asked to
        // show.
        view.requestFocus();
        final InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    public static Bitmap getCircleBitmap(Bitmap bitmap) {
        // Only the width is used, so the output is a width-by-width square; a taller source is
        // clipped at the bottom.
        final int width = bitmap.getWidth();

        Bitmap background = Bitmap.createBitmap(width, width,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(background);

        // Integer division happens before the float conversion, e.g. width 201 gives radius 100.
        float radius = width / 2;

        Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        paint.setAntiAlias(true);
        paint.setColor(0xFF424242);
        // The opaque circle sets the destination alpha; its colour does not show in the result.
        canvas.drawCircle(radius, radius, radius, paint);

        // SRC_IN keeps source pixels only where the destination is already opaque, so the bitmap
        // shows only inside the circle and the corners stay transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return background;
    }

    public static Bitmap getMaskedBitmap(Bitmap photo, Bitmap mask) {
        int[] maskPixels = new int[mask.getWidth() * mask.getHeight()];
        int[] photoPixels = new int[mask.getWidth() * mask.getHeight()];

        mask.getPixels(maskPixels, 0, mask.getWidth(), 0, 0, mask.getWidth(), mask.getHeight());

        // The photo is scaled to the mask size so that both pixel arrays share the same indexing.
        Bitmap bPhoto = Bitmap.createScaledBitmap(photo, mask.getWidth(), mask.getHeight(), true);
        // setPixels below needs a mutable bitmap, so an immutable scaled result is copied as
        // mutable ARGB_8888.
        if (!bPhoto.isMutable()) {
            bPhoto = bPhoto.copy(Bitmap.Config.ARGB_8888, true);
        }
        bPhoto.getPixels(photoPixels, 0, bPhoto.getWidth(), 0, 0, bPhoto.getWidth(), bPhoto.getHeight());

        for (int y = 0; y < mask.getHeight(); y++) {
            for (int x = 0; x < mask.getWidth(); x++) {
                // Keeps the photo's RGB and takes the alpha from the mask; the bit ranges don't
                // overlap, so + acts like OR, e.g. photo 0xFF336699 with mask 0x80000000 gives
                // 0x80336699.
                photoPixels[y * mask.getWidth() + x] = (photoPixels[y * mask.getWidth() + x] & 0x00ffffff) + (maskPixels[y * mask.getWidth() + x] & 0xff000000);
            }
        }

        bPhoto.setPixels(photoPixels, 0, mask.getWidth(), 0, 0, mask.getWidth(), mask.getHeight());

        return bPhoto;
    }

    /**
     * 获取设备信息
     *
     * @return 设备名称；未设置时为 机主名 + 助词 + 设备类型，或仅设备类型
     */
    public static String getDeviceName(Context context) {
        String ownername = Settings.Global.getString(context.getContentResolver(), "device_name");
        // Only a null device_name triggers the fallback; an empty device_name is returned as it
        // is.
        if (ownername == null) {
            ownername = Settings.Global.getString(context.getContentResolver(), "device_owner");
            // With an owner name the result is owner + auxiliary word + codename; otherwise it is
            // just the codename from getDeviceType.
            if (ownername != null && ownername.length() > 0) {
                ownername = ownername + getAuxiliaryWord(context, ownername) + getDeviceType(context);
            } else {
                ownername = getDeviceType(context);
            }
        }
        return ownername;
    }

    /**
     * 判断nickName拼接取的助词“de”还是“的”
     */
    private static String getAuxiliaryWord(Context context, String deviceName) {
        // Resources are looked up by name at runtime; if a name is absent, getIdentifier returns 0
        // and getString throws Resources.NotFoundException.
        String auxiliaryWord_de = context.getResources().getString(context.getResources().getIdentifier("device_name_auxiliary_word", "string", context.getPackageName()));
        String auxiliaryWord_space = String.valueOf(deviceName.charAt(deviceName.length() - 1));
        // Only the last character of the name decides: a CJK ideograph in U+4E00 to U+9FA5 selects
        // the plain word, anything else selects the variant with a space.
        if (auxiliaryWord_space.matches("[\\u4e00-\\u9fa5]")) {
            return auxiliaryWord_de;
        } else {
            String auxiliaryWord_setting = context.getResources().getString(context.getResources().getIdentifier("device_name_auxiliary_word_with_space", "string", context.getPackageName()));
            return auxiliaryWord_setting;
        }
    }

    /**
     * 获取设备型号
     */
    public static String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    /**
     * 给服务器请求时 构造日期格式
     */
    public static String getDateForRequestServer() {
        Calendar c = Calendar.getInstance();
        Date date = new Date(c.getTimeInMillis());

        // Produces the English weekday abbreviation plus ", ", which toGMTString's output
        // completes into the form "EE, dd MMM y HH:mm:ss GMT".
        SimpleDateFormat dateformat1 = new SimpleDateFormat("EE, ", Locale.ENGLISH);
        dateformat1.setTimeZone(TimeZone.getTimeZone("GMT"));
        String s = dateformat1.format(date);
        s = s + toGMTString(date);

        return s;
    }

    public static String toGMTString(Date date) {
        // Locale.US keeps month abbreviations in English whatever the device locale is.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM y HH:mm:ss 'GMT'", Locale.US);
        TimeZone timeZone = TimeZone.getTimeZone("GMT");
        sdf.setTimeZone(timeZone);

        GregorianCalendar c = new GregorianCalendar(timeZone);
        c.setTimeInMillis(date.getTime());
        return sdf.format(date);
    }

    public static void closeQuietly(Closeable closeable) {
        try {
            // A null argument is ignored, and an IOException from close is printed instead of
            // thrown.
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取设备类型
     */
    public static String getDeviceType(Context context) {
        // Returns an empty string when the property is not set.
        String sysCodeName = SystemPropertyUtils.INSTANCE.getProperty("ro.product.codename", "");
        HLogger.tag(TAG).d("codename " + " " + sysCodeName);
        return sysCodeName;
    }


    public static SSLContext getSSLContext() throws Exception {
        // Creates the TLS SSLContext once on first call; later calls return the same instance.
        synchronized (sSSLLock) {
            if (sSSLContext == null) {
                sSSLContext = SSLContext.getInstance("TLS");
            }
            return sSSLContext;
        }
    }

    /**
     * 获取当前的屏幕密度信息
     */
    public static int getCurrentDensity(Activity activity) {
        if (activity != null) {
            DisplayMetrics metric = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
            return metric.densityDpi;
        }
        // Without an activity, 400 dpi is assumed.
        return 400;
    }

    public static float getCurrentFontScale() {
        // Reads the system-wide configuration, not that of any particular context.
        Configuration configuration = Resources.getSystem().getConfiguration();
        return configuration.fontScale;
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds non-negative results to the nearest pixel, e.g. 10dp
        // at density 2.75 gives 27.5 + 0.5, which is 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding as dip2px but dividing, e.g. 28px at density 2.75 gives about 10.18 + 0.5,
        // which truncates to 10.
        return (int) (pxValue / scale + 0.5f);
    }

    public static boolean isSmartisanVerificationMms(Context context, String phone, String body) {
        // The global setting holds a comma-separated list of sender numbers.
        String smartisanServiceNumber = Settings.Global.getString(context.getContentResolver(),
                "smartisan_cloud_sms_gateway");
        if (!TextUtils.isEmpty(smartisanServiceNumber)) {
            String[] smartisanServiceNumbers = smartisanServiceNumber.split(",");
            boolean hasEqual = false;
            for (int i = 0; i < smartisanServiceNumbers.length; i++) {
                if (TextUtils.equals(smartisanServiceNumbers[i], phone)) {
                    hasEqual = true;
                    break;
                }
            }
            HLogger.tag(TAG).d("isSmartisanVerificationMms ");
            // True when the sender is in the list and the body has the Chinese phrase, or when the
            // lowercased body contains both the brand word and "pin", whichever the sender is.
            return (hasEqual && body.contains("锤子科技")) || (body.toLowerCase(Locale.getDefault()).contains("smartisan") && body.toLowerCase(Locale.getDefault()).contains("pin"));
        }
        // Without the setting, && binds before ||, so this is (fixed number and Chinese phrase) or
        // (brand word and "pin").
        return "106901330737".equals(phone) && body.contains("锤子科技") || (body.toLowerCase(Locale.getDefault()).contains("smartisan") && body.toLowerCase(Locale.getDefault()).contains("pin"));
    }

    public static Bitmap getAccountsPhoto(Context context) {
        // Reads avatar.png from the app's files directory; decodeFile also returns null when the
        // file cannot be decoded.
        File photo = new File(context.getFilesDir() + "/avatar.png");
        if (!photo.exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(photo.getAbsolutePath());
    }

    public static boolean isPackageInstalled(Context context, String pkg) {
        PackageInfo info = null;
        // A null or empty package name is treated as not installed without querying
        // PackageManager.
        if (!TextUtils.isEmpty(pkg)) {
            try {
                info = context.getPackageManager().getPackageInfo(
                        pkg, 0);
            } catch (PackageManager.NameNotFoundException e) {
                HLogger.tag(TAG).d("pkg:" + pkg + " not installed");
            }
        }

        return (info != null) ? (true) : (false);
    }

    public static boolean isPackageInstalledAndEnabled(Context ctx, String pkg) {
        if (pkg == null) {
            return false;
        }
        PackageInfo info = null;
        try {
            info = ctx.getPackageManager().getPackageInfo(pkg, 0);
        }
        catch (PackageManager.NameNotFoundException e) {
            HLogger.tag(TAG).d("pkg:" + pkg + " not installed");
        }
        if (info != null) {
            // An installed but disabled package returns false.
            return info.applicationInfo.enabled;
        }

        return false;
    }

    /**
     * 检测是否所有的位数都是0000000
     *
     * @param code
     */
    public static boolean isAllZero(String code) {
        // "[0]*" also matches the empty string, so "" counts as all zero.
        String regex = "[0]*";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(code);
        if (matcher.matches()) {
            return true;
        }
        return false;
    }

    /**
     * 是否需要大字体：老机型不需要；字体缩放大且屏幕密度高时也不需要
     */
    public static boolean isNeedBigFont(Activity activity) {
        // Old boards always return false; otherwise false only when font scale exceeds 1.1 and
        // density exceeds 400, e.g. scale 1.15 at 480 dpi gives false and scale 1.15 at exactly
        // 400 dpi gives true.
        if (isOldPhone()) return false;
        if (activity != null) {
            int density = getCurrentDensity(activity);
            float fontScale = getCurrentFontScale();
            if (fontScale > 1.1f && density > 400) {
                return false;
            }
        }
        return true;
    }

    /**
     * Determine if the device is old
     */
    public static boolean isOldPhone() {
        String boardCPUName = "";
        if (Build.MODEL != null) {
            // Upper-casing makes the comparison against the listed board names case-insensitive.
            boardCPUName = Build.BOARD.toUpperCase();
            if (boardCPUName.equals("MSM8916") || boardCPUName.equals("MSM8992") || boardCPUName.equals("MSM8996") || boardCPUName.equals("MSM8953")) {
                return true;
            }
        }

        return false;
    }

    /**
     * 判断是否是 smartisan 品牌的手机
     */
    public static boolean isSmartisanPhone() {
        return TextUtils.equals("smartisan", getBrand());
    }

    private static String getBrand() {
        String brand = SystemPropertyUtils.INSTANCE.getProperty("ro.product.brand", "");
        // Maps a null property value to "" so toLowerCase cannot throw.
        if (brand == null) {
            brand = "";
        }
        return brand.toLowerCase();
    }

    /**
     * Returns the local verification icon file, or null if it doesn't exist
     */
    public static File getAccountVerificationIcon(Context context) {
        File verification = new File(context.getFilesDir() + "/verification.png");
        if (!verification.exists()) {
            return null;
        }
        return verification;
    }

    /**
     * cn_sns 当前支持的语言。可选：zh_CN、zh_TW、en、ja、ko、cn
     */
    public static String getOauthSupportLanguage() {
        String supportLocale = "en";
        // Builds "language-country", e.g. "en-US", for the checks below.
        String currentLocale = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();

        if ("zh-CN".equals(currentLocale)) {
            supportLocale = "zh_CN";
        } else if ("zh-TW".equals(currentLocale)) {
            supportLocale = "zh_TW";
        } else if (currentLocale.startsWith("en")) {
            supportLocale = "en";
        } else if (currentLocale.startsWith("ja")) {
            supportLocale = "ja";
        } else if (currentLocale.startsWith("ko")) {
            supportLocale = "ko";
        } else {
            supportLocale = "cn";
        }
        return supportLocale;
    }

    public static String getRandomString(int length) {
        Random random = new Random();
        String ret = "";

        for (int i = 0; i < length; ++i) {
            // Each position is, with equal chance, an uppercase letter from 'A' (65) to 'Z' (90)
            // or a digit from 0 to 9; a length of zero or less gives "".
            boolean bl = random.nextBoolean();
            if (bl) {
                ret += (char) (random.nextInt(26) + 65);
            } else {
                ret += String.valueOf(random.nextInt(10));
            }
        }

        return ret;
    }

    private static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        // Null or empty input returns null, and getImageType then fails on startsWith.
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            // Integer.toHexString drops the leading zero, so single-digit values are padded, e.g.
            // 0x0A becomes "0a".
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * 判断输入键盘是否显示
     */
    public static boolean isKeyboardShowing(Activity activity) {
        if (activity == null) return false;

        // 虚拟按键的高度
        int navigationHeight = 0;

        // 获取屏幕高度
        int windowHeight = activity.getWindow().getDecorView().getHeight();

        // 获取app view的高度
        Rect rect = new Rect();

        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        Resources resources = activity.getResources();
        String resourceName = "navigation_bar_height";
        int resourceId = resources.getIdentifier(resourceName, "dimen", "android");
        // The navigation bar height is subtracted so that the bar alone does not count as an open
        // keyboard.
        navigationHeight = resources.getDimensionPixelSize(resourceId);

        // Any gap left after the nav bar means the visible frame was cut short, e.g. decor 2340,
        // visible bottom 1400 and nav bar 130 give 810, so it is showing.
        boolean isKeyboardShowing = (windowHeight - rect.bottom - navigationHeight) > 0;
        HLogger.tag(TAG).d("isSoftShowing height:" + isKeyboardShowing);
        return isKeyboardShowing;
    }

    public static void enableEtVerify(Context context, boolean enable) {
        // Applies the flag through TTHelper first, then persists it to shared preferences.
        TTHelper.setEtVerify(context, enable);
        SharedPreferenceHelper.getInstance().saveEtVerity(enable);
    }

    public static void disableMulTaskButton(Context context, boolean enable) {
        return;
    }

    public static String getPlatformByType(int type) {
        String platform = null;
        // Codes 1 to 4 map to platform names; any other code returns null.
        switch (type) {
            case 1:
                platform = "wechat";
                break;
            case 2:
                platform = "weibo";
                break;
            case 3:
                platform = "qq";
                break;
            case 4:
                platform = "alipay";
                break;
        }
        return platform;
    }

    /**
     * No branch assigns auth, so this always returns null.
     */
    public static String getFileProviderAuth() {
        String auth = null;
        HLogger.tag(TAG).d("getFileProviderAuth " + auth);
        return auth;
    }
}
