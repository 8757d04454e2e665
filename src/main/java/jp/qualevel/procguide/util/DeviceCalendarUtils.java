/*
 * Writes sessions into the device calendar through the CalendarContract provider. insertEvent
 * creates an event, and insertAlarm attaches a reminder using the event id it returned. The delete
 * methods undo both, so callers must keep the event id and the alarm id string. The values -1 and
 * "" mark a failed or absent insert and can be passed on to the other methods: insertAlarm and
 * deleteAlarm treat them as nothing to do.
 */
package jp.qualevel.procguide.util;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import android.text.TextUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import jp.qualevel.procguide.model.DeviceCalendarInfo;

/**
 * 端末のカレンダーへの予定とアラームの登録・削除. Needs the READ_CALENDAR and WRITE_CALENDAR
 * permissions.
 */
public final class DeviceCalendarUtils {

    private DeviceCalendarUtils() {
    }

    /**
     * 予定を登録する. The event runs on the info's date from its start to its end time ("HH:mm",
     * device time zone). Returns the new event id, or -1 when the provider refuses the insert.
     */
    public static long insertEvent(Context context, DeviceCalendarInfo info) {
        ContentValues values = new ContentValues();
        values.put(Events.CALENDAR_ID, info.getCalID());
        values.put(Events.TITLE, info.getTitle());
        values.put(Events.DESCRIPTION, info.getDescription());
        values.put(Events.EVENT_LOCATION, info.getEventLocation());
        values.put(Events.DTSTART, toMillis(info.getEventDate(), info.getStartTime()));
        values.put(Events.DTEND, toMillis(info.getEventDate(), info.getEndTime()));
        // The provider requires a time zone for timed events. Using the device zone matches the
        // Calendar that toMillis fills in.
        values.put(Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        values.put(Events.HAS_ALARM, info.getHasAlarm());
        Uri uri = context.getContentResolver().insert(Events.CONTENT_URI, values);
        // The provider answers a refused insert with null. The -1 returned then makes insertAlarm
        // skip the reminder.
        return uri == null ? -1 : ContentUris.parseId(uri);
    }

    /**
     * 予定にアラームを登録する, minutes before its start. A negative minutes value (no alarm
     * chosen) or a failed event adds nothing and returns ""; otherwise returns the reminder id.
     */
    public static String insertAlarm(Context context, long eventId, int minutes) {
        if (minutes < 0 || eventId < 0) {
            return "";
        }
        ContentValues values = new ContentValues();
        values.put(Reminders.EVENT_ID, eventId);
        values.put(Reminders.MINUTES, minutes);
        // METHOD_ALERT asks for an on-device alert for the reminder.
        values.put(Reminders.METHOD, Reminders.METHOD_ALERT);
        Uri uri = context.getContentResolver().insert(Reminders.CONTENT_URI, values);
        // The reminder id is returned as text, the same form deleteAlarm takes back.
        return uri == null ? "" : String.valueOf(ContentUris.parseId(uri));
    }

    /**
     * アラームを削除する. An empty id, from insertAlarm without an alarm, deletes nothing.
     */
    public static void deleteAlarm(Context context, String alarmId) {
        if (TextUtils.isEmpty(alarmId)) {
            return;
        }
        // Selecting by _ID with a bound argument removes only that one reminder row.
        context.getContentResolver().delete(Reminders.CONTENT_URI,
                Reminders._ID + " = ?", new String[]{alarmId});
    }

    /**
     * 予定を削除する.
     */
    public static void deleteEvent(Context context, long eventId) {
        // Deletes through the event's own content URI, with no extra selection.
        context.getContentResolver().delete(
                ContentUris.withAppendedId(Events.CONTENT_URI, eventId), null, null);
    }

    private static long toMillis(Date day, String time) {
        // time must be "HH:mm". Text without a colon throws ArrayIndexOutOfBoundsException, and
        // non-digit parts throw NumberFormatException.
        String[] hourMinute = time.split(":");
        Calendar calendar = Calendar.getInstance();
        // Only the hour and minute are replaced, so "09:30" on a day parsed as "2017/03/15" gives
        // 9:30 that day in the device zone. Seconds and milliseconds stay as they were in day.
        calendar.setTime(day);
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hourMinute[0].trim()));
        calendar.set(Calendar.MINUTE, Integer.parseInt(hourMinute[1].trim()));
        return calendar.getTimeInMillis();
    }
}
