/*
 * Lists conference sessions for one search. onCreate reads the launching intent's extras, runs one
 * matching SessionDao query, keeps the result in _sessions and puts the chosen filter in the title
 * bar. Each onStart binds ConfitSyncService and fills the adapter from _sessions. It adds a date
 * separator row whenever the date changes, unless the search was by date, and it flags the rows
 * the user has bookmarked or scheduled. When login is in use, the service gets a callback handler,
 * so a finished sync rebuilds the rows; onStop unbinds. Tapping a session row opens
 * SessionActivity.
 */
package jp.qualevel.procguide.pssj2017;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;

import jp.qualevel.procguide.adapter.SessionListAdapter;
import jp.qualevel.procguide.confit.ConfitSyncCallbackHandler;
import jp.qualevel.procguide.confit.ConfitSyncService;
import jp.qualevel.procguide.dao.PlaceDao;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.dao.SessionStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Place;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.model.SessionListItem;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.DateUtils;

public final class SessionListActivity extends CommonLeftMenuActivity
        implements ConfitSyncCallbackHandler.OnConfitSyncFinishListener, AdapterView.OnItemClickListener {

    /**
     * Whether the activity holds a service binding; onStop unbinds only while this is true.
     */
    private boolean _bound;
    private ArrayAdapter<SessionListItem> _adapter;
    private ListView _listView;

    /**
     * Set only when AppSetting.appUseLogin() is true; otherwise it stays null and no sync callback
     * is registered.
     */
    private ConfitSyncService _service = null;

    /**
     * Links the sync service to the list. On connect, with login in use, it gives the service a
     * handler that calls back onConfitSyncFinish, and in every case it rebuilds the rows once.
     */
    private ServiceConnection _connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            // サービスが接続されるとサービスクラスのインスタンスを取得する。
            if (AppSetting.appUseLogin()) {
                _service = ((ConfitSyncService.ConfitSyncBinder) binder).getService();
                _service.setCallbackHandler(new ConfitSyncCallbackHandler(SessionListActivity.this));
            }

            updateStatus();
            _bound = true;
        }

        public void onServiceDisconnected(ComponentName className) {
            // サービスが切断されるとコールバックハンドラにnullを設定する。
            if (AppSetting.appUseLogin()) {
                // Clears the handler so the service no longer calls back into this activity.
                _service.setCallbackHandler(null);
            }
            // The binding stays registered until onStop unbinds it.
        }
    };

    /**
     * Query result chosen in onCreate; setAdapterItems rebuilds the rows from it and never
     * re-queries, so it must be set before onStart runs.
     */
    private ArrayList<Session> _sessions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ActionBarをカスタマイズ
        setActionBar("", R.layout.common_window_title);
        // The custom title view set just above holds the TextView that each search branch below
        // fills.
        View ab_view = getActionBar().getCustomView();
        TextView title = (TextView) ab_view.findViewById(R.id.window_title);

        getLayoutInflater().inflate(R.layout.seminar_list, frameLayout);

        // Starts empty; setAdapterItems fills it.
        _adapter = new SessionListAdapter(this, new ArrayList<>());

        _listView = (ListView) findViewById(R.id.seminar_list);
        _listView.setScrollingCacheEnabled(false);
        _listView.setAdapter(_adapter);
        _listView.setOnItemClickListener(this);

        // 一覧を取得
        SessionDao dao = new SessionDao(this);
        Intent get_intent = getIntent();

        // Branch order sets the priority when several extras are present. Poster comes first, date
        // plus place code is tested before date alone, and place code alone comes after small
        // section. For example, an intent with both strSESSION_DATE and strSESSION_PLACECODE takes
        // the date-and-place query. A strPOSTER extra set to false falls through to the other
        // searches.
        if (get_intent.hasExtra("strPOSTER") && get_intent.getBooleanExtra("strPOSTER", true)) {

            // ポスター企画
            String strDate = get_intent.getStringExtra("strSESSION_DATE");
            String startTime = get_intent.getStringExtra("strSESSION_START_TIME");
            long placeId = get_intent.getLongExtra("strSESSION_PLACE", 0);
            String category = get_intent.getStringExtra("strSESSION_CATEGORY");
            title.setText(category);
            _sessions = dao.listByDateAndTimeAndPlace(strDate, startTime, placeId);

        } else if (getIntent().hasExtra("strSESSION_PLACECODE")
                && getIntent().hasExtra("strSESSION_DATE")) {

            // 日付・場所での検索
            String placeCode = getIntent().getStringExtra("strSESSION_PLACECODE");
            String date = getIntent().getStringExtra("strSESSION_DATE");
            Place place = new PlaceDao(this).findByCode(placeCode);
            title.setText(place.getScreenPlace());
            _sessions = dao.listByDateAndPlace(date, place.getId());

        } else if (get_intent.hasExtra("strSESSION_DATE")) {

            // 日付での検索
            String strDate = get_intent.getStringExtra("strSESSION_DATE");
            // The date extra must be in yyyy/MM/dd form to be parsed for the title.
            title.setText(DateUtils.getScreenDate(DateUtils.string2Date(strDate, "yyyy/MM/dd")));
            _sessions = dao.listByDate(strDate);

        } else if (get_intent.hasExtra("intPOINTX") && get_intent.hasExtra("intPOINTY")) {

            // マップから更に絞込む
            int seminarXpoint = get_intent.getIntExtra("intPOINTX", 0);
            int seminarYpoint = get_intent.getIntExtra("intPOINTY", 0);
            title.setText(get_intent.getStringExtra("strSESSION_PLACE"));
            _sessions = dao.listByPoint(seminarXpoint, seminarYpoint);

        } else if (get_intent.hasExtra("strSESSION_SECTION2")) {

            // 小分類での検索
            String sessionSection2 = get_intent.getStringExtra("strSESSION_SECTION2");
            title.setText(sessionSection2);
            _sessions = dao.listBySmallDep(sessionSection2);

        } else if (get_intent.hasExtra("strSESSION_PLACECODE")) {

            // 場所での検索
            String placeCode = getIntent().getStringExtra("strSESSION_PLACECODE");
            Place place = new PlaceDao(this).findByCode(placeCode);
            // The title takes the form "hall (place)".
            title.setText(place.getHall() + " (" + place.getPlace() + ")");
            _sessions = dao.listByPlaceId(place.getId());

        } else if (get_intent.hasExtra("srtSESSION_CATEGORY_CODE")) {

            // カテゴリでの検索
            String categoryCode = get_intent.getStringExtra("srtSESSION_CATEGORY_CODE");
            String category = get_intent.getStringExtra("strSESSION_CATEGORY");
            title.setText(category);
            _sessions = dao.listByCategoryCode(categoryCode);

        } else if (get_intent.hasExtra("strSESSION_SECTION1")) {

            // 大分類での検索
            String sessionSection1 = get_intent.getStringExtra("strSESSION_SECTION1");
            title.setText(sessionSection1);
            _sessions = dao.listByLargeDep(sessionSection1);

        } else {
            // すべてのセッションを検索
            title.setText(getString(R.string.program_list_allsession));
            // With no filter extra, every session is listed.
            _sessions = dao.list();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Service に接続
        Intent i = new Intent(this, ConfitSyncService.class);
        // BIND_AUTO_CREATE starts the service if needed. _bound is true from a successful bind
        // request until onStop unbinds, connected or not.
        _bound = bindService(i, _connection, Context.BIND_AUTO_CREATE);

        // Rebuilt on each start, so bookmark and schedule marks changed on another screen show on
        // return.
        setAdapterItems();
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (_bound) {
            unbindService(_connection);
            _bound = false;
        }
    }

    @Override
    public void onConfitSyncFinish(boolean isFinished) {
        updateStatus();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only rows that carry a session open the detail screen; separator rows built in
        // setAdapterItems are never given one.
        SessionListItem sessionItem = (SessionListItem) parent.getItemAtPosition(position);
        if (sessionItem.getSession() != null) {
            Intent intent = new Intent(this, SessionActivity.class);
            // The Session object itself is passed as the extra, so putExtra needs it to be
            // Parcelable or Serializable.
            intent.putExtra("SESSION", sessionItem.getSession());
            startActivity(intent);
        }
    }

    /**
     * Runs when the service connects and when a sync finishes; both only rebuild the rows from the
     * stored _sessions.
     */
    private void updateStatus() {
        setAdapterItems();
    }

    /**
     * アダプタへ表示データを設定します。
     */
    private void setAdapterItems() {
        // Clearing first makes repeated calls rebuild the whole list instead of appending to it.
        _adapter.clear();

        //日付区切り用文字列初期化
        String preStrDate = "";

        // セッションを表示するアダプタへデータセット
        for (Session session : _sessions) {

            // 日付指定でなければ日付ごとにセパレータを表示する
            if (!getIntent().hasExtra("strSESSION_DATE")) {
                // Separators assume sessions with equal dates are adjacent in _sessions. Dates A,
                // A, B give separator A, session, session, separator B, session: five rows.
                if (!preStrDate.equals(session.getDate())) {
                    SessionListItem sessionItem = new SessionListItem();
                    sessionItem.setSepFlg(true);
                    Date date = DateUtils.string2Date(session.getDate(), "yyyy/MM/dd");
                    sessionItem.setSepItem(DateUtils.getScreenDate(date));
                    _adapter.add(sessionItem);

                    // preStrDate starts empty, so the first session always gets a separator.
                    preStrDate = session.getDate();
                }
            }

            // セッションの表示のアイテムを追加
            SessionListItem sessionItem = new SessionListItem();
            sessionItem.setSession(session);
            _adapter.add(sessionItem);
        }

        /********* ブックマークチェックマーク表示　*********/
        // DBからIDのリストをもってきてつきあわせる
        SessionStatusDao dao = new SessionStatusDao(this, ConfitDatabaseOpenHelper.DbType.UserDb);

        // Codes of the user's bookmarked and scheduled sessions, read from the user database.
        ArrayList<String> bookmarkCodeList = dao.findBookmarkCodeList(false);
        ArrayList<String> scheduleCodeList = dao.findScheduleCodeList(false);

        // Second pass over the finished rows: each session row gets its flags by checking its code
        // against both lists with a linear contains.
        for (int position = 0; position < _adapter.getCount(); position++) {
            SessionListItem sessionItem = _adapter.getItem(position);
            // Separator rows carry no session, so reading a code is skipped for them.
            if (sessionItem.getSepFlg() == false) {
                String sessionCode = sessionItem.getSession().getCode();
                sessionItem.setBookmarkFlg(bookmarkCodeList.contains(sessionCode));
                sessionItem.setScheduleFlg(scheduleCodeList.contains(sessionCode));
            }
        }
    }
}
