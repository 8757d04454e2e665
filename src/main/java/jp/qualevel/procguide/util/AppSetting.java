/*
 * Holds the fixed settings of one event as static methods, which the screens, search forms, sync
 * code and venue map read. There is no mutable state: each method returns a literal or a newly
 * built collection. Some lists must agree with each other. Every session menu row except the
 * all-sessions row must have a matching tab. The six map arrays must keep the same length and
 * order, because callers pair their entries by index.
 */
package jp.qualevel.procguide.util;

import java.util.ArrayList;
import java.util.Arrays;

import jp.qualevel.procguide.pssj2017.R;

/**
 * イベントごとの固定設定. Lists and arrays are built anew on each call, so a caller may change
 * what it gets.
 */
public final class AppSetting {

    /**
     * 更新データのsqliteファイル名, downloaded into the files directory (ConfitUpdateHelper).
     */
    public static final String UPDATE_SQLITE_FILE_NAME = "ConfitAppVer154.sqlite";

    /**
     * The private constructor means only the static members are used and no instance is ever made.
     */
    private AppSetting() {
    }

    /** イベントコード, sent with every server request. */
    public static String confitEventCode() {
        return "pssj2017";
    }

    /** ログイン機能を使う: bookmarks and schedules sync with the account on the server. */
    public static boolean appUseLogin() {
        return true;
    }

    /** Participant login instead of account login: only relabels the schedule's login button. */
    public static boolean appUseParticipant() {
        return false;
    }

    /** Shows the session code, e.g. "[A-1]", before session titles. */
    public static boolean sessionIdDisplay() {
        return true;
    }

    /** Shows the subject code before subject titles. */
    public static boolean subjectIdDisplay() {
        return true;
    }

    /** Shows the programme category name in session rows. */
    public static boolean categoryNameDisplay() {
        return true;
    }

    /**
     * Colour bars follow the programme category (category list) rather than the large section
     * (section list).
     */
    public static boolean isTimetableColorByCategory() {
        return true;
    }

    /** Appended to shared notes. */
    public static String twitterHashtag() {
        return "#pssj2017";
    }

    /** Rows of the search menu (SearchMenuActivity), as string resource ids, in order. */
    public static int[] searchMenuList() {
        return new int[]{
                R.string.label_search_presenter,
                R.string.label_search_author,
                R.string.label_search_date,
                R.string.label_search_section,
                R.string.label_search_program,
                R.string.label_search_advanced};
    }

    /** Fields of the advanced search form (SearchActivity), by the names it matches, in order. */
    public static String[] searchAdvancedList() {
        // Keep each string exactly as written: SearchActivity matches fields by these names, so an
        // edited entry no longer matches its field.
        return new String[]{"講演id", "講演タイトル", "発表者", "座長", "所属", "日付", "大分類", "小分類",
                "プログラム区分", "抄録内容", "キーワード", "会場"};
    }

    /** Fields of the exhibitor search form (SearchExhibitorActivity), in order. */
    public static String[] exhibitorSearchList() {
        return new String[]{"出展者名", "分類", "ゾーン", "出展内容", "ブース番号"};
    }

    /**
     * Rows of the session menu (SessionCategoryActivity). Each one but program_list_allsession
     * opens the refine tab of the same id, so each must be in sessionTabList too.
     */
    public static ArrayList<Integer> sessionCategoryMenuListIds() {
        // program_list_allsession is first and has no tab. The four rows after it appear in
        // sessionTabList in the same order, which keeps the menu and the tab strip aligned.
        return new ArrayList<Integer>(Arrays.asList(
                R.string.program_list_allsession,
                R.string.program_list_eachdate,
                R.string.program_list_eachprogram,
                R.string.program_list_eachcategory,
                R.string.program_list_eachplace));
    }

    /** Tabs of SessionTabRefineActivity, in order. */
    public static ArrayList<Integer> sessionTabList() {
        // A tab may be added without a menu row. Removing a tab that the menu still lists would
        // leave that row without a tab to open.
        return new ArrayList<Integer>(Arrays.asList(
                R.string.program_list_eachdate,
                R.string.program_list_eachprogram,
                R.string.program_list_eachcategory,
                R.string.program_list_eachplace));
    }

    /**
     * Exhibitor list categories. Only the count is read: with one, the exhibitor list is titled
     * like the booth menu entry rather than "all exhibits".
     */
    public static ArrayList<Integer> exhibitorDetailCategoryListIds() {
        // A single entry, so the exhibitor list takes the booth-menu title.
        return new ArrayList<Integer>(Arrays.asList(R.string.exhibitor_company));
    }

    /*
     * Venue map (SessionBoothMapParam, SessionBoothActivity): the arrays pair up by position, one
     * entry per map number. There is one map, number 1 (places with ZMAP_NUMBER 0 or 1 use it):
     * 2 x 2 tiles of 200 x 163 px, 400 x 326 px in all, in assets as map_files/map-01-01.png,
     * map-01-02.png, map-02-01.png and map-02-02.png (map-<column>-<row>.png, 1-based). Place
     * markers (ZLX, ZLY) must lie inside 400 x 326. SessionBoothRefineActivity, which no screen
     * opens, draws a fixed 5 x 5 grid of the same tile names and size.
     */

    public static int[] mapNumber() {
        // Every map array has one element, at index 0, for map 1. A second map needs one more
        // element, in the same position, in all six arrays.
        return new int[]{1};
    }

    public static String[] mapDir() {
        // Asset folder holding the tile images named map-<column>-<row>.png.
        return new String[]{"map_files"};
    }

    public static int[] mapPartWidth() {
        // 200 px per tile times 2 columns gives the full width of 400 px.
        return new int[]{200};
    }

    public static int[] mapPartHeight() {
        // 163 px per tile times 2 rows gives the full height of 326 px.
        return new int[]{163};
    }

    public static int[] widthPartsCount() {
        // Tile columns, so the column number in a tile name runs from 1 to 2.
        return new int[]{2};
    }

    public static int[] heightPartsCount() {
        // Tile rows, so the row number in a tile name runs from 1 to 2.
        return new int[]{2};
    }
}
