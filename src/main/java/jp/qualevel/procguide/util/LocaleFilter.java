/*
 * Chooses between the Japanese and the English form of a text, either by an explicit display
 * language or by the device locale.
 */
package jp.qualevel.procguide.util;

import android.text.TextUtils;

import java.util.Locale;

/**
 * 言語による表示文字列の選択.
 */
public final class LocaleFilter {

    public static final String LANG_JA = "ja";
    public static final String LANG_EN = "en";

    private LocaleFilter() {
    }

    /**
     * Picks the Japanese or the English text. displayLang "ja" or "en" decides when set;
     * otherwise the locale does, with the same test as ExhibitorDao: only Locale.JAPANESE and
     * Locale.JAPAN read Japanese. An empty English text falls back to the Japanese one, so an
     * entry without a translation is not shown blank.
     */
    public static String langFilter(Locale locale, String ja, String en, String displayLang) {
        boolean japanese;
        if (LANG_JA.equals(displayLang)) {
            japanese = true;
        } else if (LANG_EN.equals(displayLang)) {
            japanese = false;
        } else {
            // Locale.equals compares language, country and variant exactly. So ja and ja_JP read
            // Japanese, while Japanese with another country or with a variant reads English.
            japanese = locale.equals(Locale.JAPANESE) || locale.equals(Locale.JAPAN);
        }
        // ja is returned as it is, even when it is null or empty.
        if (japanese || TextUtils.isEmpty(en)) {
            return ja;
        }
        return en;
    }
}
