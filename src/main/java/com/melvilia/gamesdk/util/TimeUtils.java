/*
 * Turns timestamps into short Chinese display strings. Three formatters parse text in the pattern
 * yyyy-MM-dd hh:mm:ss and print month-day, year or a Chinese month name, returning an empty string
 * when parsing fails. formatRelativeTime sorts the age of a Date into seconds, minutes, hours,
 * yesterday, days, months or years ago. The unit helpers chain integer divisions, each truncating,
 * with 30-day months and 12-month years.
 */
package com.melvilia.gamesdk.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TimeUtils {

    /**
     * Maps the two-digit text from the MM pattern to Chinese numerals; a key outside the map is
     * printed as digits.
     */
    private static Map<String, String> chineseMonthMap = new HashMap<String, String>() {{
        put("01", "一");
        put("02", "二");
        put("03", "三");
        put("04", "四");
        put("05", "五");
        put("06", "六");
        put("07", "七");
        put("08", "八");
        put("09", "九");
        put("10", "十");
        put("11", "十一");
        put("12", "十二");
    }};

    private static long toSeconds(long millis) {
        return millis / 1000L;
    }

    /**
     * 获取 月-日 格式的时间
     */
    public static String formatMonthDay(String time) {
        String result = "";
        try {
            SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            Date date = simpleFormat.parse(time);
            simpleFormat = new SimpleDateFormat("MM-dd");
            result = simpleFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String formatRelativeTime(Date createTime) {
        String timeStr = "";
        // A future date gives a negative elapsed time, which lands in the seconds bucket and shows
        // as 1 through the clamp; a null date throws NullPointerException.
        long elapsed = (new Date()).getTime() - createTime.getTime();
        long count = 1L;
        if (elapsed < 1000L * 60L) {
            count = toSeconds(elapsed);
            timeStr = (count > 0 ? count : 1) + "秒前";
        } else if (elapsed < 1000L * 60L * 45L) {
            // Minutes are used only up to 45; from 45 minutes on the hours branch runs, where
            // toHours gives 0, shown as 1.
            count = toMinutes(elapsed);
            timeStr = (count > 0 ? count : 1) + "分钟前";
        } else if (elapsed < 1000L * 60L * 60L * 24L) {
            count = toHours(elapsed);
            timeStr = (count > 0 ? count : 1) + "小时前";
        } else if (elapsed < 1000L * 60L * 60L * 24L * 2L) {
            // Any age from 24 hours to just under 48 reads as yesterday, whatever the calendar
            // day.
            timeStr = "昨天";
        } else if (elapsed < 1000L * 60L * 60L * 24L * 30L) {
            count = toDays(elapsed);
            timeStr = (count > 0 ? count : 1) + "天前";
        } else if (elapsed < 1000L * 60L * 60L * 24L * 336L) {
            // Ages from 30 to 335 days divide by 30 to give 1 to 11 months.
            count = toMonths(elapsed);
            timeStr = (count > 0 ? count : 1) + "月前";
        } else {
            count = toYears(elapsed);
            // At 336 days toMonths gives 11 and toYears 0, which the clamp shows as 1 year.
            timeStr = (count > 0 ? count : 1) + "年前";
        }

        return timeStr;
    }

    /**
     * 获取 年 格式的时间
     */
    public static String formatYear(String time) {
        String result = "";
        try {
            SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            Date date = simpleFormat.parse(time);
            simpleFormat = new SimpleDateFormat("yyyy年");
            result = simpleFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static long toMinutes(long millis) {
        return toSeconds(millis) / 60L;
    }

    /**
     * 获取 月 格式的时间
     */
    public static String formatChineseMonth(String time) {
        String result = "";
        try {
            SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            Date date = simpleFormat.parse(time);
            simpleFormat = new SimpleDateFormat("MM");
            String key = simpleFormat.format(date);
            if (chineseMonthMap.containsKey(key)) {
                result = chineseMonthMap.get(key) + "月";
            } else {
                result = key + "月";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static long toHours(long millis) {
        return toMinutes(millis) / 60L;
    }

    private static long toDays(long millis) {
        return toHours(millis) / 24L;
    }

    private static long toMonths(long millis) {
        return toDays(millis) / 30L;
    }

    private static long toYears(long millis) {
        return toMonths(millis) / 12L;
    }
}
