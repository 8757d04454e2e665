/*
 * Keeps the user's choices in two stores. GlobalPreferences holds the calendar id
 * (regist_calendar) and the alarm value (alarm_time), and PropertyDao holds the notification flag.
 * loadCalendars fills the calendar spinner from the Calendars provider, in onCreate and again
 * after any permission answer, and keeps _calendarIds aligned with its rows. The calendar button
 * stores both spinner choices and calls ConfitSyncManager.syncCalendar. The other buttons start
 * the sync service, the user guide or the login screen.
 */
package jp.qualevel.procguide.pssj2017;

import android.Manifest.permission;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CalendarContract.Calendars;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;

import jp.qualevel.procguide.confit.ConfitAccountManager;
import jp.qualevel.procguide.confit.ConfitSyncManager;
import jp.qualevel.procguide.confit.ConfitSyncService;
import jp.qualevel.procguide.dao.PropertyDao;
import jp.qualevel.procguide.db.model.Property;
import jp.qualevel.procguide.util.GlobalPreferences;

/**
 * Settings: the device calendar and alarm that the schedule is written into, notifications,
 * sync now, the user guide, and login or logout.
 */
public final class SettingActivity extends CommonLeftMenuActivity implements View.OnClickListener {

    private Spinner _calendar;
    private Spinner _alarm;
    /** calendar ids of the spinner's rows; the first row (none) has null. */
    private final ArrayList<String> _calendarIds = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.setting, frameLayout);
        setActionBar(getString(R.string.label_setting), 0);

        GlobalPreferences preferences = GlobalPreferences.getInstance(this);
        _calendar = (Spinner) findViewById(R.id.setting_calendar);
        _alarm = (Spinner) findViewById(R.id.setting_alarm);
        _alarm.setAdapter(ArrayAdapter.createFromResource(this, R.array.setting_alarm_names, android.R.layout.simple_spinner_item));
        // The value array is aligned by index with the name array, so the row whose value equals
        // the stored alarm_time is selected. If no value matches, the spinner keeps its first row.
        int[] alarms = getResources().getIntArray(R.array.setting_alarm_values);
        for (int i = 0; i < alarms.length; i++) {
            if (String.valueOf(alarms[i]).equals(preferences.getAttribute("alarm_time", "-1"))) {
                _alarm.setSelection(i);
            }
        }
        // Loaded before the permission request, so the spinner always has at least the none row.
        // onRequestPermissionsResult loads it again.
        loadCalendars();
        if (ContextCompat.checkSelfPermission(this, permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            // The request code 0 is not checked later: the callback reloads the calendars for any
            // answer.
            ActivityCompat.requestPermissions(this, new String[] {permission.READ_CALENDAR, permission.WRITE_CALENDAR}, 0);
        }

        CheckBox notification = (CheckBox) findViewById(R.id.setting_notification);
        Property property = new PropertyDao(this).findByKey("setting_notification");
        // A missing record counts as on; only a stored "0" leaves the box unchecked.
        notification.setChecked(property == null || !"0".equals(property.getValue()));
        notification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PropertyDao dao = new PropertyDao(SettingActivity.this);
                Property property = dao.findByKey("setting_notification");
                // The record is created on the first change with the key setting_notification, and
                // saved as "1" or "0".
                if (property == null) {
                    property = new Property();
                    property.setKey("setting_notification");
                }
                property.setValue(isChecked ? "1" : "0");
                dao.save(property);
            }
        });
        // All four buttons share onClick, which tells them apart by id; its last branch catches
        // the login button.
        for (int id : new int[] {R.id.setting_calendar_button, R.id.setting_sync_button,
                R.id.setting_userguide_button, R.id.setting_login_button}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    /**
     * The login button's label is refreshed on every resume, so it follows a login or logout made
     * in LoginActivity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ((Button) findViewById(R.id.setting_login_button)).setText(
                new ConfitAccountManager(this).isLogin() ? R.string.label_logout : R.string.label_login);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        loadCalendars();
    }

    /** The device's calendars (none without the permission), the chosen one selected. */
    private void loadCalendars() {
        ArrayList<String> names = new ArrayList<String>();
        names.add(getString(R.string.label_calendar_none));
        _calendarIds.clear();
        // The null for the none row keeps _calendarIds aligned with names, so one selected
        // position indexes both.
        _calendarIds.add(null);
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(Calendars.CONTENT_URI,
                    new String[] {Calendars._ID, Calendars.CALENDAR_DISPLAY_NAME}, null, null, null);
            // A null cursor skips the loop and leaves only the none row.
            while (cursor != null && cursor.moveToNext()) {
                _calendarIds.add(cursor.getString(0));
                names.add(cursor.getString(1));
            }
        } catch (SecurityException e) {
            // not permitted: only "none"
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        _calendar.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, names));
        // indexOf gives -1 when the stored id is not among the calendars, and Math.max turns that
        // into row 0. A null stored id matches the none row's null. For example, a stored id found
        // at position 2 selects row 2.
        _calendar.setSelection(Math.max(0, _calendarIds.indexOf(GlobalPreferences.getInstance(this).getAttribute("regist_calendar"))));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.setting_calendar_button) {
            GlobalPreferences preferences = GlobalPreferences.getInstance(this);
            // The selected row indexes _calendarIds, so row 0 stores null for no calendar.
            preferences.setAttribute("regist_calendar", _calendarIds.get(_calendar.getSelectedItemPosition()));
            // The stored alarm is the value at the selected row. For example, row 2 stores the
            // third entry of setting_alarm_values.
            preferences.setAttribute("alarm_time", String.valueOf(
                    getResources().getIntArray(R.array.setting_alarm_values)[_alarm.getSelectedItemPosition()]));
            // Runs after both preferences are saved.
            new ConfitSyncManager(this).syncCalendar();
            // Row 0 is the none row, so the message tells whether a calendar was chosen.
            Toast.makeText(this, _calendar.getSelectedItemPosition() == 0 ? R.string.msg_calendar_not_registered
                    : R.string.msg_calendar_registered, Toast.LENGTH_SHORT).show();
        } else if (v.getId() == R.id.setting_sync_button) {
            startService(new Intent(this, ConfitSyncService.class).putExtra("booleanSHOW_SYNC_RESULT", true));
        } else if (v.getId() == R.id.setting_userguide_button) {
            startActivity(new Intent(this, UserGuideActivity.class));
        } else {
            // Both login and logout go through LoginActivity, which shows its logout button when
            // already logged in.
            startActivity(new Intent(this, LoginActivity.class));
        }
    }
}
