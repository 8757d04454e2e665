/*
 * Creates the local SQLite schema for per-user data the first time the database file is opened.
 * The schema covers flag-and-timestamp tables keyed by seminar, subject and exhibitor code, plus
 * notes, key/value properties, news read state, cached request values and an endpoint queue.
 * SQLiteOpenHelper calls onCreate when the file has no schema yet, and compares DB_VERSION with
 * the stored version to decide whether onUpgrade runs instead. onCreate builds each CREATE
 * statement in a StringBuilder and sends it through the New Relic SQLiteInstrumentation wrapper,
 * all inside one transaction.
 */
package jp.qualevel.procguide.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

public final class UserDatabaseOpenHelper extends SQLiteOpenHelper {

    /**
     * File name in the app's database directory; changing it makes the helper open a new, empty
     * file and run onCreate again, leaving the old file where it is.
     */
    private static final String DB_NAME = "user_data.db";
    /**
     * Stored in the database file as its schema version; raising it makes SQLiteOpenHelper call
     * onUpgrade on existing files instead of onCreate.
     */
    private static final int DB_VERSION = 1;
    /**
     * Only a starting capacity: the seminar_statuses statement already passes 200 characters by
     * its bookmark_updated_at column, and the builder simply grows.
     */
    private static final int BUILDER_INIT = 200;

    public UserDatabaseOpenHelper(Context context) {
        // The null cursor factory gives the default cursor; the file is not opened here but on the
        // first getReadableDatabase or getWritableDatabase call.
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // If any statement throws, setTransactionSuccessful is skipped and endTransaction in the
        // finally block rolls back every table and index created so far, so no partial schema is
        // kept.
        db.beginTransaction();
        try {
            StringBuilder seminarStatuses = new StringBuilder(BUILDER_INIT);
            seminarStatuses.append("create table ").append("seminar_statuses").append("(");
            seminarStatuses.append("id").append(" integer primary key autoincrement,");
            // seminar_code is not null and unique, so a second row with the same code fails with a
            // constraint error; SQLite has no boolean type, so the boolean columns keep whatever
            // numeric value the caller writes, and the time columns are plain text.
            seminarStatuses.append("seminar_code").append(" text not null unique,");
            seminarStatuses.append("bookmark_flg").append(" boolean,");
            seminarStatuses.append("schedule_flg").append(" boolean,");
            seminarStatuses.append("bookmark_send_flg").append(" boolean,");
            seminarStatuses.append("schedule_send_flg").append(" boolean,");
            seminarStatuses.append("bookmark_updated_at").append(" text,");
            seminarStatuses.append("schedule_updated_at").append(" text,");
            seminarStatuses.append("bookmark_last_save").append(" text,");
            seminarStatuses.append("schedule_last_save").append(" text,");
            seminarStatuses.append("type").append(" integer)");
            // db is declared as SQLiteDatabase, so this test holds for every non-null db and the
            // statement goes through SQLiteInstrumentation.execSQL with db; each statement below
            // repeats the same pattern.
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL(seminarStatuses.toString());
            } else {
                SQLiteInstrumentation.execSQL(db, seminarStatuses.toString());
            }

            StringBuilder subjectStatuses = new StringBuilder(BUILDER_INIT);
            subjectStatuses.append("create table ").append("subject_statuses").append("(");
            subjectStatuses.append("id").append(" integer primary key autoincrement,");
            // Unlike seminar_statuses, rows here carry a nullable session_code and no type column;
            // subject_code is the unique key.
            subjectStatuses.append("session_code").append(" text, ");
            subjectStatuses.append("subject_code").append(" text not null unique,");
            subjectStatuses.append("bookmark_flg").append(" boolean,");
            subjectStatuses.append("schedule_flg").append(" boolean,");
            subjectStatuses.append("bookmark_send_flg").append(" boolean,");
            subjectStatuses.append("schedule_send_flg").append(" boolean,");
            subjectStatuses.append("bookmark_updated_at").append(" text,");
            subjectStatuses.append("schedule_updated_at").append(" text,");
            subjectStatuses.append("bookmark_last_save").append(" text,");
            subjectStatuses.append("schedule_last_save").append(" text)");
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL(subjectStatuses.toString());
            } else {
                SQLiteInstrumentation.execSQL(db, subjectStatuses.toString());
            }

            StringBuilder exhibitorStatuses = new StringBuilder(BUILDER_INIT);
            exhibitorStatuses.append("create table ").append("exhibitor_statuses").append("(");
            exhibitorStatuses.append("id").append(" integer primary key autoincrement,");
            exhibitorStatuses.append("exhibitor_code").append(" text not null unique,");
            // Exhibitors keep only the bookmark send and save columns, with no schedule send or
            // save fields, and add visited_flg.
            exhibitorStatuses.append("bookmark_flg").append(" boolean,");
            exhibitorStatuses.append("schedule_flg").append(" boolean,");
            exhibitorStatuses.append("bookmark_send_flg").append(" boolean,");
            exhibitorStatuses.append("bookmark_updated_at").append(" text,");
            exhibitorStatuses.append("bookmark_last_save").append(" text,");
            exhibitorStatuses.append("visited_flg").append(" boolean)");
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL(exhibitorStatuses.toString());
            } else {
                SQLiteInstrumentation.execSQL(db, exhibitorStatuses.toString());
            }

            StringBuilder notes = new StringBuilder(BUILDER_INIT);
            notes.append("create table ").append("notes").append("(");
            notes.append("id").append(" integer primary key autoincrement,");
            // Neither target nor target_code is unique, so several notes may point at the same
            // target.
            notes.append("target").append(" integer not null,");
            notes.append("target_code").append(" text not null,");
            notes.append("detail").append(" text)");
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL(notes.toString());
            } else {
                SQLiteInstrumentation.execSQL(db, notes.toString());
            }

            // Must run after the notes table exists. Joined with a semicolon and split below,
            // "create index idx_note_target on notes(target);create index idx_note_target_code on
            // notes(target_code)" becomes exactly two statements, so neither piece may contain a
            // semicolon of its own.
            StringBuilder notesIdx = new StringBuilder(BUILDER_INIT);
            notesIdx.append("create index idx_note_target on ").append("notes").append("(");
            notesIdx.append("target").append(");");
            notesIdx.append("create index idx_note_target_code on ").append("notes").append("(");
            notesIdx.append("target_code").append(")");
            // execSQL runs one statement, so the two indexes go one at a time.
            for (String statement : notesIdx.toString().split(";")) {
                if (!(db instanceof SQLiteDatabase)) {
                    db.execSQL(statement);
                } else {
                    SQLiteInstrumentation.execSQL(db, statement);
                }
            }

            StringBuilder properties = new StringBuilder(BUILDER_INIT);
            properties.append("create table ").append("properties").append("(");
            properties.append("id").append(" integer primary key autoincrement,");
            // key is not null and unique, so each key holds at most one value, which may be null.
            properties.append("key").append(" text not null unique,");
            properties.append("value").append(" text)");
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL(properties.toString());
            } else {
                SQLiteInstrumentation.execSQL(db, properties.toString());
            }

            StringBuilder propIdx = new StringBuilder(BUILDER_INIT);
            propIdx.append("create index idx_property_key on ").append("properties").append("(");
            propIdx.append("key").append(")");
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL(propIdx.toString());
            } else {
                SQLiteInstrumentation.execSQL(db, propIdx.toString());
            }

            StringBuilder newsInfo = new StringBuilder(BUILDER_INIT);
            newsInfo.append("create table ").append("news_info").append("(");
            newsInfo.append("id").append(" integer primary key autoincrement,");
            newsInfo.append("key").append(" text not null unique,");
            // type falls back to 0 when an insert leaves it out, but already_read has no default,
            // so every insert must supply it or break the not-null rule.
            newsInfo.append("type").append(" integer not null default 0,");
            newsInfo.append("already_read").append(" integer not null)");
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL(newsInfo.toString());
            } else {
                SQLiteInstrumentation.execSQL(db, newsInfo.toString());
            }

            StringBuilder newsInfoIdx = new StringBuilder(BUILDER_INIT);
            newsInfoIdx.append("create index idx_news_info_key on ").append("news_info");
            newsInfoIdx.append("(").append("key").append(")");
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL(newsInfoIdx.toString());
            } else {
                SQLiteInstrumentation.execSQL(db, newsInfoIdx.toString());
            }

            StringBuilder requestCaches = new StringBuilder(BUILDER_INIT);
            requestCaches.append("create table ").append("request_caches").append("(");
            requestCaches.append("id").append(" integer primary key autoincrement,");
            // A second insert for the same url fails on the unique rule, so replacing a cached
            // entry needs an update or a replace; value may not be null.
            requestCaches.append("url").append(" text not null unique,");
            requestCaches.append("value").append(" text not null)");
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL(requestCaches.toString());
            } else {
                SQLiteInstrumentation.execSQL(db, requestCaches.toString());
            }

            StringBuilder requestCachesIdx = new StringBuilder(BUILDER_INIT);
            requestCachesIdx.append("create index idx_request_caches on ").append("request_caches");
            requestCachesIdx.append("(").append("url").append(")");
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL(requestCachesIdx.toString());
            } else {
                SQLiteInstrumentation.execSQL(db, requestCachesIdx.toString());
            }

            StringBuilder endpointQueues = new StringBuilder(BUILDER_INIT);
            // The table is named endpoint_queus exactly as written, and the index below refers to
            // that name; all four columns are not null, and enable_flg is text.
            endpointQueues.append("create table ").append("endpoint_queus").append("(");
            endpointQueues.append("id").append(" integer primary key autoincrement,");
            endpointQueues.append("login_token").append(" text not null,");
            endpointQueues.append("endpoint").append(" text not null,");
            endpointQueues.append("enable_flg").append(" text not null)");
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL(endpointQueues.toString());
            } else {
                SQLiteInstrumentation.execSQL(db, endpointQueues.toString());
            }

            StringBuilder endpointQueueIdx = new StringBuilder(BUILDER_INIT);
            endpointQueueIdx.append("create index idx_endpoint_queues on ").append("endpoint_queus");
            endpointQueueIdx.append("(").append("id").append(")");
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL(endpointQueueIdx.toString());
            } else {
                SQLiteInstrumentation.execSQL(db, endpointQueueIdx.toString());
            }

            // Reached only when every statement succeeded; without it endTransaction would discard
            // the whole schema.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
