/*
 * Static date helpers that classify an epoch-millisecond instant against the current clock (today,
 * yesterday, this week, this month), parse and format dates with SimpleDateFormat, and render a
 * duration as a Chinese day/hour/minute/second string. The calendar checks format both instants
 * with the same pattern in the default time zone and compare the strings. formatTimeUUl chains the
 * checks in the order today, yesterday, this week, and falls back to a yyyy-MM-dd date when none
 * match. Each call builds its own SimpleDateFormat, so no formatter instance is shared between
 * calls.
 */
package com.mitara.giant.commonsdk.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.jetbrains.annotations.Nullable;

public class DateUtil {

    public static final int TWO_SECOND = 2000;

    public static final int SECOND_TO_MILLISECOND = 1000;

    public static final String FORMAT_YYYY_MM_DD = "yyyy-MM-dd";

    public static final String FORMAT_YYYY_MM = "yyyy-MM";

    public static final String FORMAT_HH_MM_SS_AA = "hh:mm:ss a";

    /**
     * Unit suffixes that realFormat appends for seconds and minutes.
     */
    private static final String ONE_SECOND_AGO = "秒";

    private static final String ONE_MINUTE_AGO = "分钟";

    public static final String FORMAT_HH_MM_SS_AA_CHINA = "hh时mm分ss秒";

    public static final String FORMAT_YYYY_MM_DD_HH_MM = "yyyy-MM-dd HH:mm";

    public static final String FORMAT_YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";

    public static boolean isToday(String content) {
        // Null or empty text returns false before any parsing is attempted.
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_YYYY_MM_DD_HH_MM_SS);
        try {
            // Text must match yyyy-MM-dd HH:mm:ss; unparsable input is caught and yields false
            // rather than throwing.
            return isToday(sdf.parse(content).getTime());
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isToday(long time) {
        return isThisTime(time, FORMAT_YYYY_MM_DD);
    }

    /**
     * WEEK_OF_YEAR is compared for instants less than seven days apart, and week boundaries follow
     * the default locale's first day of the week.
     */
    public static boolean isThisWeek(long time) {
        // The current week is read before setTime overwrites the calendar. The seven-day bound
        // keeps the same week number from a different year from matching: week 10 of last year is
        // far more than seven days away.
        Calendar calendar = Calendar.getInstance();
        long now = calendar.getTimeInMillis();
        int currentWeek = calendar.get(Calendar.WEEK_OF_YEAR);
        calendar.setTime(new Date(time));
        int paramWeek = calendar.get(Calendar.WEEK_OF_YEAR);
        return paramWeek == currentWeek && Math.abs(now - time) < 7L * 24 * 60 * 60 * 1000;
    }

    public static boolean isThisMonth(long time) {
        return isThisTime(time, FORMAT_YYYY_MM);
    }

    /**
     * Formats both the given instant and now with the pattern and compares the text. With yyyy-MM,
     * any two instants in the same calendar month of the same year give equal strings.
     */
    private static boolean isThisTime(long time, String pattern) {
        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);

        String currentTime = sdf.format(date);
        String paramTime = sdf.format(new Date());
        return currentTime.equals(paramTime);
    }

    /**
     * Returns epoch millis for timeStr parsed with format. A parse failure or a null argument is
     * caught and returns 0, so 0 doubles as the failure value.
     */
    public static long parseTime(String format, String timeStr) {
        try {
            Date date = new SimpleDateFormat(format).parse(timeStr);
            if (date != null) {
                return date.getTime();
            }
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String formatTime(String format, long timeMillis) {
        // The English locale fixes text fields such as AM/PM and month names regardless of the
        // device locale; the time zone stays the default.
        return new SimpleDateFormat(format, Locale.ENGLISH).format(timeMillis);
    }

    public static boolean isYesterday(Long time) {
        // A time of 0 short-circuits to false.
        if (time == 0)
            return false;
        SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd");
        String getDate = simple.format(new Date(time));
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Subtracts one calendar day from now, so the comparison follows month and year rollover.
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return getDate.equals(simple.format(calendar.getTime()));
    }

    public static String getDayofWeek(Long CreateTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date date = null;
        try {
            // Round-trips the instant through yyyy-MM-dd to truncate it to the start of its day in
            // the default zone.
            date = sdf.parse(formatTime(FORMAT_YYYY_MM_DD, CreateTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // EEEE gives the full weekday name in the default locale.
        sdf = new SimpleDateFormat("EEEE");
        return sdf.format(date);
    }

    public static boolean isSameDay(Long date, Long date2) {
        // If either argument is null the result is false; otherwise both are compared as
        // yyyy-MM-dd strings.
        if (date == null || date2 == null) {
            return false;
        }
        Date date1 = new Date(date);
        Date date21 = new Date(date2);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date1).equals(sdf.format(date21));
    }

    public static String format(long time) {
        return realFormat(time);
    }

    /**
     * Treats time as a duration in milliseconds. For example, 125000 gives 2分钟5秒; 3725000 gives
     * 01小时02分05秒; 90000000 gives 01天01小时00分00秒. Negative values fall into the first branch.
     */
    private static String realFormat(long time) {
        if (time < 60 * 1000) {
            return time / 1000 + ONE_SECOND_AGO;
        } else if (time < 60 * 60 * 1000) {
            // Minutes and seconds are not zero-padded in this branch, unlike the hour and day
            // branches.
            return time / (60 * 1000) + ONE_MINUTE_AGO + time % (60 * 1000) / 1000 + ONE_SECOND_AGO;
        } else if (time < 24 * 60 * 60 * 1000) {
            return String.format(Locale.ENGLISH, "%02d小时%02d分%02d秒", time / (60 * 60 * 1000),
                    time % (60 * 60 * 1000) / (60 * 1000), time % (60 * 1000) / 1000);
        } else {
            // Below two days the day count is padded to two digits ("01"); from two days up it is
            // printed unpadded, e.g. "3天".
            boolean second = time < 2 * 24 * 60 * 60 * 1000;
            return String.format(Locale.ENGLISH, second ? "%02d天%02d小时%02d分%02d秒" : "%d天%02d小时%02d分%02d秒",
                    time / (24 * 60 * 60 * 1000), time % (24 * 60 * 60 * 1000) / (60 * 60 * 1000),
                    time % (60 * 60 * 1000) / (60 * 1000), time % (60 * 1000) / 1000);
        }
    }

    @Nullable
    public static String formatTimeUUl(long timeMillis) {
        // 调用日期格式化类
        if (DateUtil.isToday(timeMillis)) {
            return "今天";
        }
        if (DateUtil.isYesterday(timeMillis)) {
            return "昨天";
        }
        if (DateUtil.isThisWeek(timeMillis)) {
            return DateUtil.getDayofWeek(timeMillis);
        }
        return DateUtil.formatTime(DateUtil.FORMAT_YYYY_MM_DD, timeMillis);
    }
}
