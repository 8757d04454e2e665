/*
 * Null-tolerant text helpers for checking blanks, splitting, stripping HTML tags and escaping text
 * for HTML display.
 */
package jp.qualevel.procguide.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 文字列操作.
 */
public final class StringUtils {

    private static final String FULL_WIDTH_SPACE = "\u3000";

    private StringUtils() {
    }

    /**
     * null を空文字にする.
     */
    public static String fillNull(String value) {
        return value == null ? "" : value;
    }

    /**
     * True for null, "" and text of half- or full-width spaces only.
     */
    public static boolean isBlank(String value) {
        // Full-width spaces become half-width first, because trim removes only characters up to
        // U+0020.
        return value == null || value.replace(FULL_WIDTH_SPACE, " ").trim().length() == 0;
    }

    /**
     * Splits at the delimiter and at runs of half- or full-width spaces, trimming each part, into
     * at most limit parts (Java split rules: a positive limit keeps a trailing empty part). For
     * example "12, 34" with "," and 2 gives {"12", "34"}, and "12," gives {"12", ""}.
     */
    public static String[] splitBySpace(String value, String delimiter, int limit) {
        String text = fillNull(value).replace(FULL_WIDTH_SPACE, " ").trim();
        // The alternation matches either the delimiter with the spaces around it or a run of
        // spaces, so "12 , 34" splits once, at the comma. Pattern.quote makes a delimiter such as
        // "." literal. Null or blank input gives {""}.
        return text.split("\\s*" + Pattern.quote(delimiter) + "\\s*|\\s+", limit);
    }

    /**
     * Removes HTML tags, e.g. "<b>A</b><br>B" gives "AB". null gives "".
     */
    public static String stripHtmlTag(String html) {
        // Removes everything from a < up to the next >. A lone < with no closing > stays.
        return fillNull(html).replaceAll("<[^>]*>", "");
    }

    /**
     * Escapes &amp;, &lt;, &gt; and quotes so that plain text can go into a string that
     * Html.fromHtml reads. null gives "".
     */
    public static String toHtmlString(String text) {
        return TextUtils.htmlEncode(fillNull(text));
    }
}
