/*
 * A plain mutable holder that carries one event's fields from the code that builds it to the code
 * that writes it, with no checks or conversions. The date and the two time strings are separate
 * fields, so an exact start or end instant has to be put together from _eventDate and _startTime
 * or _endTime.
 */
package jp.qualevel.procguide.model;

import java.util.Date;

/**
 * One event to write to the device calendar: a session or subject on the user's schedule.
 * Times are "HH:mm" on eventDate; hasAlarm is 1 when an alarm goes with the event.
 */
public final class DeviceCalendarInfo {

    /**
     * The Date is stored and returned by reference, so changing it after setEventDate also changes
     * this event.
     */
    private Date _eventDate;
    private long _calID;
    /**
     * An int rather than a boolean; any value is stored unchanged.
     */
    private int _hasAlarm;
    private String _eventLocation;
    private String _description;
    private String _title;
    private String _startTime;
    private String _endTime;

    public Date getEventDate() {
        return _eventDate;
    }

    public void setEventDate(Date eventDate) {
        _eventDate = eventDate;
    }

    public long getCalID() {
        return _calID;
    }

    public void setCalID(long calID) {
        _calID = calID;
    }

    public int getHasAlarm() {
        return _hasAlarm;
    }

    public void setHasAlarm(int hasAlarm) {
        _hasAlarm = hasAlarm;
    }

    public String getEventLocation() {
        return _eventLocation;
    }

    public void setEventLocation(String eventLocation) {
        _eventLocation = eventLocation;
    }

    public String getDescription() {
        return _description;
    }

    public void setDescription(String description) {
        _description = description;
    }

    public String getTitle() {
        return _title;
    }

    public void setTitle(String title) {
        _title = title;
    }

    public String getStartTime() {
        return _startTime;
    }

    public void setStartTime(String startTime) {
        _startTime = startTime;
    }

    public String getEndTime() {
        return _endTime;
    }

    public void setEndTime(String endTime) {
        _endTime = endTime;
    }
}
