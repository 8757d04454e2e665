/*
 * Parses date text from the event database into Date objects and formats dates for display. The
 * device locale, through LocaleFilter, chooses between a Japanese and an English pattern.
 */
package jp.qualevel.procguide.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日付操作. Dates in the event database are "yyyy/MM/dd" and times "HH:mm".
 */
public final class DateUtils {

    private static final String DB_DATE_FORMAT = "yyyy/MM/dd";

    private DateUtils() {
    }

    /**
     * 文字列を日付に変換する. Returns null when the text does not match the pattern.
     */
    public static Date string2Date(String value, String pattern) {
        try {
            // A new SimpleDateFormat on each call, since instances are not thread-safe. Locale.US
            // keeps parsing independent of the device language.
            return new SimpleDateFormat(pattern, Locale.US).parse(value);
        } catch (ParseException e) {
            Logger.error("DateUtils#string2Date, error=" + e.getMessage());
            return null;
        }
    }

    /**
     * 画面表示用の日付. For example "2017年3月15日(水)", or "Wed, Mar 15, 2017" outside Japanese.
     * A null date gives "".
     */
    public static String getScreenDate(Date date) {
        return format(date, "yyyy年M月d日(E)", "EEE, MMM d, yyyy");
    }

    /**
     * タブ用の短い日付. For example "3/15(水)", or "Wed 3/15" outside Japanese.
     */
    public static String getShortScreenDate(Date date) {
        return format(date, "M/d(E)", "EEE M/d");
    }

    /**
     * 開始時刻と終了時刻の間に置く記号.
     */
    public static String getTimeBetweenMark() {
        return "～";
    }

    /**
     * 今日の日付 in the database form, e.g. "2017/03/15".
     */
    public static String today() {
        // Locale.US keeps the digits ASCII on any device, so the result compares with database
        // dates.
        return new SimpleDateFormat(DB_DATE_FORMAT, Locale.US).format(new Date());
    }

    private static String format(Date date, String ja, String en) {
        if (date == null) {
            return "";
        }
        // No display language is passed, so only the device locale decides; ja_JP or bare ja
        // selects the Japanese pattern.
        String pattern = LocaleFilter.langFilter(Locale.getDefault(), ja, en, null);
        // The Japanese pattern needs Japanese weekday names such as 水, so the locale must follow
        // the pattern that was chosen.
        Locale locale = pattern.equals(ja) ? Locale.JAPAN : Locale.ENGLISH;
        return new SimpleDateFormat(pattern, locale).format(date);
    }
}
