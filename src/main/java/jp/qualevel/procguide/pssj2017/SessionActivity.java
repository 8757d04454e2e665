/*
 * Shows one session and its talks as an HTML page built in drawPage. The page is drawn again on
 * every resume and after every bookmark or schedule change. Each link carries a scheme such as
 * bookmark, schedule, subject, pdf, presenter, comment or map, and reaches one handler below. A
 * bookmark or schedule tap reads the current state from the user database and inverts it. It then
 * saves the new state through SubjectActivity.saveStatus, either for every talk of the session or
 * for the tapped talk alone.
 */
package jp.qualevel.procguide.pssj2017;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.qualevel.procguide.confit.ConfitApi;
import jp.qualevel.procguide.dao.PlaceDao;
import jp.qualevel.procguide.dao.PresenterDao;
import jp.qualevel.procguide.dao.SubjectDao;
import jp.qualevel.procguide.dao.SubjectStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Place;
import jp.qualevel.procguide.db.model.Presenter;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.db.model.SessionStatus;
import jp.qualevel.procguide.db.model.Subject;
import jp.qualevel.procguide.handler.SessionActivityHandler;
import jp.qualevel.procguide.handler.SessionActivityWebViewClient;
import jp.qualevel.procguide.task.ShowPdfTask;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.DateUtils;
import jp.qualevel.procguide.util.StringUtils;

/**
 * 「セッション詳細」画面クラス。
 * The session ("SESSION" extra), its presenters and its talks are drawn as one HTML page. Its
 * links come back through SessionActivityWebViewClient to the onClick* methods below.
 */
public final class SessionActivity extends CommonLeftMenuActivity implements SessionActivityHandler {

    /**
     * Used both as the link at the foot of the page and by onClickQuestionnaire.
     */
    private static final String QUESTIONNAIRE_URL = "http://msg.survey-host.example/procguide/questionnaire.php";

    private Session _session;
    private ArrayList<Subject> _subjects;
    private WebView _webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar(getString(R.string.program_session), 0);
        getLayoutInflater().inflate(R.layout.webview, frameLayout);

        _session = (Session) getIntent().getSerializableExtra("SESSION");
        // Loaded once in onCreate. drawPage and every handler work on this list, so it changes
        // only when the screen is created again.
        _subjects = new SubjectDao(this).listBySeminarIdWithoutClassification9(_session.getId());

        _webView = (WebView) findViewById(R.id.webview);
        _webView.setWebViewClient(new SessionActivityWebViewClient(this));
    }

    /**
     * Redrawn on every resume, so toggles made on the talk screens show on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        drawPage();
    }

    @Override
    public void onClickSessionBookmark() {
        // A stored TRUE turns the session off; anything else, including no record, turns it on.
        // The new state is then applied to every talk of the session.
        boolean on = !SessionStatus.TRUE.equals(userStatusDao().getSessionBookmark(_session.getCode()));
        saveStatus(_subjects, true, on);
    }

    @Override
    public void onClickSeminarDetailBookmark(String detailCode) {
        // A talk is on when its code is in the session's bookmark code list, and only the tapped
        // talk is changed.
        boolean on = !userStatusDao().findBookmarkCodeListBySessionCode(_session.getCode()).contains(detailCode);
        saveStatus(Collections.singletonList(findSubject(detailCode)), true, on);
    }

    @Override
    public void onClickSessionSchedule() {
        boolean on = !SessionStatus.TRUE.equals(userStatusDao().getSessionSchedule(_session.getCode()));
        // Same rule as the session bookmark, applied to the schedule flag of every talk.
        saveStatus(_subjects, false, on);
    }

    @Override
    public void onClickSeminarDetailSchedule(String detailCode) {
        // As in drawPage, the schedule code list is looked up by the session code.
        boolean on = !userStatusDao().findScheduleCodeListBySeminarId(_session.getCode()).contains(detailCode);
        saveStatus(Collections.singletonList(findSubject(detailCode)), false, on);
    }

    @Override
    public void onClickComment(String detailCode) {
        Intent intent = new Intent(this, NoteActivity.class);
        intent.putExtra("SESSION", _session);
        startActivity(intent);
    }

    @Override
    public void onClickPresenter(String code, String presenter) {
        Intent intent = new Intent(this, PerformerScheduleListActivity.class);
        intent.putExtra("strPERFORMER_USER_CODE", code);
        intent.putExtra("strPERFORMER_NAME", presenter);
        // strOPEN_TAB 0 asks the performer screen for its first tab.
        intent.putExtra("strOPEN_TAB", 0);
        startActivity(intent);
    }

    @Override
    public void onClickSeminarDetail(String detailCode) {
        // The ids of all the talks of the page let the talk screen page through them.
        StringBuilder ids = new StringBuilder();
        for (Subject subject : _subjects) {
            // Ids are comma-separated in page order. For example, talks 12, 15 and 20 give
            // "12,15,20", with no leading comma.
            ids.append(ids.length() > 0 ? "," : "").append(subject.getId());
        }
        Intent intent = new Intent(this, SubjectActivity.class);
        intent.putExtra("SUBJECT", findSubject(detailCode));
        intent.putExtra("SUBJECT_ID_CONCATINATED_STRING", ids.toString());
        startActivity(intent);
    }

    @Override
    public void onClickSeminarDetailPdf(String detailCode) {
        // The address is the API base URL, then "pdf/", then the talk code and ".pdf". For
        // example, code A-01 gives the base followed by pdf/A-01.pdf.
        new ShowPdfTask(this, ConfitApi.getBaseUrl() + "pdf/" + detailCode + ".pdf").showPdf();
    }

    /**
     * map:// opens the venue map at the session's place; any other link opens in the browser.
     */
    @Override
    public void onClickUrl(String url) {
        if (url.startsWith("map")) {
            Intent intent = new Intent(this, SessionBoothActivity.class);
            intent.putExtra("SESSION", _session);
            startActivity(intent);
        } else {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    /**
     * The questionnaire opens in the browser rather than in place of the session page.
     */
    @Override
    public void onClickQuestionnaire() {
        // Any load the WebView began for the link is stopped. The URL then goes through
        // onClickUrl, which sends it to ACTION_VIEW because it does not start with map.
        _webView.stopLoading();
        onClickUrl(QUESTIONNAIRE_URL);
    }

    private SubjectStatusDao userStatusDao() {
        // A new DAO is made on each call, always on the user database, from which the bookmark and
        // schedule flags are read.
        return new SubjectStatusDao(this, ConfitDatabaseOpenHelper.DbType.UserDb);
    }

    private Subject findSubject(String code) {
        for (Subject subject : _subjects) {
            if (subject.getCode().equals(code)) {
                return subject;
            }
        }
        // null when no talk on the page has the code.
        return null;
    }

    /**
     * Saves the flag of the talks (and so of the session) as not yet sent, starts a sync and
     * redraws the page.
     */
    private void saveStatus(List<Subject> subjects, boolean bookmark, boolean on) {
        // The save goes through SubjectActivity's static helper, so both screens store the flags
        // the same way. The redraw then reads them back from the database.
        SubjectActivity.saveStatus(this, _session, subjects, bookmark, on);
        drawPage();
    }

    /**
     * Builds the page. Titles, names and speakers may hold HTML and go in as they are; codes are
     * escaped.
     */
    private void drawPage() {
        SubjectStatusDao statusDao = userStatusDao();
        String code = _session.getCode();
        // Both lists are fetched once per draw, so each talk's marks below are list lookups rather
        // than queries.
        List<String> bookmarks = statusDao.findBookmarkCodeListBySessionCode(code);
        List<String> schedules = statusDao.findScheduleCodeListBySeminarId(code);

        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"></head><body>");
        html.append("<h3>");
        // When AppSetting allows it, the display code is shown in brackets, and the session code
        // is shown instead when the display code is empty.
        if (AppSetting.sessionIdDisplay()) {
            html.append("[").append(StringUtils.toHtmlString(TextUtils.isEmpty(_session.getDisplayCode())
                    ? code : _session.getDisplayCode())).append("] ");
        }
        html.append(_session.getTitle()).append("</h3>");
        if (!TextUtils.isEmpty(_session.getSubTitle())) {
            html.append("<p>").append(_session.getSubTitle()).append("</p>");
        }
        // The stored date is parsed as yyyy/MM/dd and formatted for the screen. The start and end
        // times follow, joined by DateUtils' between mark.
        html.append("<p>").append(DateUtils.getScreenDate(DateUtils.string2Date(_session.getDate(), "yyyy/MM/dd")))
                .append(" ").append(_session.getScreenStartTime()).append(DateUtils.getTimeBetweenMark())
                .append(_session.getScreenEndTime()).append("</p>");
        Place place = new PlaceDao(this).findById(_session.getPlaceId());
        // The map link appears only when the place id resolves, so onClickUrl's map case is
        // reachable only for such sessions.
        if (place != null) {
            html.append("<p><a href=\"map://session\">").append(place.getScreenPlace()).append("</a></p>");
        }
        // The category and both sections each go through fillNull and are joined by spaces.
        html.append("<p>").append(StringUtils.fillNull(_session.getCategory())).append(" ")
                .append(StringUtils.fillNull(_session.getSection1())).append(" ")
                .append(StringUtils.fillNull(_session.getSection2())).append("</p>");
        // The session toggles show the session-level flags, while the talk toggles below use the
        // per-talk code lists.
        html.append("<p>")
                .append(toggle("bookmark://session", R.string.dashboard_menu_bookmark,
                        SessionStatus.TRUE.equals(statusDao.getSessionBookmark(code))))
                .append(toggle("schedule://session", R.string.dashboard_menu_schedule,
                        SessionStatus.TRUE.equals(statusDao.getSessionSchedule(code))))
                .append(" <a href=\"comment://session/").append(StringUtils.toHtmlString(code)).append("\">")
                .append(getString(R.string.dashboard_menu_note)).append("</a></p>");

        List<Presenter> presenters = new PresenterDao(this).listBySessionId(_session.getId());
        if (!presenters.isEmpty()) {
            html.append("<h4>").append(getString(R.string.label_presenter_etc)).append("</h4><p>");
            for (Presenter presenter : presenters) {
                // Presenters without a user code are plain text. The others link with the escaped
                // code and the name passed through Uri.encode, so spaces and slashes in the name
                // stay inside one path segment.
                if (TextUtils.isEmpty(presenter.getUserCode())) {
                    html.append(presenter.getName());
                } else {
                    html.append("<a href=\"presenter://").append(StringUtils.toHtmlString(presenter.getUserCode()))
                            .append("/").append(Uri.encode(presenter.getName())).append("\">")
                            .append(presenter.getName()).append("</a>");
                }
                html.append("<br>");
            }
            html.append("</p>");
        }

        html.append("<h4>").append(getString(R.string.program_session_subject)).append("</h4>");
        for (Subject subject : _subjects) {
            // Escaped once and reused in every link of this talk.
            String subjectCode = StringUtils.toHtmlString(subject.getCode());
            html.append("<hr><p>").append(subject.getScreenStartEndTime()).append("<br>")
                    .append(classification(subject.getClassification()));
            if (AppSetting.subjectIdDisplay()) {
                html.append("[").append(StringUtils.toHtmlString(TextUtils.isEmpty(subject.getDisplayCode())
                        ? subject.getCode() : subject.getDisplayCode())).append("]");
            }
            html.append("<a href=\"subject://subject/").append(subjectCode).append("\">")
                    .append(subject.getTitle()).append("</a><br>")
                    .append(StringUtils.fillNull(subject.getSpeaker()));
            if (!TextUtils.isEmpty(subject.getAffiliation())) {
                html.append("(").append(subject.getAffiliation()).append(")");
            }
            html.append("<br>")
                    .append(toggle("bookmark://subject/" + subjectCode, R.string.dashboard_menu_bookmark,
                            bookmarks.contains(subject.getCode())))
                    .append(toggle("schedule://subject/" + subjectCode, R.string.dashboard_menu_schedule,
                            schedules.contains(subject.getCode())));
            // The PDF link appears only when pdfFlg is 1.
            if (subject.getPdfFlg() == 1) {
                html.append(" <a href=\"pdf://subject/").append(subjectCode).append("\">PDF</a>");
            }
            html.append("</p>");
        }
        html.append("<hr><p><a href=\"").append(QUESTIONNAIRE_URL).append("\">")
                .append(getString(R.string.label_questionnaire)).append("</a></p></body></html>");

        // No base URL is given, and every link on the page carries its own scheme.
        _webView.loadDataWithBaseURL(null, html.toString(), "text/html", "utf-8", null);
    }

    /**
     * A link whose mark tells the state: ★ on, ☆ off.
     */
    private String toggle(String url, int labelId, boolean on) {
        // For example, an on bookmark gives a space, an anchor to the URL, and ★ followed by the
        // label text.
        return " <a href=\"" + url + "\">" + (on ? "★" : "☆") + getString(labelId) + "</a>";
    }

    /**
     * The label of classifications 1 to 3, as the talk lists show it; "" for any other.
     */
    private String classification(int classification) {
        switch (classification) {
            case 1: return getString(R.string.program_subject_classification1);
            case 2: return getString(R.string.program_subject_classification2);
            case 3: return getString(R.string.program_subject_classification3);
            default: return "";
        }
    }
}
