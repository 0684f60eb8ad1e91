/*
 * Converts between Unix timestamps in seconds and formatted text, calendar fields, offsets and
 * differences. Every method takes or returns seconds and multiplies by 1000 only where it calls
 * SimpleDateFormat or Calendar, so callers must not pass milliseconds. Fields and formatting use
 * the default time zone and locale. The year and month differences come from calendar fields,
 * while the hour, minute and day differences come from elapsed seconds. outputStringTime builds
 * its relative labels on getDifferenceMinute, and getAgeString borrows month lengths from
 * getActualMaximum.
 */
package com.torbeto.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    /**
     * 日期格式：yyyy-MM-dd
     */
    public static final String DATE_PATTERN_SHORT = "yyyy-MM-dd";

    /**
     * 日期格式：yyyy-MM-dd HH:mm
     */
    public static final String DATE_PATTERN_LONG = "yyyy-MM-dd HH:mm";
    public static final String DATE_PATTERN_Point = "yyyy:MM:dd HH:mm:ss";

    /**
     * 取得当前时间戳（精确到秒）
     * 
     * @return UnixTimestamp
     */
    public static long timestamp() {
        long time = System.currentTimeMillis();
        // Integer division drops the milliseconds, e.g. 12999 ms gives 12 s.
        return time / 1000;
    }

    /** 获取当前日期长格式：yyyy-MM-dd HH:mm */
    public static String getCurrentDate() {
        return formatTimestamp(timestamp(), DATE_PATTERN_LONG);
    }

    /** 获取短日期格式：yyyy-MM-dd */
    public static String getShortDate(long timestamp) {
        return formatTimestamp(timestamp, DATE_PATTERN_SHORT);
    }

    /** 获取长日期格式：yyyy-MM-dd HH:mm */
    public static String getLongDate(long timestamp) {
        return formatTimestamp(timestamp, DATE_PATTERN_LONG);
    }

    /**
     * 使用指定格式格式化时间戳（精确到秒）
     * 
     * @param timestamp
     * @param pattern
     * @return
     */
    public static String formatTimestamp(long timestamp, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        // The seconds are scaled back to milliseconds, and the boxed long is accepted by
        // SimpleDateFormat as a Number.
        return sdf.format(timestamp * 1000);

    }

    public static String outputStringTime(long time) {
        String timeText = "";
        // This counts whole minutes from the given time to now. A time in the future gives a
        // negative count, which lands in the first branch.
        long minutes = getDifferenceMinute(time, timestamp());
        // Under an hour shows minutes, under 12 hours shows whole hours, and anything older shows
        // the short date.
        if (minutes < 60) {
            timeText = minutes + "分钟前";
        } else if (minutes / 60 < 12) {
            timeText = minutes / 60 + "小时前";
        } else {
            // For example, 800 minutes gives 800 / 60 = 13, which is 12 or more, so only the date
            // is shown.
            timeText = DateUtils.formatTimestamp(time, DATE_PATTERN_SHORT);
        }
        return timeText;

    }

    public static long getStringToDate(String dateText) {
        return getStringToDate(dateText, DATE_PATTERN_SHORT);
    }

    public static long getStringToDate(String dateText, String pattern) {

        SimpleDateFormat simpledateformat = new SimpleDateFormat(pattern);

        // This defaults to now, so text that fails to parse returns the current timestamp instead
        // of throwing.
        Date date = new Date();

        try {

            date = simpledateformat.parse(dateText);

        } catch (Exception exception) {

        }

        // The parsed milliseconds are truncated to seconds.
        return date.getTime() / 1000;
    }

    /**
     * 根据calendar中的字段进行计算
     * 
     * @param timestamp
     * @param dateattr
     * @return
     */
    public static int getCalendarField(long timestamp, int dateattr) {
        Calendar calendar = Calendar.getInstance();
        // The seconds are turned into milliseconds before the field is read in the default time
        // zone.
        calendar.setTimeInMillis(timestamp * 1000);
        return calendar.get(dateattr);
    }

    /**
     * 根据时间戳取得年
     * 
     * @param timestamp
     * @return
     */
    public static int getYear(long timestamp) {
        return getCalendarField(timestamp, Calendar.YEAR);
    }

    /**
     * 根据时间戳取得时
     * 
     * @param timestamp
     * @return
     */
    public static int getHour(long timestamp) {
        return getCalendarField(timestamp, Calendar.HOUR_OF_DAY);
    }

    /**
     * 根据时间戳取得月
     * 
     * @param timestamp
     * @return
     */
    public static int getMonth(long timestamp) {
        // Calendar.MONTH is zero-based, so January gives 0.
        return getCalendarField(timestamp, Calendar.MONTH);
    }

    /**
     * 根据时间取得日
     * 
     * @param timestamp
     * @return
     */
    public static int getDayOfMonth(long timestamp) {
        return getCalendarField(timestamp, Calendar.DATE);
    }

    /**
     * 根据时间戳取得星期
     * 
     * @param timestamp
     * @return
     */
    public static int getDayofWeek(long timestamp) {
        // Calendar numbers the days of the week from Sunday as 1 to Saturday as 7.
        return getCalendarField(timestamp, Calendar.DAY_OF_WEEK);
    }

    /**
     * 将指定时间字段按数字（val）调整后返回此时间
     * 
     * @param timestamp
     *            时间戳
     * @param field
     *            调整字段
     * @param val
     *            调整数字 ,负数为向前调整
     * @return 返回timestamp 的Date 按照 field 的规则移动 val 后的时间的时间戳（精确到秒）
     */
    public static long timestampAdd(long timestamp, int field, int val) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp * 1000);
        // Calendar.add carries into larger fields, so adding one day to the last day of a month
        // moves to the first of the next month.
        calendar.add(field, val);
        return calendar.getTimeInMillis() / 1000;
    }

    /**
     * 将时间戳按天调整
     * 
     * @param timestamp
     * @param val
     * @return
     */
    public static long timestampAddDay(long timestamp, int val) {
        return timestampAdd(timestamp, Calendar.DAY_OF_YEAR, val);
    }

    public static long getDifference(long timestampOlder,
            long timestampNewer, int field) {
        // The hour, minute and day cases use these elapsed seconds. The year and month cases
        // compare calendar fields instead.
        long timelong = timestampNewer - timestampOlder;
        long difference = 0;
        switch (field) {
        case Calendar.YEAR:
            // This counts year boundaries crossed, so one day from 31 December to 1 January gives
            // 1.
            difference = getYear(timestampNewer) - getYear(timestampOlder);
            break;
        case Calendar.MONTH:
            // For example, from month 10 of one year to month 1 of the next: 1 * 12 + 1 - 10 = 3.
            difference = (getYear(timestampNewer) - getYear(timestampOlder))
                    * 12 + getMonth(timestampNewer) - getMonth(timestampOlder);
            break;
        case Calendar.HOUR:
            // Integer division truncates, e.g. 7199 s gives 1 hour.
            difference = timelong / 3600;
            break;
        case Calendar.MINUTE:
            difference = timelong / 60;
            break;
        case Calendar.DATE:
        case Calendar.DAY_OF_YEAR:
        case Calendar.DAY_OF_WEEK:
            // For example, 172799 s gives 172799 / 3600 / 24 = 1 day.
            difference = timelong / 3600 / 24;
            break;
        default:
            // Any other field, such as Calendar.SECOND, throws here.
            throw new RuntimeException("不支持的时间差属性");
        }
        return difference;
    }

    public static long getDifferenceDay(long timestampOlder,
            long timestampNewer) {
        // Calendar.DAY_OF_MONTH has the same value as Calendar.DATE, so this takes the day case.
        return getDifference(timestampOlder, timestampNewer,
                Calendar.DAY_OF_MONTH);
    }

    public static long getDifferenceHour(long timestampOlder,
            long timestampNewer) {
        return getDifference(timestampOlder, timestampNewer,
                Calendar.HOUR);
    }

    public static long getDifferenceMinute(long timestampOlder,
            long timestampNewer) {
        return getDifference(timestampOlder, timestampNewer, Calendar.MINUTE);
    }

    /**
     * 在时间戳对应的日中取得时间中的field对应字段的最大值
     * 
     * @param timestamp
     * @param field
     * @return
     */
    public static int getActualMaximum(long timestamp, int field) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp * 1000);
        // This is the maximum for the month that holds the timestamp, e.g. DAY_OF_MONTH gives 29
        // for February in a leap year.
        return calendar.getActualMaximum(field);
    }

    /**
     * 使用最大的时间单位计算时间
     * 
     * @param fromTime
     * @param nowTime
     * @return
     */
    public static String getAgeString(long fromTime, long nowTime) {
        String msg = "";
        // An end time before the start time returns "尚未出生" without computing any parts.
        if (nowTime < fromTime) {
            msg = "尚未出生";
        } else {
            // Negative day and month gaps are borrowed from the larger unit. For example, from 20
            // January to 5 March of the same year: months 2 - 0 = 2, days 5 - 20 = -15, plus 31
            // days of January gives 16, and months become 1, so the text is "1个月16天".
            int age = getYear(nowTime) - getYear(fromTime);
            int ageMonth = getMonth(nowTime) - getMonth(fromTime);
            int ageDay = getDayOfMonth(nowTime) - getDayOfMonth(fromTime);

            // 处理日期
            if (ageDay < 0) {
                // fromTime 这个月的总天数
                ageDay += getActualMaximum(fromTime, Calendar.DAY_OF_MONTH);
                ageMonth--;
            }
            // 处理月份
            if (ageMonth < 0) {
                ageMonth += 12;
                age--;
            }
            if (age > 0) {
                msg = msg + age + "岁";
            }
            if (ageMonth > 0) {
                msg = msg + ageMonth + "个月";
            }
            if (ageDay > 0) {
                msg = msg + ageDay + "天";
            }
            // Equal dates add no parts, so the empty text becomes "出生".
            if (StringUtils.isEmpty(msg)) {
                msg = "出生";
            }
        }
        return msg;
    }
}
