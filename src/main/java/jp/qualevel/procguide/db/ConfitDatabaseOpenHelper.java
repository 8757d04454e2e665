/*
 * Creates a separate database, confit_data.db, which holds status rows for seminars, subjects and
 * exhibitors: bookmark and schedule flags, flags for whether each change was sent, and text
 * timestamps for updates and last saves. SQLiteOpenHelper calls onCreate when the file is first
 * made, and all three tables are built there in one transaction, so either all three exist or none
 * do. Each statement is built with a StringBuilder and run through the instrumentation wrapper.
 */
package jp.qualevel.procguide.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

public final class ConfitDatabaseOpenHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "confit_data.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade, which as written leaves the existing
     * tables unchanged.
     */
    private static final int DB_VERSION = 1;

    public ConfitDatabaseOpenHelper(Context context) {
        super(context, ConfitDatabaseOpenHelper.DB_NAME, null,
                ConfitDatabaseOpenHelper.DB_VERSION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // If any statement throws, setTransactionSuccessful is skipped and endTransaction rolls
        // everything back, so no half-built schema is kept; the exception still reaches the caller
        // of onCreate.
        db.beginTransaction();
        try {
            // 200 characters is only the starting capacity; a longer statement just grows the
            // builder.
            StringBuilder seminarStatusesBuilder = new StringBuilder(BUILDER_INIT);
            seminarStatusesBuilder.append("create table ")
                    .append("seminar_statuses")
                    .append("(");

            seminarStatusesBuilder.append("id")
                    .append(" integer primary key autoincrement,");

            seminarStatusesBuilder.append("seminar_code")
                    .append(" text not null unique,");

            seminarStatusesBuilder.append("bookmark_flg")
                    .append(" boolean,");

            seminarStatusesBuilder.append("schedule_flg")
                    .append(" boolean,");

            seminarStatusesBuilder
                    .append("bookmark_send_flg")
                    .append(" boolean,");

            seminarStatusesBuilder
                    .append("schedule_send_flg")
                    .append(" boolean,");

            seminarStatusesBuilder.append(
                    "bookmark_updated_at").append(
                    " text,");

            seminarStatusesBuilder.append(
                    "schedule_updated_at").append(
                    " text,");

            seminarStatusesBuilder.append(
                    "bookmark_last_save").append(
                    " text,");

            seminarStatusesBuilder.append(
                    "schedule_last_save").append(" text)");

            String seminarStatusesSql = seminarStatusesBuilder.toString();
            // db is declared as SQLiteDatabase, so any non-null db takes the instrumented branch.
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL(seminarStatusesSql);
            } else {
                SQLiteInstrumentation.execSQL(db, seminarStatusesSql);
            }

            StringBuilder subjectStatusesBuilder = new StringBuilder(BUILDER_INIT);
            subjectStatusesBuilder.append("create table ")
                    .append("subject_statuses")
                    .append("(");

            subjectStatusesBuilder.append("id")
                    .append(" integer primary key autoincrement,");

            // session_code has no not-null rule, so a subject status can be stored without its
            // session.
            subjectStatusesBuilder
                    .append("session_code").append(
                            " text, ");

            subjectStatusesBuilder.append("subject_code")
                    .append(" text not null unique,");

            subjectStatusesBuilder.append("bookmark_flg")
                    .append(" boolean,");

            subjectStatusesBuilder.append("schedule_flg")
                    .append(" boolean,");

            subjectStatusesBuilder
                    .append("bookmark_send_flg")
                    .append(" boolean,");

            subjectStatusesBuilder
                    .append("schedule_send_flg")
                    .append(" boolean,");

            subjectStatusesBuilder.append(
                    "bookmark_updated_at").append(
                    " text,");

            subjectStatusesBuilder.append(
                    "schedule_updated_at").append(
                    " text,");

            subjectStatusesBuilder.append(
                    "bookmark_last_save").append(
                    " text,");

            subjectStatusesBuilder
                    .append("schedule_last_save").append(
                            " text)");

            String subjectStatusesSql = subjectStatusesBuilder.toString();
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL(subjectStatusesSql);
            } else {
                SQLiteInstrumentation.execSQL(db, subjectStatusesSql);
            }

            StringBuilder exhibitorStatusesBuilder = new StringBuilder(BUILDER_INIT);
            exhibitorStatusesBuilder.append("create table ")
                    .append("exhibitor_statuses")
                    .append("(");

            exhibitorStatusesBuilder.append("id")
                    .append(" integer primary key autoincrement,");

            // Exhibitor rows differ from the other two tables: they keep send and timestamp
            // columns for bookmarks only, and they add visited_flg.
            exhibitorStatusesBuilder
                    .append("exhibitor_code").append(
                            " text not null unique,");

            exhibitorStatusesBuilder
                    .append("bookmark_flg").append(
                            " boolean,");

            exhibitorStatusesBuilder
                    .append("schedule_flg").append(
                            " boolean,");

            exhibitorStatusesBuilder
                    .append("bookmark_send_flg").append(
                            " boolean,");

            exhibitorStatusesBuilder.append(
                    "bookmark_updated_at").append(
                    " text,");

            exhibitorStatusesBuilder.append(
                    "bookmark_last_save").append(
                    " text,");

            exhibitorStatusesBuilder
                    .append("visited_flg").append(
                            " boolean)");

            final String exhibitorStatusesSql = exhibitorStatusesBuilder.toString();
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL(exhibitorStatusesSql);
            } else {
                SQLiteInstrumentation.execSQL(db, exhibitorStatusesSql);
            }

            // Reached only after all three statements have run, so endTransaction commits the
            // whole schema at once.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Starting capacity shared by all three statement builders.
     */
    private static final int BUILDER_INIT = 200;

    public enum DbType {
        UserDb, ConfitDb
    }
}
