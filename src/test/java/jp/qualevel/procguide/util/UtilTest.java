/*
 * Robolectric tests of two helpers in this package. One is LocaleFilter.langFilter, which picks
 * between a Japanese and an English text; the other is StringUtils.splitBySpace, which splits with
 * a limit.
 */
package jp.qualevel.procguide.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    /** Every bilingual name on screen goes through this choice. */
    @Test
    public void langFilterPicksByDisplayLangThenLocaleAndFallsBackToJapanese() {
        // Without a display language the locale decides. An explicit "ja" or "en" overrides the
        // locale. An empty English text falls back to the Japanese one even for Locale.US.
        assertEquals("会場", LocaleFilter.langFilter(Locale.JAPAN, "会場", "Hall", null));
        assertEquals("Hall", LocaleFilter.langFilter(Locale.US, "会場", "Hall", null));
        assertEquals("会場", LocaleFilter.langFilter(Locale.US, "会場", "Hall", "ja"));
        assertEquals("Hall", LocaleFilter.langFilter(Locale.JAPAN, "会場", "Hall", "en"));
        assertEquals("会場", LocaleFilter.langFilter(Locale.US, "会場", "", null));
    }

    /** Calendar clean-up reads "eventId,alarmId"; the alarm id is empty when no alarm was set. */
    @Test
    public void splitBySpaceKeepsAnEmptyAlarmId() {
        assertArrayEquals(new String[]{"12", "34"}, StringUtils.splitBySpace("12,34", ",", 2));
        // The trailing empty field is kept rather than dropped, so callers can always read index 1
        // of the result.
        assertArrayEquals(new String[]{"12", ""}, StringUtils.splitBySpace("12,", ",", 2));
    }
}
