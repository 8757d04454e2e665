/*
 * Reads exhibitor rows from the ZEXHIBITORS table of the local SQLite database and turns them into
 * Exhibitor objects or lists. The rows can be filtered by code, exhibition, zone, section,
 * keyword, map position, or the bookmarked and scheduled codes. Each public method gets a readable
 * database from the shared helper and builds SQL with "?" placeholders, filling its argument list
 * in the same order. It runs the query through the New Relic SQLiteInstrumentation wrapper, maps
 * each row with getExhibitor, and closes both cursor and database in finally. Every public method
 * catches and logs its exceptions, so callers get an empty or partly filled list, null, or zero
 * instead of an exception. Most name-ordered lists are sorted by getInitialOrder for the default
 * locale, and the bookmark and schedule lists first read their codes from the user database
 * through ExhibitorStatusDao.
 */
package jp.qualevel.procguide.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.util.ArrayList;
import java.util.Locale;

import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.DatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Exhibitor;
import jp.qualevel.procguide.model.Exhibition;
import jp.qualevel.procguide.model.SearchExhibitorCondition;
import jp.qualevel.procguide.util.Logger;

/**
 * 出展情報を扱うDAOクラス.
 */
public final class ExhibitorDao {

    /**
     * Column names of the exhibitor table. getExhibitor reads every one of them, plus Z_PK, by
     * name, so each query whose rows it maps selects "*" to have them all in the cursor.
     */
    private static final String TABLE_NAME = "ZEXHIBITORS";
    private static final String CODE = "ZCODE";
    private static final String BOOTH_NUMBER = "ZBOOTH_NUMBER";
    private static final String BOOTH_NUMBER_SORT = "ZBOOTH_NUMBER_SORT";
    private static final String INITIAL_JA = "ZINITIAL_JA";
    private static final String INITIAL_JA_SORT = "ZINITIAL_JA_SORT";
    private static final String INITIAL_EN = "ZINITIAL_EN";
    private static final String INITIAL_EN_SORT = "ZINITIAL_EN_SORT";
    private static final String NAME_JA = "ZNAME_JA";
    private static final String NAME_JA_SORT = "ZNAME_JA_SORT";
    private static final String NAME_EN = "ZNAME_EN";
    private static final String NAME_EN_SORT = "ZNAME_EN_SORT";
    private static final String FURIGANA = "ZFURIGANA";
    private static final String URL1_JA = "ZURL1_JA";
    private static final String URL1_EN = "ZURL1_EN";
    private static final String URL2_JA = "ZURL2_JA";
    private static final String URL2_EN = "ZURL2_EN";
    private static final String ZIPCODE = "ZZIPCODE";
    private static final String ADDRESS_JA = "ZADDRESS_JA";
    private static final String ADDRESS_EN = "ZADDRESS_EN";
    private static final String TEL = "ZTEL";
    private static final String FAX = "ZFAX";
    private static final String EMAIL = "ZEMAIL";
    private static final String SUMMARY_JA = "ZSUMMARY_JA";
    private static final String SUMMARY_EN = "ZSUMMARY_EN";
    private static final String LX = "ZLX";
    private static final String LY = "ZLY";
    private static final String RX = "ZRX";
    private static final String RY = "ZRY";
    private static final String EXHIBITION_CODE = "ZEXHIBITION_CODE";
    private static final String EXHIBITION_SORT = "ZEXHIBITION_SORT";
    private static final String EXHIBITION_JA = "ZEXHIBITION_JA";
    private static final String EXHIBITION_EN = "ZEXHIBITION_EN";
    private static final String SECTION_CODE = "ZSECTION_CODE";
    private static final String ZONE_SORT = "ZZONE_SORT";
    private static final String ZONE_JA = "ZZONE_JA";
    private static final String ZONE_EN = "ZZONE_EN";
    private static final String COEXHIBITOR = "ZCOEXHIBITOR";
    private static final String LOGO_URL = "ZLOGO_URL";
    private static final String CONTACT_DEP_JA = "ZCONTACT_DEP_JA";
    private static final String CONTACT_DEP_EN = "ZCONTACT_DEP_EN";
    private static final String TWITTER_URL = "ZTWITTER_URL";
    private static final String FACEBOOK_URL = "ZFACEBOOK_URL";
    private static final String SPECIAL = "ZSPECIAL";
    private static final String WITHDRAW_FLG = "ZWITHDRAW_FLG";

    /**
     * Used only to create ExhibitorStatusDao on the user database in the bookmark and schedule
     * queries.
     */
    private Context _context;
    /**
     * One helper serves the whole DAO. Each method gets a readable database from it and closes
     * that database in finally, so no connection stays open between calls.
     */
    private DatabaseOpenHelper _helper = null;

    /**
     * コンストラクタ.
     */
    public ExhibitorDao(Context context) {
        _helper = new DatabaseOpenHelper(context);
        _context = context;
    }

    /**
     * 出展コードで取得する.
     *
     * @param code 出展コード
     * @return 出展情報クラス
     */
    public Exhibitor findByCode(String code) {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = _helper.getReadableDatabase();

            String tableName = TABLE_NAME;
            String whereClause = CODE + "=?";
            String[] whereArgs = {code};
            String groupBy = null;
            String having = null;
            String orderBy = null;
            // Selects all columns where the code equals the bound argument, with no ordering. If
            // several rows share a code, the first one the cursor returns is used.
            cursor = SQLiteInstrumentation.query(db, tableName, null, whereClause, whereArgs, groupBy, having, orderBy);
            // No matching row gives null. Null is also returned from the end of the method after
            // an exception has been logged.
            if (cursor.getCount() == 0) {
                return null;
            }

            // A fresh cursor sits before its first row, so it must be moved before getExhibitor
            // can read any column.
            cursor.moveToFirst();
            return getExhibitor(cursor);
        } catch (Exception e) {
            Logger.error("ExhibitorDao#findByCode, error=" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (db != null) {
                db.close();
            }
        }
        return null;
    }

    /**
     * ユニークな展示会リストを取得する.
     *
     * @return 展示会リスト
     */
    public ArrayList<Exhibition> uniqueExhibitions() {

        ArrayList<Exhibition> exhibitions = new ArrayList<Exhibition>();

        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = _helper.getReadableDatabase();
            // Grouping by exhibition code gives one row per exhibition, sorted by the exhibition
            // sort column. The other columns of each row come from a single row of that group, as
            // SQLite picks it.
            String sql = "select * from " + TABLE_NAME + " group by " + EXHIBITION_CODE
                    + " order by " + EXHIBITION_SORT + " asc";

            cursor = SQLiteInstrumentation.rawQuery(db, sql, null);

            // On an empty result moveToFirst fails and leaves the cursor after the last row, so
            // the loop body never runs and an empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                Exhibition item = new Exhibition();
                // getExhibitor maps the whole row on each call. Only the exhibition code and the
                // value of getExhibition are copied into the lightweight Exhibition item.
                item.setExhibitionCode(getExhibitor(cursor).getExhibitionCode());
                item.setExhibitionName(getExhibitor(cursor).getExhibition());
                exhibitions.add(item);

                cursor.moveToNext();
            }
        } catch (Exception e) {
            Logger.error("ExhibitorDao#uniqueExhibitions, error=" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (db != null) {
                db.close();
            }

        }
        return exhibitions;
    }

    /**
     * ユニークなゾーンリストを取得する.
     *
     * @return ゾーンリスト
     */
    public ArrayList<String> uniqueZones() {

        ArrayList<String> zones = new ArrayList<String>();

        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = _helper.getReadableDatabase();
            // Groups by the zone sort value, not by the zone name. Zones that share one sort value
            // therefore appear once, with the names taken from one row of the group.
            String sql = "select * from " + TABLE_NAME + " group by " + ZONE_SORT
                    + " order by " + ZONE_SORT + " asc";

            cursor = SQLiteInstrumentation.rawQuery(db, sql, null);
            // moveToNext from the starting position before the first row visits every row in turn,
            // and an empty cursor ends the loop at once.
            while (cursor.moveToNext()) {
                String zone = getExhibitor(cursor).getZone();
                // Rows whose zone value is null or empty are dropped, so the list can be shorter
                // than the number of groups.
                if (!TextUtils.isEmpty(zone)) {
                    zones.add(zone);
                }
            }
        } catch (Exception e) {
            Logger.error("ExhibitorDao#uniqueZones, error=" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (db != null) {
                db.close();
            }

        }

        return zones;
    }

    /**
     * 出展者一覧を取得する.
     *
     * @return 出展者情報のリスト
     */
    public ArrayList<Exhibitor> list() {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        ArrayList<Exhibitor> list = new ArrayList<Exhibitor>();
        try {
            db = _helper.getReadableDatabase();
            // getInitialOrder returns a clause that starts with " order by ", so it can follow the
            // table name directly when there is no where clause.
            String sql = "select * from " + TABLE_NAME
                    + getInitialOrder(Locale.getDefault(), "asc");

            cursor = SQLiteInstrumentation.rawQuery(db, sql, null);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                list.add(getExhibitor(cursor));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            Logger.error("ExhibitorDao#list, error=" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (db != null) {
                db.close();
            }
        }
        return list;
    }

    /**
     * お気に入りに登録した出展者一覧を取得する.
     *
     * @return 出展者リスト
     */
    public ArrayList<Exhibitor> bookmarkList() {
        Cursor cursor = null;
        ArrayList<Exhibitor> list = new ArrayList<Exhibitor>();
        SQLiteDatabase db = null;
        try {
            db = _helper.getReadableDatabase();
            // Bookmark codes live in the user database, a separate store from the one this DAO
            // reads. They are therefore fetched first and bound into an IN list instead of joined
            // in SQL.
            ExhibitorStatusDao esDao = new ExhibitorStatusDao(_context, ConfitDatabaseOpenHelper.DbType.UserDb);
            ArrayList<String> bCodes = esDao.findBookmarkCodeList();
            String sql = "select * from " + TABLE_NAME + " where " + CODE + " in(";
            // Writes one "?" per code, so three bookmarks give "in(?,?,?)" with the codes bound in
            // list order. No bookmarks give "in()", which SQLite accepts and which matches no row.
            sql += placeholders(bCodes.size());
            sql += ")" + getInitialOrder(Locale.getDefault(), "asc");

            cursor = SQLiteInstrumentation.rawQuery(db, sql, bCodes.toArray(new String[0]));

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                list.add(getExhibitor(cursor));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            Logger.error("ExhibitorDao#bookmarkList, error=" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (db != null) {
                db.close();
            }
        }
        return list;
    }

    /**
     * スケジュールに登録した出展者一覧を取得する.
     *
     * @return 出展者リスト
     */
    public ArrayList<Exhibitor> scheduleList() {
        Cursor cursor = null;
        ArrayList<Exhibitor> list = new ArrayList<Exhibitor>();
        SQLiteDatabase db = null;
        try {
            db = _helper.getReadableDatabase();
            ExhibitorStatusDao esDao = new ExhibitorStatusDao(_context, ConfitDatabaseOpenHelper.DbType.UserDb);
            // Same steps as bookmarkList, but the codes come from the user database's schedule
            // entries.
            ArrayList<String> sCodes = esDao.findScheduleCodeList();
            String sql = "select * from " + TABLE_NAME + " where " + CODE + " in(";
            sql += placeholders(sCodes.size());
            sql += ")" + getInitialOrder(Locale.getDefault(), "asc");

            cursor = SQLiteInstrumentation.rawQuery(db, sql, sCodes.toArray(new String[0]));

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                list.add(getExhibitor(cursor));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            Logger.error("ExhibitorDao#bookmarkList, error=" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (db != null) {
                db.close();
            }
        }
        return list;
    }

    /**
     * 展示会コードからお気に入りに登録した出展者一覧を取得する.
     *
     * @param exhibitionCode 展示会コード
     * @return 出展者リスト
     */
    public ArrayList<Exhibitor> bookmarkListByExhibitionCode(String exhibitionCode) {
        Cursor cursor = null;
        ArrayList<Exhibitor> list = new ArrayList<Exhibitor>();
        SQLiteDatabase db = null;
        try {
            db = _helper.getReadableDatabase();
            ExhibitorStatusDao esDao = new ExhibitorStatusDao(_context, ConfitDatabaseOpenHelper.DbType.UserDb);
            ArrayList<String> bCodes = esDao.findBookmarkCodeList();
            StringBuilder sb = new StringBuilder(1000);
            sb.append("select * from ").append(TABLE_NAME).append(" where ");
            // The argument order must follow the placeholder order: first the exhibition code for
            // "= ?", then every bookmark code for the IN list.
            ArrayList<String> args = new ArrayList<String>();
            sb.append(EXHIBITION_CODE).append(" = ?");
            args.add(exhibitionCode);
            sb.append(" and ");
            sb.append(CODE).append(" in(");
            sb.append(placeholders(bCodes.size()));
            args.addAll(bCodes);
            sb.append(")").append(getInitialOrder(Locale.getDefault(), "asc"));
            String sql = sb.toString();
            cursor = SQLiteInstrumentation.rawQuery(db, sql, args.toArray(new String[0]));

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                list.add(getExhibitor(cursor));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            Logger.error("ExhibitorDao#bookmarkList, error=" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (db != null) {
                db.close();
            }
        }
        return list;
    }

    /**
     * 出展者の検索を行う.
     *
     * @param condition 検索条件クラス
     * @return 出展者リスト
     */
    public ArrayList<Exhibitor> search(SearchExhibitorCondition condition) {
        Cursor cursor = null;
        ArrayList<Exhibitor> list = new ArrayList<Exhibitor>();
        SQLiteDatabase db = null;
        try {
            db = _helper.getReadableDatabase();
            // The order clause is computed first and handed to buildSearchSQL, which appends it
            // after all the where conditions.
            String order = getInitialOrder(Locale.getDefault(), "asc");
            ArrayList<String> args = new ArrayList<String>();
            // buildSearchSQL fills args as a side effect, adding entries in the same order as the
            // placeholders it writes into the SQL.
            String sql = buildSearchSQL(condition, order, args);

            cursor = SQLiteInstrumentation.rawQuery(db, sql, args.toArray(new String[0]));

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                list.add(getExhibitor(cursor));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            Logger.error("ExhibitorDao#search, error=" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (db != null) {
                db.close();
            }
        }
        return list;
    }

    /**
     * 出展者を絞り込む.
     *
     * @param searchWord      キーワード
     * @param exhibitionCode  展示会コード
     * @param sectionCodeList セクションコードリスト
     * @return 出展者リスト
     */
    public ArrayList<Exhibitor> listRefineBySearchWord(String searchWord,
                                                       String exhibitionCode, ArrayList<String> sectionCodeList) {
        Cursor cursor = null;
        ArrayList<Exhibitor> list = new ArrayList<Exhibitor>();
        SQLiteDatabase db = null;
        // Null becomes "", and "".split gives one empty word whose pattern "%%" matches every
        // non-null name. A keyword of only spaces splits into no words, and leading spaces add one
        // empty word at the front.
        searchWord = searchWord == null ? "" : searchWord;
        String[] arrSearchWords = searchWord.split("\\s+");
        try {
            db = _helper.getReadableDatabase();
            ArrayList<String> args = new ArrayList<String>();
            StringBuilder sb = new StringBuilder(1000);
            sb.append("select * from ").append(TABLE_NAME);
            // Each word adds a bracketed group of three LIKE tests, and the groups are joined with
            // "and", so every word must appear in the Japanese name, English name or furigana. For
            // example "foo bar" gives two groups and six arguments: "%foo%" three times, then
            // "%bar%" three times.
            for (int i = 0; i < arrSearchWords.length; i++) {
                if (i == 0) {
                    sb.append(" where ");
                } else {
                    sb.append(" and ");
                }

                sb.append("(");
                sb.append(NAME_JA).append(" like ?");
                sb.append(" or ").append(NAME_EN).append(" like ?");
                sb.append(" or ").append(FURIGANA).append(" like ?)");
                String likeWord = "%" + arrSearchWords[i] + "%";
                args.add(likeWord);
                args.add(likeWord);
                args.add(likeWord);
            }

            // The branch without words is reached only when the keyword was all spaces. It then
            // opens the where clause itself.
            if (sectionCodeList != null && sectionCodeList.size() != 0) {
                if (arrSearchWords.length == 0) {
                    sb.append(" where ");
                } else {
                    sb.append(" and ");
                }
                sb.append("(");
                // Section codes are written into the SQL as quoted literals. They add nothing to
                // args, so the exhibition code bound next keeps its position.
                sb.append(getSectionCodeWhere(sectionCodeList));
                sb.append(")");
            }
            if (exhibitionCode != null) {
                // Whether a where clause already exists is found by searching the text built so
                // far for " where ".
                sb.append(sb.indexOf(" where ") < 0 ? " where " : " and ").append(EXHIBITION_CODE).append(" = ?");
                args.add(exhibitionCode);
            }
            sb.append(getInitialOrder(Locale.getDefault(), "asc"));
            String sql = sb.toString();

            cursor = SQLiteInstrumentation.rawQuery(db, sql, args.toArray(new String[0]));
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                list.add(getExhibitor(cursor));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            Logger.error("ExhibitorDao#listRefineBySearchWord, error=" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (db != null) {
                db.close();
            }
        }
        return list;
    }

    /**
     * 出展者を絞り込む.
     *
     * @param searchWord     キーワード
     * @param exhibitionCode 展示会コード
     * @param sectionCodes   セクションコードリスト
     * @return 出展者リスト
     */
    public ArrayList<Exhibitor> listRefineBySearchWordAndSection(String searchWord,
                                                                 String exhibitionCode, ArrayList<String> sectionCodes) {
        Cursor cursor = null;
        ArrayList<Exhibitor> list = new ArrayList<Exhibitor>();
        SQLiteDatabase db = null;
        searchWord = searchWord == null ? "" : searchWord;
        // The keyword is split by the same rules as in the three-argument listRefineBySearchWord:
        // null or empty gives one empty word that matches every non-null name.
        String[] search_words = searchWord.split("\\s+");
        try {
            db = _helper.getReadableDatabase();
            ArrayList<String> args = new ArrayList<String>();
            String sql = "select * from " + TABLE_NAME;
            for (int i = 0; i < search_words.length; i++) {
                if (i == 0) {
                    sql += " where ";
                } else {
                    sql += " and ";
                }
                sql += "(" + NAME_JA + " like ? or " + NAME_EN + " like ? or " + FURIGANA + " like ?)";
                String likeWord = "%" + search_words[i] + "%";
                args.add(likeWord);
                args.add(likeWord);
                args.add(likeWord);
            }
            // Unlike the other three-argument refinement, the exhibition condition comes before
            // the section condition. Its argument is added right after the word patterns, which
            // matches where its placeholder sits.
            if (exhibitionCode != null) {
                sql += (sql.contains(" where ") ? " and " : " where ") + EXHIBITION_CODE + " = ?";
                args.add(exhibitionCode);
            }

            if (sectionCodes != null && sectionCodes.size() != 0) {
                // The section condition binds no arguments, so adding it last does not shift args
                // against the placeholders.
                sql += sql.contains(" where ") ? " and (" : " where (";
                sql += getSectionCodeWhere(sectionCodes);
                sql += ")";
            }
            sql += getInitialOrder(Locale.getDefault(), "asc");

            cursor = SQLiteInstrumentation.rawQuery(db, sql, args.toArray(new String[0]));
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                list.add(getExhibitor(cursor));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            Logger.error("ExhibitorDao#listRefineBySearchWordAndSection, error=" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (db != null) {
                db.close();
            }
        }
        return list;
    }

    /**
     * 出展者を絞込み検索する.
     *
     * @param searchWord     キーワード
     * @param exhibitionCode 展示会コード
     * @param sectionCodes   セクションコードリスト
     * @param zone           ゾーン
     * @param isSortOrder    trueの場合は名称順、falseの場合はブース番号順で並べる.
     * @return 出展者リスト
     */
    public ArrayList<Exhibitor> listRefineBySearchWord(String searchWord, String exhibitionCode,
                                                       ArrayList<String> sectionCodes, String zone, boolean isSortOrder) {
        Cursor cursor = null;
        ArrayList<Exhibitor> list = new ArrayList<Exhibitor>();
        SQLiteDatabase db = null;

        try {
            db = _helper.getReadableDatabase();
            ArrayList<String> args = new ArrayList<String>();
            StringBuilder sb = new StringBuilder(1000);
            sb.append("select * from ").append(TABLE_NAME);

            // Records whether " where " has been written, so that each later condition is joined
            // with "and" instead.
            boolean existWhere = false;

            // Unlike the overloads above, a null or empty keyword adds no condition at all instead
            // of a "%%" pattern, so rows with null names are not dropped by it.
            if (!TextUtils.isEmpty(searchWord)) {
                String[] arrSearchWords = searchWord.split("\\s+");
                for (int i = 0; i < arrSearchWords.length; i++) {
                    if (i == 0) {
                        sb.append(" where ");
                        existWhere = true;
                    } else {
                        sb.append(" and ");
                    }

                    sb.append("(");
                    sb.append(NAME_JA).append(" like ?");
                    sb.append(" or ").append(NAME_EN).append(" like ?");
                    sb.append(" or ").append(FURIGANA).append(" like ?");
                    // The booth number is also searched here, so each word binds four copies of
                    // its pattern instead of three.
                    sb.append(" or ").append(BOOTH_NUMBER).append(" like ?)");
                    String likeWord = "%" + arrSearchWords[i] + "%";
                    args.add(likeWord);
                    args.add(likeWord);
                    args.add(likeWord);
                    args.add(likeWord);
                }
            }

            if (sectionCodes != null && sectionCodes.size() > 0) {
                if (!existWhere) {
                    sb.append(" where ");
                    existWhere = true;
                } else {
                    sb.append(" and ");
                }

                sb.append("(");
                sb.append(getSectionCodeWhere(sectionCodes));
                sb.append(")");
            }

            // An empty exhibition code is skipped here as well as null, while the other
            // refinements only skip null.
            if (!TextUtils.isEmpty(exhibitionCode)) {
                if (!existWhere) {
                    sb.append(" where ");
                    existWhere = true;
                } else {
                    sb.append(" and ");
                }
                sb.append(EXHIBITION_CODE).append(" = ?");
                args.add(exhibitionCode);
            }

            // The zone must equal the Japanese or English zone name exactly. existWhere is left
            // unchanged because no condition follows in the where clause.
            if (!TextUtils.isEmpty(zone)) {
                if (!existWhere) {
                    sb.append(" where (");
                } else {
                    sb.append(" and (");
                }
                sb.append(ZONE_JA).append(" = ? or ");
                sb.append(ZONE_EN).append(" = ?)");
                args.add(zone);
                args.add(zone);
            }

            // true sorts by initial and name for the current locale, false sorts by the numeric
            // booth number sort column ascending.
            if (isSortOrder) {
                sb.append(getInitialOrder(Locale.getDefault(), "asc"));
            } else {
                sb.append(" order by ").append(BOOTH_NUMBER_SORT).append(" asc");
            }

            String sql = sb.toString();

            cursor = SQLiteInstrumentation.rawQuery(db, sql, args.toArray(new String[0]));
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                list.add(getExhibitor(cursor));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            Logger.error("ExhibitorDao#listRefineBySearchWord, error=" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (db != null) {
                db.close();
            }
        }
        return list;
    }

    /**
     * 展示会コードに紐づく出展者を取得する.
     *
     * @param exhibitionCode 展示会コード
     * @return 出展者リスト
     */
    public ArrayList<Exhibitor> listByExhibitionCode(String exhibitionCode) {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        ArrayList<Exhibitor> list = new ArrayList<Exhibitor>();
        try {
            db = _helper.getReadableDatabase();
            String sql = "select * from " + TABLE_NAME + " where " + EXHIBITION_CODE + " = ?"
                    + getInitialOrder(Locale.getDefault(), "asc");
            // The exhibition code fills the single placeholder, and the rows are ordered by
            // initial and name for the current locale.
            cursor = SQLiteInstrumentation.rawQuery(db, sql, new String[]{exhibitionCode});

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                list.add(getExhibitor(cursor));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            Logger.error("ExhibitorDao#listByExhibitionCode, error=" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (db != null) {
                db.close();
            }
        }
        return list;
    }

    /**
     * 展示会コードリストに紐づく出展者を取得する.
     *
     * @param exhibitionCode 展示会コード
     * @return 出展者リスト
     */
    public ArrayList<Exhibitor> listByExhibitionCodes(String[] exhibitionCode) {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        ArrayList<Exhibitor> list = new ArrayList<Exhibitor>();
        try {
            db = _helper.getReadableDatabase();
            StringBuilder sb = new StringBuilder(500);
            sb.append("select * from ").append(TABLE_NAME)
                    .append(" where ").append(EXHIBITION_CODE).append(" in (");
            // One placeholder per array element, and the array itself is passed as the argument
            // array, so element order equals placeholder order. Results are sorted by booth
            // number, not by name.
            sb.append(placeholders(exhibitionCode.length));
            sb.append(")");
            sb.append(" order by ").append(BOOTH_NUMBER_SORT).append(" asc");
            String sql = sb.toString();
            cursor = SQLiteInstrumentation.rawQuery(db, sql, exhibitionCode);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                list.add(getExhibitor(cursor));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            Logger.error("ExhibitorDao#listByExhibitionCode, error=" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (db != null) {
                db.close();
            }
        }
        return list;
    }

    /**
     * マップ表示用の出展者を取得する.
     *
     * @return 出展者リスト
     */
    public ArrayList<Exhibitor> listForMap() {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        ArrayList<Exhibitor> list = new ArrayList<Exhibitor>();
        try {
            db = _helper.getReadableDatabase();
            // Keeps rows where at least one of the four map coordinate columns differs from '0'. A
            // row with all four at '0' has no position and is left out of the map list.
            String sql = "select * from " + TABLE_NAME + " where " + LX + "<>'0' or " + RX + "<>'0' or " + LY + "<>'0' or " + RY + "<>'0' "
                    + getInitialOrder(Locale.getDefault(), "asc");
            cursor = SQLiteInstrumentation.rawQuery(db, sql, null);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                list.add(getExhibitor(cursor));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            Logger.error("ExhibitorDao#listForMap, error=" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (db != null) {
                db.close();
            }
        }
        return list;
    }

    /**
     * マップ表示の検索用の出展者リストを取得する.
     *
     * @param search_word キーワード
     * @return 出展者リスト
     */
    public ArrayList<Exhibitor> listForMapBySearchWord(String search_word) {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        ArrayList<Exhibitor> list = new ArrayList<Exhibitor>();
        try {
            db = _helper.getReadableDatabase();
            ArrayList<String> args = new ArrayList<String>();
            StringBuilder sb = new StringBuilder();
            // The coordinate tests are wrapped in parentheses so that the keyword groups appended
            // with "and" apply to all of them. Without the parentheses the "or" terms would let
            // rows bypass the keyword filter.
            sb.append("select * from ").append(TABLE_NAME)
                    .append(" where (").append(LX).append("<>'0' or ")
                    .append(RX).append("<>'0' or ")
                    .append(LY).append("<>'0' or ")
                    .append(RY).append("<>'0' ) ");
            // A null or empty keyword adds no condition. Otherwise each word must match the
            // Japanese name, English name or furigana, and all words must match.
            if (!TextUtils.isEmpty(search_word)) {
                String[] arrSearchWords = search_word.split("\\s+");
                sb.append(" and (");

                for (int i = 0; i < arrSearchWords.length; i++) {
                    if (i > 0) {
                        sb.append(" and ");
                    }
                    sb.append("(");
                    sb.append(NAME_JA).append(" like ?");
                    sb.append(" or ").append(NAME_EN).append(" like ?");
                    sb.append(" or ").append(FURIGANA).append(" like ?)");
                    String likeWord = "%" + arrSearchWords[i] + "%";
                    args.add(likeWord);
                    args.add(likeWord);
                    args.add(likeWord);
                }
                sb.append(" ) ");
            }
            sb.append(getInitialOrder(Locale.getDefault(), "asc"));
            String sql = sb.toString();

            cursor = SQLiteInstrumentation.rawQuery(db, sql, args.toArray(new String[0]));

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                list.add(getExhibitor(cursor));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            Logger.error("ExhibitorDao#listForMapBySearchWord, error=" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (db != null) {
                db.close();
            }
        }
        return list;
    }

    /**
     * コードリストに該当する、存在する出展者数を取得する.
     *
     * @param codes コードリスト
     * @return 対象の出展者数
     */
    public int countExistExhibitor(ArrayList<String> codes) {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        int result = 0;
        try {
            db = _helper.getReadableDatabase();
            // count(*) returns exactly one row even when nothing matches, so reading column 0
            // after moveToFirst always has a value. IN only tests membership, so a code listed
            // twice still counts its table row once. On an error the method returns 0.
            String sql = "select count(*) from " + TABLE_NAME + " where " + CODE + " in (";
            sql += placeholders(codes.size());
            sql += ")";
            cursor = SQLiteInstrumentation.rawQuery(db, sql, codes.toArray(new String[0]));
            cursor.moveToFirst();
            result = cursor.getInt(0);
        } catch (Exception e) {
            Logger.error("ExhibitorDao#countExistExhibitor, error=" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (db != null) {
                db.close();
            }
        }
        return result;
    }

    /**
     * 検索用のSQLを Build する.
     *
     * @param condition 検索条件クラス
     * @param order     order条件
     * @param args      SQLのプレースホルダに渡す値の格納先
     * @return SQL
     */
    private String buildSearchSQL(SearchExhibitorCondition condition, String order, ArrayList<String> args) {
        // Conditions are gathered in a separate builder so that where.length() == 0 shows whether
        // the next condition must open with " where ". A filter whose value is null or empty is
        // skipped, and a condition with no filters set returns every row in the given order.
        StringBuilder sb = new StringBuilder(1000);
        sb.append("select * from ").append(TABLE_NAME);

        StringBuilder where = new StringBuilder(1000);

        // ブース名
        if (!TextUtils.isEmpty(condition.getBooth())) {
            where.append(" where (").append(NAME_JA).append(" like ?")
                    .append(" or ").append(NAME_EN).append(" like ?)");
            // The booth-name pattern is bound once for each name column, matching the two
            // placeholders above.
            args.add("%" + condition.getBooth() + "%");
            args.add("%" + condition.getBooth() + "%");
        }

        // 出展内容で検索
        if (!TextUtils.isEmpty(condition.getExhibitorContent())) {
            if (where.length() == 0) {
                where.append(" where (");
            } else {
                where.append(" and (");
            }
            where.append(SUMMARY_JA).append(" like ?")
                    .append(" or ").append(SUMMARY_EN).append(" like ?)");
            args.add("%" + condition.getExhibitorContent() + "%");
            args.add("%" + condition.getExhibitorContent() + "%");
        }

        // ゾーン名で検索
        if (!TextUtils.isEmpty(condition.getZone())) {
            if (where.length() == 0) {
                where.append(" where (");
            } else {
                where.append(" and (");
            }
            where.append(ZONE_EN).append(" = ?")
                    .append(" or ").append(ZONE_JA).append(" = ?)");
            // The zone is compared by equality, not LIKE, against both the English and Japanese
            // zone names.
            args.add(condition.getZone());
            args.add(condition.getZone());
        }

        // 展示会で検索
        if (!TextUtils.isEmpty(condition.getExhibitionCode())) {
            if (where.length() == 0) {
                where.append(" where (");
            } else {
                where.append(" and (");
            }
            where.append(EXHIBITION_CODE).append(" = ?)");
            args.add(condition.getExhibitionCode());
        }

        // セクションコードで検索
        if (!TextUtils.isEmpty(condition.getSectionCode())) {
            if (where.length() == 0) {
                where.append(" where (");
            } else {
                where.append(" and (");
            }
            // The code is one item of the comma-separated list: the whole value, or ",code," inside
            // the list with commas added at both ends.
            where.append(SECTION_CODE).append(" = ?")
                    .append(" or ',' || ").append(SECTION_CODE).append(" || ',' like ?)");
            args.add(condition.getSectionCode());
            // Example: section code "S2" binds "S2" and "%,S2,%". A stored value "S1,S2,S3" is
            // compared as ",S1,S2,S3," and matches, while "S22" does not.
            args.add("%," + condition.getSectionCode() + ",%");
        }

        // 出展ブース番号
        if (!TextUtils.isEmpty(condition.getBoothNumber())) {
            if (where.length() == 0) {
                where.append(" where (");
            } else {
                where.append(" and (");
            }
            where.append(BOOTH_NUMBER).append(" like ?")
                    .append(" or ").append(BOOTH_NUMBER).append(" like ?)");
            args.add("%" + condition.getBoothNumber() + "%");
            args.add("%" + condition.getBoothNumber() + "%");
        }

        // The where text is appended only after every filter has been checked, and the order
        // clause always comes last.
        sb.append(where);

        sb.append(order);
        return sb.toString();
    }

    /**
     * 初期文字で並び順を取得する.
     *
     * @param locale 言語
     * @param order  昇順、降順
     * @return order by句の対象フィールド文字列
     */
    private String getInitialOrder(Locale locale, String order) {
        StringBuilder sb = new StringBuilder(500);
        // Only default locales exactly equal to "ja" or "ja_JP" pick the Japanese initial and name
        // sort columns. Every other locale sorts by the English columns. For example ja_JP with
        // "asc" gives " order by ZINITIAL_JA_SORT asc, ZNAME_JA_SORT asc".
        if (locale.equals(Locale.JAPANESE) || locale.equals(Locale.JAPAN)) {
            sb.append(" order by ").append(INITIAL_JA_SORT).append(" ").append(order)
                    .append(", ").append(NAME_JA_SORT).append(" ").append(order);
        } else {
            sb.append(" order by ").append(INITIAL_EN_SORT).append(" ").append(order)
                    .append(", ").append(NAME_EN_SORT).append(" ").append(order);
        }
        return sb.toString();
    }

    /**
     * セクションコードリストからSQLのwhere句を取得する.
     *
     * @param sectionCodeList セクションコードリスト
     * @return where句のSQL文字列
     */
    private String getSectionCodeWhere(ArrayList<String> sectionCodeList) {
        String sql = "";
        // An empty list returns "". The callers in this class only call it when the list is not
        // empty.
        if (sectionCodeList.size() == 0) {
            return sql;
        }
        StringBuilder sb = new StringBuilder(2000);
        for (int i = 0; i < sectionCodeList.size(); i++) {
            if (i >= 1) {
                sb.append(" or ");
            }
            // sqlEscapeString wraps the code in single quotes and doubles any quote inside it, so
            // the code can be written straight into the SQL. String.valueOf turns a null entry
            // into the text "null".
            String quoted = DatabaseUtils.sqlEscapeString(String.valueOf(sectionCodeList.get(i)));
            // Four tests match the code as the whole value, the first item, the last item or a
            // middle item of the comma-separated column. For example code A1 matches "A1",
            // "A1,B2", "B2,A1" and "B2,A1,C3". The codes are joined by "or", so a row matches if
            // it holds any one of them.
            sb.append(SECTION_CODE).append(" = ").append(quoted)
                    .append(" or ").append(SECTION_CODE).append(" like ").append(quoted).append(" || ',%'")
                    .append(" or ").append(SECTION_CODE).append(" like '%,' || ").append(quoted)
                    .append(" or ").append(SECTION_CODE).append(" like '%,' || ").append(quoted).append(" || ',%'");
        }
        sql = sb.toString();
        return sql;
    }

    /**
     * 指定数分のプレースホルダ文字列を取得する.
     *
     * @param count プレースホルダの数
     * @return カンマ区切りのプレースホルダ文字列
     */
    private static String placeholders(int count) {
        // For example a count of 3 gives "?,?,?", and a count of 0 gives "".
        StringBuilder sb = new StringBuilder(count * 2);
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append("?");
        }
        return sb.toString();
    }

    /**
     * セクションコードに該当する出展者のリストを取得する.
     *
     * @param sectionCode セクションコード
     * @return 出展者リスト
     */
    public ArrayList<Exhibitor> listBySection(String sectionCode) {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        ArrayList<Exhibitor> list = new ArrayList<Exhibitor>();
        try {
            db = _helper.getReadableDatabase();
            // Wrapping the column in commas lets one LIKE match the code as any whole item of the
            // list. For example "S1,S2" becomes ",S1,S2," and matches "%,S2,%", while "S22" does
            // not.
            String sql = "select * from " + TABLE_NAME + " where ',' || " + SECTION_CODE + " || ',' like ?" + getInitialOrder(Locale.getDefault(), "asc");

            cursor = SQLiteInstrumentation.rawQuery(db, sql, new String[]{"%," + sectionCode + ",%"});

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                list.add(getExhibitor(cursor));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            Logger.error("ExhibitorDao#listBySection, error=" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (db != null) {
                db.close();
            }
        }
        return list;
    }

    /**
     * ゾーンに該当する出展者リストを取得する.
     *
     * @param zone ゾーン
     * @return 出展者リスト
     */
    public ArrayList<Exhibitor> listByZone(String zone) {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        ArrayList<Exhibitor> list = new ArrayList<Exhibitor>();
        try {
            db = _helper.getReadableDatabase();
            // The zone is bound twice, once for the Japanese and once for the English zone name,
            // and the rows are ordered by booth number.
            String sql = "select * from " + TABLE_NAME + " where " + ZONE_JA + " = ? or " + ZONE_EN + " = ? order by " + BOOTH_NUMBER_SORT + " asc";

            cursor = SQLiteInstrumentation.rawQuery(db, sql, new String[]{zone, zone});

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                list.add(getExhibitor(cursor));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            Logger.error("ExhibitorDao#listByZone, error=" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (db != null) {
                db.close();
            }
        }
        return list;
    }

    /**
     * DBから取得したカーソル内情報を基に、出展情報クラスを生成する.
     *
     * @param cursor カーソル
     * @return 出展情報クラス
     */
    private Exhibitor getExhibitor(Cursor cursor) {
        Exhibitor s = new Exhibitor();
        // Each column is looked up by name on every call, so column order in the cursor does not
        // matter. Every named column must still be present, which the callers' "select *"
        // provides.
        s.setId(cursor.getLong(cursor.getColumnIndex("Z_PK")));
        s.setCode(cursor.getString(cursor.getColumnIndex(CODE)));
        s.setBoothNumber(cursor.getString(cursor.getColumnIndex(BOOTH_NUMBER)));
        s.setBoothNumberSort(cursor.getInt(cursor.getColumnIndex(BOOTH_NUMBER_SORT)));
        s.setInitialJa(cursor.getString(cursor.getColumnIndex(INITIAL_JA)));
        s.setInitialJaSort(cursor.getInt(cursor.getColumnIndex(INITIAL_JA_SORT)));
        s.setInitialEn(cursor.getString(cursor.getColumnIndex(INITIAL_EN)));
        s.setInitialEnSort(cursor.getInt(cursor.getColumnIndex(INITIAL_EN_SORT)));
        s.setNameJa(cursor.getString(cursor.getColumnIndex(NAME_JA)));
        s.setNameJaSort(cursor.getInt(cursor.getColumnIndex(NAME_JA_SORT)));
        s.setNameEn(cursor.getString(cursor.getColumnIndex(NAME_EN)));
        s.setNameEnSort(cursor.getInt(cursor.getColumnIndex(NAME_EN_SORT)));
        s.setFurigana(cursor.getString(cursor.getColumnIndex(FURIGANA)));
        s.setUrl1Ja(cursor.getString(cursor.getColumnIndex(URL1_JA)));
        s.setUrl1En(cursor.getString(cursor.getColumnIndex(URL1_EN)));
        s.setUrl2Ja(cursor.getString(cursor.getColumnIndex(URL2_JA)));
        s.setUrl2En(cursor.getString(cursor.getColumnIndex(URL2_EN)));
        s.setZipcode(cursor.getString(cursor.getColumnIndex(ZIPCODE)));
        s.setAddressJa(cursor.getString(cursor.getColumnIndex(ADDRESS_JA)));
        s.setAddressEn(cursor.getString(cursor.getColumnIndex(ADDRESS_EN)));
        s.setTel(cursor.getString(cursor.getColumnIndex(TEL)));
        s.setFax(cursor.getString(cursor.getColumnIndex(FAX)));
        s.setEmail(cursor.getString(cursor.getColumnIndex(EMAIL)));
        s.setSummaryJa(cursor.getString(cursor.getColumnIndex(SUMMARY_JA)));
        s.setSummaryEn(cursor.getString(cursor.getColumnIndex(SUMMARY_EN)));
        // The map coordinates are read as ints, while listForMap compares the same columns with
        // the text '0' in SQL.
        s.setLx(cursor.getInt(cursor.getColumnIndex(LX)));
        s.setLy(cursor.getInt(cursor.getColumnIndex(LY)));
        s.setRx(cursor.getInt(cursor.getColumnIndex(RX)));
        s.setRy(cursor.getInt(cursor.getColumnIndex(RY)));
        s.setExhibitionCode(cursor.getString(cursor.getColumnIndex(EXHIBITION_CODE)));
        s.setExhibitionSort(cursor.getInt(cursor.getColumnIndex(EXHIBITION_SORT)));
        s.setExhibitionJa(cursor.getString(cursor.getColumnIndex(EXHIBITION_JA)));
        s.setExhibitionEn(cursor.getString(cursor.getColumnIndex(EXHIBITION_EN)));
        s.setSectionCode(cursor.getString(cursor.getColumnIndex(SECTION_CODE)));
        s.setZoneSort(cursor.getInt(cursor.getColumnIndex(ZONE_SORT)));
        s.setZoneJa(cursor.getString(cursor.getColumnIndex(ZONE_JA)));
        s.setZoneEn(cursor.getString(cursor.getColumnIndex(ZONE_EN)));
        s.setCoexhibitor(cursor.getString(cursor.getColumnIndex(COEXHIBITOR)));
        s.setLogoUrl(cursor.getString(cursor.getColumnIndex(LOGO_URL)));
        s.setContactDepJa(cursor.getString(cursor.getColumnIndex(CONTACT_DEP_JA)));
        s.setContactDepEn(cursor.getString(cursor.getColumnIndex(CONTACT_DEP_EN)));
        s.setTwitterUrl(cursor.getString(cursor.getColumnIndex(TWITTER_URL)));
        s.setFacebookUrl(cursor.getString(cursor.getColumnIndex(FACEBOOK_URL)));
        s.setSpecial(cursor.getString(cursor.getColumnIndex(SPECIAL)));
        s.setWithdrawFlg(cursor.getInt(cursor.getColumnIndex(WITHDRAW_FLG)));
        return s;
    }
}
