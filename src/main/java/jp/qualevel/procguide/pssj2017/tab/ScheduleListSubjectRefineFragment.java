/*
 * Shows the user's scheduled subjects as a list in which a session row (with its place) precedes
 * each run of subjects that share a session id, optionally narrowed to one date passed as the
 * "strSESSION_DATE" argument. onCreateView only wires the views and listeners, while onResume
 * rebuilds the whole list and the comma-joined subject id string on every resume, so the data
 * stays current after returning from other screens. That id string is shared state read by the row
 * click handler, which opens the subject detail screen. When login is in use and the user is not
 * logged in, a guidance panel replaces the schedule. The buttons open settings, start login or run
 * the schedule PDF task, and vertical scroll gestures hide or show the header.
 */
package jp.qualevel.procguide.pssj2017.tab;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import java.util.ArrayList;

import jp.qualevel.procguide.adapter.SubjectListAdapter;
import jp.qualevel.procguide.confit.ConfitAccountManager;
import jp.qualevel.procguide.dao.PlaceDao;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.dao.SubjectDao;
import jp.qualevel.procguide.dao.SubjectStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Place;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.db.model.Subject;
import jp.qualevel.procguide.model.SessionDetailItem;
import jp.qualevel.procguide.model.SubjectListItem;
import jp.qualevel.procguide.pssj2017.AnalyticsTrackingBaseFragment;
import jp.qualevel.procguide.pssj2017.LoginActivity;
import jp.qualevel.procguide.pssj2017.R;
import jp.qualevel.procguide.pssj2017.SettingActivity;
import jp.qualevel.procguide.pssj2017.SubjectActivity;
import jp.qualevel.procguide.task.GetMySchedulePdfTask;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.DeviceUtils;
import jp.qualevel.procguide.util.Logger;

public final class ScheduleListSubjectRefineFragment extends AnalyticsTrackingBaseFragment implements View.OnClickListener, ObservableScrollViewCallbacks {

    /**
     * Holds both session rows (switch flag true) and subject rows (switch flag false); onResume
     * clears and refills it.
     */
    private ArrayAdapter<SessionDetailItem> _adapter;
    private ObservableListView _listView;
    /**
     * Comma-joined ids of the listed subjects, such as "12,15", or null when the list is empty;
     * rebuilt in onResume and handed to the detail screen.
     */
    private String _subjectIdsString;
    private Button _calendarBtn;
    private Button _pdfBtn;
    private LinearLayout _guidanceFrame;
    private Button _loginButton;
    private View _view;
    /**
     * Header above the list, hidden and shown by onUpOrCancelMotionEvent and also by the login
     * check in onResume.
     */
    ViewGroup _header;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        _view = inflater.inflate(R.layout.schedule_list_subject_fragment, container, false);
        _adapter = new SubjectListAdapter(getActivity(), new ArrayList<SessionDetailItem>());
        _listView = (ObservableListView) _view.findViewById(R.id.schedule_list);

        _listView.setScrollingCacheEnabled(false);

        // The empty view appears whenever the adapter holds zero rows, including when onResume
        // finds no scheduled subjects.
        _listView.setEmptyView(_view.findViewById(android.R.id.empty));
        _calendarBtn = (Button) _view.findViewById(R.id.calendar_setting_button);
        _calendarBtn.setOnClickListener(this);
        _pdfBtn = (Button) _view.findViewById(R.id.schedule_pdf_button);
        _pdfBtn.setOnClickListener(this);
        _listView.setAdapter(_adapter);
        _guidanceFrame = (LinearLayout) _view.findViewById(R.id.guidance_frame);
        _loginButton = (Button) _view.findViewById(R.id.create_account_button);
        // ログインボタンクリック
        _loginButton.setOnClickListener(this);

        _header = (ViewGroup) _view.findViewById(R.id.schedule_list_header);

        _listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Session rows and subject rows share this list, so the switch flag tells them
                // apart: session rows do nothing on click.
                SessionDetailItem selectedItem = (SessionDetailItem) parent.getItemAtPosition(position);
                // セミナー名が押された場合
                if (!selectedItem.isSwichFlg()) {
                    // セミナー詳細画面へ
                    Intent intent = new Intent(getActivity(), SubjectActivity.class);
                    intent.putExtra("SUBJECT", selectedItem.getSubjectItem().getSeminarDetail());
                    // Lets the detail screen know every subject id in the current list, not only
                    // the tapped one.
                    intent.putExtra("SUBJECT_ID_CONCATINATED_STRING", _subjectIdsString);
                    startActivity(intent);
                }
            }
        });
        // Scroll gestures reach onUpOrCancelMotionEvent through these callbacks, while the plain
        // scroll listener below only logs.
        _listView.setScrollViewCallbacks(this);

        _listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                Logger.info("onScrollStateChanged: " + scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                Logger.info("onScroll: firstVisibleItem: " + firstVisibleItem + " visibleItemCount: " + visibleItemCount + " totalItemCount: " + totalItemCount);
            }
        });
        _header.setBackgroundResource(R.drawable.tab_layout_border);

        return _view;
    }

    @Override
    public void onResume() {
        super.onResume();
        final SessionDao sessionDao = new SessionDao(getActivity());
        final SubjectDao subjectDao = new SubjectDao(getActivity());
        final SubjectStatusDao statusDao = new SubjectStatusDao(getActivity(), ConfitDatabaseOpenHelper.DbType.UserDb);
        Bundle bundle = getArguments();
        String strSessionDate = null;
        if (bundle != null && bundle.containsKey("strSESSION_DATE")) {
            strSessionDate = bundle.getString("strSESSION_DATE");
        }
        final ArrayList<Subject> list = TextUtils.isEmpty(strSessionDate) ? subjectDao.scheduleList(true) : subjectDao.scheduleListByDate(strSessionDate, true);
        final ArrayList<String> bookmarkCodeList = statusDao.findBookmarkCodeList(true);

        // onResume runs on each return to the fragment, so without clearing the rows would be
        // appended again and duplicated.
        _adapter.clear();
        final StringBuilder subjectIdsStringBuilder = new StringBuilder();
        _subjectIdsString = null;

        // The PDF button shows only when login is in use and at least one scheduled subject
        // exists.
        if (AppSetting.appUseLogin() && list.size() > 0) {
            _pdfBtn.setVisibility(View.VISIBLE);
        } else {
            _pdfBtn.setVisibility(View.GONE);
        }

        // Starts at -1 so the first subject opens a session row, unless its session id is itself
        // -1.
        long prevSessionId = -1;

        for (Subject subject : list) {
            SessionDetailItem detailItemSub = new SessionDetailItem();
            SubjectListItem subjectListItem = new SubjectListItem();
            subjectListItem.setSeminarDetail(subject);
            // ブックマーク登録済みのセミナーならばtrueに
            subjectListItem.setBookmarkFlg(bookmarkCodeList.contains(subject.getCode()));
            subjectListItem.setScheduleFlg(false);

            final long sessionId = subject.getSessionId();

            // Only a change from the previous subject's session id adds a session row: session ids
            // 5, 5, 7 give rows session 5, subject, subject, session 7, subject. The order of the
            // DAO list decides the grouping, so ids 5, 7, 5 would show session 5 twice.
            if (prevSessionId != sessionId) {
                Session session = sessionDao.findById(sessionId);
                SessionDetailItem detailItemSes = new SessionDetailItem();
                detailItemSes.setSession(session);

                //セッションの会場情報のセット
                final PlaceDao placeDao = new PlaceDao(getActivity());
                Place place = placeDao.findById(session.getPlaceId());
                detailItemSes.setPlace(place);
                detailItemSes.setSwichFlg(true);
                _adapter.add(detailItemSes);
            }

            detailItemSub.setSubjectItem(subjectListItem);
            detailItemSub.setSwichFlg(false);
            _adapter.add(detailItemSub);
            subjectIdsStringBuilder.append(",").append(subject.getId());
            prevSessionId = sessionId;
        }

        if (subjectIdsStringBuilder.length() > 0) {
            _subjectIdsString = subjectIdsStringBuilder.substring(1);
        }

        // With login in use and no logged-in user, the guidance panel replaces the schedule frame
        // and header; in every other case the schedule is shown.
        if (AppSetting.appUseLogin() && !new ConfitAccountManager(getActivity()).isLogin()) {
            _guidanceFrame.setVisibility(View.VISIBLE);
            _view.findViewById(R.id.schedule_frame).setVisibility(View.GONE);
            _view.findViewById(R.id.schedule_list_header).setVisibility(View.GONE);
            // In participant mode the same button is relabelled for participant login.
            if (AppSetting.appUseParticipant()) {
                _loginButton.setText(R.string.label_participant_login);
            }
        } else {
            _guidanceFrame.setVisibility(View.GONE);
            _view.findViewById(R.id.schedule_frame).setVisibility(View.VISIBLE);
            _view.findViewById(R.id.schedule_list_header).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.calendar_setting_button) {
            startActivity(new Intent(getActivity(), SettingActivity.class));
        } else if (v.getId() == R.id.create_account_button) {
            // ネットワーク接続のチェック
            if (!DeviceUtils.isNetWorkConnected(getActivity())) {
                // ネットワークが接続されていない場合はトーストメッセージを表示
                Toast.makeText(getActivity(), getString(R.string.msg_not_connected), Toast.LENGTH_SHORT).show();
            } else {
                // Login is started with "intLOGIN_TYPE" 0, and only once the network check has
                // passed.
                startActivity(new Intent(getActivity(), LoginActivity.class).putExtra("intLOGIN_TYPE", 0));
            }
        } else if (v.getId() == R.id.schedule_pdf_button) {
            // ネットワーク接続のチェック
            if (!DeviceUtils.isNetWorkConnected(getActivity())) {
                // ネットワークが接続されていない場合はトーストメッセージを表示
                Toast.makeText(getActivity(), getString(R.string.msg_not_connected), Toast.LENGTH_SHORT).show();
            } else {
                GetMySchedulePdfTask getMySchedulePdfTask = new GetMySchedulePdfTask(getActivity());

                // The PDF task gets the same optional date argument that onResume used;
                // strSessionDate stays null when the argument is missing.
                Bundle bundle = getArguments();
                String strSessionDate = null;
                if (bundle != null && bundle.containsKey("strSESSION_DATE")) {
                    strSessionDate = bundle.getString("strSESSION_DATE");
                }
                // A single-element array carries the date, which may be null.
                String[] strArgs = new String[]{strSessionDate};
                if (!(getMySchedulePdfTask instanceof AsyncTask)) {
                    getMySchedulePdfTask.execute(strArgs);
                } else {
                    AsyncTaskInstrumentation.execute(getMySchedulePdfTask, strArgs);
                }


            }
        }

    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
    }

    @Override
    public void onDownMotionEvent() {
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        // An UP gesture hides the header and a DOWN gesture shows it again; the visibility checks
        // change it only when it actually needs to change.
        if (scrollState == ScrollState.UP) {
            if (_header.getVisibility() == View.VISIBLE) {
                _header.setVisibility(View.GONE);
            }
        } else if (scrollState == ScrollState.DOWN) {
            if (_header.getVisibility() == View.GONE) {
                _header.setVisibility(View.VISIBLE);
            }
        }

    }

}
