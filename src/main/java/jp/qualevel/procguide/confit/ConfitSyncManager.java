/*
 * Pulls the user's bookmark, schedule and exhibitor-bookmark states from the Confit API into local
 * status tables, and rebuilds device calendar events from the local schedule. sync runs the
 * session, subject and exhibitor managers in that order and stops at the first failure.
 * updateStatusDb and updateExhibitorStatusDb each fetch one list through getConfitData. They copy
 * each item's state onto its status row when the server stamp is at least as new as the local one,
 * mark the row as needing send, and then raise a stored last-sync stamp through updateLastSync.
 * syncCalendar deletes the events it recorded in properties on an earlier run, then inserts new
 * ones and records them.
 */
package jp.qualevel.procguide.confit;

import android.content.Context;
import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

import jp.qualevel.procguide.confit.model.ConfitParameter;
import jp.qualevel.procguide.confit.model.ConfitResult;
import jp.qualevel.procguide.dao.ExhibitorDao;
import jp.qualevel.procguide.dao.ExhibitorStatusDao;
import jp.qualevel.procguide.dao.PlaceDao;
import jp.qualevel.procguide.dao.PropertyDao;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.dao.SessionStatusDao;
import jp.qualevel.procguide.dao.SubjectDao;
import jp.qualevel.procguide.dao.SubjectStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Exhibitor;
import jp.qualevel.procguide.db.model.ExhibitorStatus;
import jp.qualevel.procguide.db.model.Place;
import jp.qualevel.procguide.db.model.Property;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.db.model.SessionStatus;
import jp.qualevel.procguide.db.model.Subject;
import jp.qualevel.procguide.db.model.SubjectStatus;
import jp.qualevel.procguide.model.DeviceCalendarInfo;
import jp.qualevel.procguide.pssj2017.R;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.DateUtils;
import jp.qualevel.procguide.util.DeviceCalendarUtils;
import jp.qualevel.procguide.util.DeviceUtils;
import jp.qualevel.procguide.util.GlobalPreferences;
import jp.qualevel.procguide.util.Logger;
import jp.qualevel.procguide.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfitSyncManager {

    /**
     * JSON keys read from every item of the API response: each subject, session and exhibitor
     * object must carry an int updatedAt, a code and a state, or the getInt and getString calls
     * throw JSONException.
     */
    private final static String UPDATED_AT = "updatedAt";
    private final static String CODE = "code";
    private final static String STATE = "state";
    private final static String SUBJECTS = "subjects";
    private final static String SESSIONS = "sessions";
    private final static String EXHIBITORS = "exhibitors";

    /**
     * Status list types: each one selects which list getConfitData requests and which columns
     * updateStatusDb writes.
     */
    public final static int BOOKMARK = 1;
    public final static int SCHEDULE = 2;
    public final static int EXHIBITOR_BOOKMARK = 3;

    /**
     * Save modes: OVERRIDE_ALL writes every server item regardless of timestamps, while any other
     * value, NORMAL included, writes only items whose server updatedAt is not older than the local
     * row's stamp.
     */
    public final static int NORMAL = 1;
    public final static int OVERRIDE_ALL = 2;

    private Context _context;

    public ConfitSyncManager(Context context) {
        _context = context;
    }

    /**
     * Checks connectivity first, then the && chain runs sessions, subjects and exhibitors and
     * skips the rest as soon as one returns false. A failed session sync therefore leaves subjects
     * and exhibitors untouched.
     */
    boolean sync() {
        return DeviceUtils.isNetWorkConnected(_context) && syncSessions() && syncExhibitors();
    }

    private boolean syncSessions() {
        // セッションの同期
        ConfitSessionManager manager = new ConfitSessionManager(_context);
        // Returning here skips the subject sync, so subjects are only refreshed after their
        // sessions have synced.
        if (!manager.sync()) {
            return false;
        }

        // サブジェクトの同期
        ConfitSubjectManager subjectManager = new ConfitSubjectManager(_context);
        return subjectManager.sync();
    }

    private boolean syncExhibitors() {
        // 出展品の同期
        ConfitExhibitorManager exhibitorManager = new ConfitExhibitorManager(_context);
        return exhibitorManager.sync();
    }

    /**
     * Overload that uses NORMAL mode, so newer local changes are kept.
     */
    public void updateStatusDb(int type) throws JSONException {
        this.updateStatusDb(type, NORMAL);
    }

    /**
     * Mirrors server bookmark or schedule state into SessionStatus and SubjectStatus rows. Items
     * whose code has no local Session or Subject are skipped. Each written row gets send flag TRUE
     * and a last-save time of now in epoch milliseconds.
     */
    public void updateStatusDb(int type, int saveMode) throws JSONException {

        Logger.debug("===================");
        Logger.debug("updateStatusDb");
        Logger.debug("===================");

        // Throws JSONException unless the API answered 200 or 401.
        JSONObject response = getConfitData(type);

        // APIのレスポンスを取得して、サーバー上での最終更新日時を取得
        int sessionLastUpdated = 0;
        int subjectLastUpdated = 0;

        JSONArray subjects = response.getJSONArray(SUBJECTS);
        JSONArray sessions = response.getJSONArray(SESSIONS);

        if ((subjects != null) && (sessions != null)) {
            for (int i = 0; i < subjects.length(); i++) {
                JSONObject subject = subjects.getJSONObject(i);

                int subjectLastUpdatedAtInt = subject.getInt(UPDATED_AT);
                if (subjectLastUpdated < subjectLastUpdatedAtInt) {
                    subjectLastUpdated = subjectLastUpdatedAtInt;
                }
            }
            String subjectLastUpdatedAt = String.valueOf(subjectLastUpdated);

            for (int i = 0; i < sessions.length(); i++) {
                JSONObject session = sessions.getJSONObject(i);

                final int sessionLastUpdatedAtInt = session.getInt(UPDATED_AT);
                if (sessionLastUpdated < sessionLastUpdatedAtInt) {
                    sessionLastUpdated = sessionLastUpdatedAtInt;
                }
            }
            String sessionLastUpdatedAt = String.valueOf(sessionLastUpdated);

            // ローカルDB上での最終更新日時
            String localLastUpdatedAt = String.valueOf(new Date().getTime());

            // セッションのステータスマスターの更新
            SessionDao sessionDao = new SessionDao(_context);
            SessionStatusDao sessionStatusDao = new SessionStatusDao(_context, ConfitDatabaseOpenHelper.DbType.ConfitDb);
            // Session rows are written first, and the aggregation loop further down reads them
            // back and overwrites the flag wherever the subject-derived value differs.
            for (int i = 0; i < sessions.length(); i++) {
                JSONObject session = sessions.getJSONObject(i);

                String code = session.getString(CODE);
                SessionStatus sessionStatus = sessionStatusDao.find_by_code(code);

                Session localSession = sessionDao.findByCode(code);

                if (localSession != null) {
                    // 削除されたセッションでない場合、ステータスデータの更新
                    if (sessionStatus == null) {
                        sessionStatus = new SessionStatus();
                        sessionStatus.setSeminarCode(code);
                    }
                    // Equal stamps count as newer on the server. Rows are stamped with the
                    // list-wide maximum, so once a row holds 250, an item stamped 200 is skipped
                    // on later NORMAL runs unless OVERRIDE_ALL is passed.
                    if (type == BOOKMARK) {
                        if ((sessionStatus.getBookmarkUpdatedAtInt() <= session.getInt(UPDATED_AT)) ||
                                (saveMode == OVERRIDE_ALL)) {
                            sessionStatus.setBookmarkFlg(session.getInt(STATE));
                            sessionStatus.setBookmarkUpdatedAt(sessionLastUpdatedAt);
                            sessionStatus.setBookmarkSendFlg(SessionStatus.TRUE);
                            sessionStatus.setBookmarkLastSave(localLastUpdatedAt);
                            sessionStatusDao.save(sessionStatus);
                        }

                    } else {
                        if ((sessionStatus.getScheduleUpdatedAtInt() <= session.getInt(UPDATED_AT)) ||
                                (saveMode == OVERRIDE_ALL)) {
                            sessionStatus.setScheduleFlg(session.getInt(STATE));
                            sessionStatus.setScheduleUpdatedAt(sessionLastUpdatedAt);
                            sessionStatus.setScheduleSendFlg(SessionStatus.TRUE);
                            sessionStatus.setScheduleLastSave(localLastUpdatedAt);
                            sessionStatusDao.save(sessionStatus);
                        }
                    }
                }
            }

            // サブジェクトのステータスマスターの更新
            SubjectDao subjectDao = new SubjectDao(_context);
            SubjectStatusDao subjectStatusDao = new SubjectStatusDao(_context, ConfitDatabaseOpenHelper.DbType.ConfitDb);
            // A set, so each session is recomputed once even when several of its subjects changed.
            HashSet<String> changedSessionCodes = new HashSet<>();

            for (int i = 0; i < subjects.length(); i++) {
                JSONObject subject = subjects.getJSONObject(i);

                String code = subject.getString(CODE);
                SubjectStatus subjectStatus = subjectStatusDao.findByCode(code);

                Subject localSubject = subjectDao.findByCode(code);
                if (localSubject != null) {
                    // 削除されたサブジェクトでない場合、ステータスデータの更新

                    if (subjectStatus == null) {
                        // A new subject status needs its parent session's code, which is looked up
                        // through the subject's session id.
                        Session localSession = sessionDao.findById(localSubject.getSessionId());
                        subjectStatus = new SubjectStatus();
                        subjectStatus.setSessionCode(localSession.getCode());
                        subjectStatus.setSubjectCode(code);
                    }

                    if (type == BOOKMARK) {
                        if ((subjectStatus.getBookmarkUpdatedAtInt() <= subject.getInt(UPDATED_AT)) ||
                                (saveMode == OVERRIDE_ALL)) {
                            // セッションごとの登録変更状態の配列を持つ
                            changedSessionCodes.add(subjectStatus.getSessionCode());

                            subjectStatus.setBookmarkFlg(subject.getInt(STATE));
                            subjectStatus.setBookmarkUpdatedAt(subjectLastUpdatedAt);
                            subjectStatus.setBookmarkSendFlg(SubjectStatus.TRUE);
                            subjectStatus.setBookmarkLastSave(localLastUpdatedAt);
                            subjectStatusDao.save(subjectStatus);
                        }

                    } else {
                        if ((subjectStatus.getScheduleUpdatedAtInt() <= subject.getInt(UPDATED_AT)) ||
                                (saveMode == OVERRIDE_ALL)) {
                            changedSessionCodes.add(subjectStatus.getSessionCode());

                            subjectStatus.setScheduleFlg(subject.getInt(STATE));
                            subjectStatus.setScheduleUpdatedAt(subjectLastUpdatedAt);
                            subjectStatus.setScheduleSendFlg(SubjectStatus.TRUE);
                            subjectStatus.setScheduleLastSave(localLastUpdatedAt);
                            subjectStatusDao.save(subjectStatus);
                        }
                    }
                }
            }

            // ステータスマスターの更新
            for (String sessionCode : changedSessionCodes) {

                // For each touched session, the flag is taken from what subjectStatusDao returns
                // for that session code. find_by_code_or_create supplies a row if none exists, and
                // the row is saved only when the derived flag differs from the stored one.
                Session localSession = sessionDao.findByCode(sessionCode);
                if (localSession != null) {
                    // セッションのステータスを更新
                    SessionStatus sessionStatus = sessionStatusDao.find_by_code_or_create(localSession.getCode());

                    if (type == BOOKMARK) {
                        Integer sessionFlag = subjectStatusDao.getSessionBookmark(sessionCode);

                        if (!sessionFlag.equals(sessionStatus.getBookmarkFlg())) {
                            sessionStatus.setBookmarkFlg(sessionFlag);
                            // The session row takes the subjects' maximum stamp here, not the
                            // sessions' one, because the change came from the subject list.
                            sessionStatus.setBookmarkUpdatedAt(subjectLastUpdatedAt);
                            sessionStatus.setBookmarkSendFlg(SessionStatus.TRUE);
                            sessionStatus.setBookmarkLastSave(localLastUpdatedAt);
                            sessionStatusDao.save(sessionStatus);
                        }

                    } else {
                        Integer sessionFlag = subjectStatusDao.getSessionSchedule(sessionCode);

                        if (!sessionFlag.equals(sessionStatus.getScheduleFlg())) {
                            sessionStatus.setScheduleFlg(sessionFlag);
                            sessionStatus.setScheduleUpdatedAt(subjectLastUpdatedAt);
                            sessionStatus.setScheduleSendFlg(SessionStatus.TRUE);
                            sessionStatus.setScheduleLastSave(localLastUpdatedAt);
                            sessionStatusDao.save(sessionStatus);
                        }
                    }
                }
            }

            // 最終同期日時の更新
            if (type == BOOKMARK) {
                updateLastSync("subject_bookmark_last_sync", subjectLastUpdatedAt);

            } else if (type == SCHEDULE) {
                updateLastSync("subject_schedule_last_sync", subjectLastUpdatedAt);
            }
        } // subjects と sessions が null ではない場合
    }

    /**
     * Exhibitor counterpart of updateStatusDb, with the same timestamp rule and save modes. It has
     * a single bookmark flag and no parent aggregation step.
     */
    public void updateExhibitorStatusDb(int saveMode) throws JSONException {
        Logger.debug("===================");
        Logger.debug("updateExhibitorStatusDb");
        Logger.debug("===================");

        JSONObject response = getConfitData(EXHIBITOR_BOOKMARK);

        // APIのレスポンスを取得して、サーバー上での最終更新日時を取得
        int exhibitorLastUpdated = 0;

        final JSONArray exhibitors = response.getJSONArray(EXHIBITORS);

        if (exhibitors != null) {
            for (int i = 0; i < exhibitors.length(); i++) {
                JSONObject exhibitor = exhibitors.getJSONObject(i);

                int exhibitorLastUpdatedAtInt = exhibitor.getInt(UPDATED_AT);
                if (exhibitorLastUpdated < exhibitorLastUpdatedAtInt) {
                    exhibitorLastUpdated = exhibitorLastUpdatedAtInt;
                }
            }
            String exhibitorLastUpdatedAt = String.valueOf(exhibitorLastUpdated);

            // ローカルDB上での最終更新日時
            String localLastUpdatedAt = String.valueOf(new Date().getTime());

            // 出展品のステータスマスターの更新
            ExhibitorDao exhibitorDao = new ExhibitorDao(_context);
            ExhibitorStatusDao exhibitorStatusDao = new ExhibitorStatusDao(_context, ConfitDatabaseOpenHelper.DbType.ConfitDb);
            for (int i = 0; i < exhibitors.length(); i++) {
                JSONObject exhibitor = exhibitors.getJSONObject(i);

                String exhibitorCode = exhibitor.getString(CODE);
                ExhibitorStatus exhibitorStatus = exhibitorStatusDao.findByCode(exhibitorCode);

                Exhibitor localExhibitor = exhibitorDao.findByCode(exhibitorCode);

                if (localExhibitor != null) {
                    // 削除された出展品でない場合、ステータスデータの更新
                    if (exhibitorStatus == null) {
                        exhibitorStatus = new ExhibitorStatus();
                        exhibitorStatus.setExhibitorCode(exhibitorCode);
                    }

                    // The stored stamp is a long, so the int server stamp is widened before the
                    // comparison, and equal stamps still overwrite.
                    if (exhibitorStatus.getBookmarkUpdatedLastLong() <= exhibitor.getInt(UPDATED_AT) ||
                            (saveMode == OVERRIDE_ALL)) {
                        exhibitorStatus.setBookmarkFlg(exhibitor.getInt(STATE));
                        exhibitorStatus.setBookmarkUpdatedAt(exhibitorLastUpdatedAt);
                        exhibitorStatus.setBookmarkSendFlg(ExhibitorStatus.TRUE);
                        exhibitorStatus.setBookmarkLastSave(localLastUpdatedAt);
                        exhibitorStatusDao.save(exhibitorStatus);
                    }
                }
            }

            // 最終同期日時の更新
            updateLastSync("exhibitor_bookmark_last_sync", exhibitorLastUpdatedAt);
        } // exhibitors が null ではない場合
    }

    /**
     * Rebuilds the device calendar from scratch. It does nothing unless a calendar id is stored
     * under regist_calendar, and that id must parse as a long.
     */
    public void syncCalendar() {
        Logger.debug("===================");
        Logger.debug("syncCalendar");
        Logger.debug("===================");

        // 端末のカレンダーへ予定登録
        GlobalPreferences preferences = GlobalPreferences.getInstance(_context);
        final String calId = preferences.getAttribute("regist_calendar");
        if (!TextUtils.isEmpty(calId)) {

            // 設定値から登録した予定情報を取得する
            PropertyDao propDao = new PropertyDao(_context);
            // Both key forms written below, cal_event_subject_ and cal_event_session_, start with
            // the cal_event_ prefix passed here, so events from either branch of a previous run
            // are removed.
            Property[] properties = propDao.getProperties("cal_event_");
            if (properties != null) {
                for (Property ppt : properties) {
                    // Values are written below as eventId,reminderId, so ids[0] is the event id
                    // and ids[1] the alarm id. For example, "42,7" deletes alarm 7 and event 42.
                    String[] ids = StringUtils.splitBySpace(ppt.getValue(), ",", 2);

                    // 登録したイベントとそのアラーム情報を削除する
                    DeviceCalendarUtils.deleteAlarm(_context, ids[1]);
                    DeviceCalendarUtils.deleteEvent(_context, Long.parseLong(ids[0]));
                    // プロパティからも削除
                    propDao.delete(ppt);
                }
            }

            // alarm_time defaults to -1, meaning no alarm, and 0 or more sets hasAlarm. The value
            // is still passed to insertAlarm in both cases.
            final int alarmTime = Integer.parseInt(GlobalPreferences.getInstance(_context).getAttribute("alarm_time", "-1"));
            final boolean hasAlarm = alarmTime >= 0;

            SessionDao sesDao = new SessionDao(_context);
            SubjectDao subDao = new SubjectDao(_context);
            PlaceDao plaDao = new PlaceDao(_context);
            for (Session ses : sesDao.scheduleList()) {
                // 開催地情報の取得
                Place place = plaDao.findById(ses.getPlaceId());
                // One DeviceCalendarInfo per session: its date, calendar, alarm, location and
                // description are shared by all of that session's events. The subject loop
                // overwrites only the title and times before each insert.
                DeviceCalendarInfo calinfo = new DeviceCalendarInfo();
                calinfo.setEventDate(DateUtils.string2Date(ses.getDate(), "yyyy/MM/dd"));
                calinfo.setCalID(Long.parseLong(calId));
                calinfo.setHasAlarm(hasAlarm ? 1 : 0);
                calinfo.setEventLocation(place.getScreenPlace());
                calinfo.setDescription(_context.getString(R.string.app_full_name));

                ArrayList<Subject> subList = subDao.scheduleList(ses.getId(), true);
                // Only the first subject's times are checked. If it has both a start and an end
                // time, every subject becomes its own event; otherwise the session gets one event
                // with its own title and times.
                if (subList.size() > 0
                        && !TextUtils.isEmpty(subList.get(0).getStartTime())
                        && !TextUtils.isEmpty(subList.get(0).getEndTime())) {

                    // サブジェクト情報があるセッションの処理
                    for (Subject sub : subList) {
                        calinfo.setTitle(StringUtils.stripHtmlTag(sub.getTitle()));
                        calinfo.setStartTime(sub.getStartTime());
                        calinfo.setEndTime(sub.getEndTime());

                        long eventId = DeviceCalendarUtils.insertEvent(_context, calinfo);
                        String rmID = DeviceCalendarUtils.insertAlarm(_context, eventId, alarmTime);

                        // 登録したイベントとそのアラーム情報をプロパティとして保持しておく
                        Property ppt = new Property();
                        // The code in the key, together with the id pair in the value, lets the
                        // cleanup at the top of the next run delete exactly this event and alarm.
                        ppt.setKey("cal_event_subject_" + sub.getCode());
                        ppt.setValue(Long.toString(eventId) + "," + rmID);
                        propDao.save(ppt);
                    }
                } else {

                    // セッション情報のみの処理
                    calinfo.setTitle(StringUtils.stripHtmlTag(ses.getTitle()));
                    calinfo.setStartTime(ses.getStartTime());
                    calinfo.setEndTime(ses.getEndTime());

                    long eventId = DeviceCalendarUtils.insertEvent(_context, calinfo);
                    String rmID = DeviceCalendarUtils.insertAlarm(_context, eventId, alarmTime);

                    // 登録したイベントとそのアラーム情報をプロパティとして保持しておく
                    Property ppt = new Property();
                    ppt.setKey("cal_event_session_" + ses.getCode());
                    ppt.setValue(Long.toString(eventId) + "," + rmID);
                    propDao.save(ppt);
                }
            }
        }
    }

    /**
     * A 401 body is returned like a 200 body. Any other status code throws JSONException. The token
     * is null when the user is not logged in.
     */
    private JSONObject getConfitData(int type) throws JSONException {
        JSONObject response = null;
        // APIへのリクエストを作成
        GlobalPreferences preferences = GlobalPreferences.getInstance(_context);
        String token = preferences.getAttribute("user_token", null);
        ConfitParameter parameter = null;
        // BOOKMARK and EXHIBITOR_BOOKMARK pick their own lists, and SCHEDULE or any other value
        // requests the schedule list.
        if (type == BOOKMARK) {
            parameter = ConfitParameterBuilder.getBookmarkListParameter(token, AppSetting.confitEventCode());
        } else if (type == EXHIBITOR_BOOKMARK){
            parameter = ConfitParameterBuilder.getExhibitorBookmarkListParameter(token, AppSetting.confitEventCode());
        } else {
            parameter = ConfitParameterBuilder.getScheduleListParameter(token, AppSetting.confitEventCode());
        }

        ConfitResult result = ConfitApi.post(parameter);
        if (result.getResponseCode() == HttpURLConnection.HTTP_OK) {
            response = result.getData();
        } else if (result.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            response = result.getData();
        } else {
            throw new JSONException("response code " + result.getResponseCode());
        }
        return response;
    }

    /**
     * Stores updatedAt under key only when it is later than the stored value, so the recorded time
     * never moves back. Example: with 300 stored, updatedAt 250 leaves 300 while 320 replaces it.
     * Both strings must parse as int, or Integer.parseInt throws NumberFormatException.
     */
    private void updateLastSync(String key, String updatedAt) {
        GlobalPreferences preferences = GlobalPreferences.getInstance(_context);
        // サーバー上での最終更新日時が、ローカルの最終更新日時より未来の場合に処理を行う
        final int lastSync = Integer.parseInt(preferences.getAttribute(key, "0"));
        final int latest = Integer.parseInt(updatedAt);
        if (latest > lastSync) {
            preferences.setAttribute(key, String.valueOf(latest));
        }
    }
}
