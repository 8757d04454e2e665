/*
 * Shows one talk's details from the event and user databases, lets the user toggle its bookmark
 * and schedule marks, opens its note, map, materials and PDF, and steps to the previous or next
 * talk of a list given at start. onCreate wires the buttons and builds the ordered id list once.
 * show() redraws everything from _subject; it runs on every resume and after each step, so
 * _subject is the one piece of state that paging changes. saveStatus is static and works only from
 * its arguments, so it reads none of this screen's fields.
 */
package jp.qualevel.procguide.pssj2017;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.qualevel.procguide.confit.ConfitAccountManager;
import jp.qualevel.procguide.confit.ConfitApi;
import jp.qualevel.procguide.confit.ConfitSubjectManager;
import jp.qualevel.procguide.confit.ConfitSyncService;
import jp.qualevel.procguide.dao.AuthorDao;
import jp.qualevel.procguide.dao.PlaceDao;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.dao.SessionStatusDao;
import jp.qualevel.procguide.dao.SubjectDao;
import jp.qualevel.procguide.dao.SubjectStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Author;
import jp.qualevel.procguide.db.model.Place;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.db.model.SessionStatus;
import jp.qualevel.procguide.db.model.Subject;
import jp.qualevel.procguide.db.model.SubjectStatus;
import jp.qualevel.procguide.task.ShowPdfTask;
import jp.qualevel.procguide.util.DateUtils;
import jp.qualevel.procguide.util.StringUtils;

/**
 * 講演詳細画面。
 * Shows the talk of extra "SUBJECT" and pages through the talks whose ids extra
 * "SUBJECT_ID_CONCATINATED_STRING" joins by commas, in session date order.
 */
public final class SubjectActivity extends CommonLeftMenuActivity implements View.OnClickListener {

	/**
	 * The talk on screen; replaced when paging and read by every button.
	 */
	private Subject _subject;

	/**
	 * Session of _subject, looked up again in each show() and handed to the map screen and to
	 * saveStatus.
	 */
	private Session _session;

	/** The listed talks' ids in date order; empty when the screen was opened alone. */
	private List<Long> _subjectIds = new ArrayList<Long>();

	private CheckBox _bookmarkCheck;

	private CheckBox _scheduleCheck;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBar(getString(R.string.program_session_subject), 0);
		getLayoutInflater().inflate(R.layout.subject, frameLayout);

		_bookmarkCheck = (CheckBox) findViewById(R.id.subject_bookmark);
		_scheduleCheck = (CheckBox) findViewById(R.id.subject_schedule);
		// One listener (this) serves all eight buttons; onClick tells them apart by view id.
		int[] buttonIds = {R.id.subject_bookmark, R.id.subject_schedule, R.id.subject_note, R.id.subject_map,
				R.id.subject_supplement, R.id.subject_pdf, R.id.previous_btn, R.id.next_btn};
		for (int id : buttonIds) {
			findViewById(id).setOnClickListener(this);
		}

		_subject = (Subject) getIntent().getSerializableExtra("SUBJECT");
		// A value such as "12,5,40" is split on commas and each piece is parsed with Long.valueOf,
		// so a non-numeric piece throws NumberFormatException.
		String ids = getIntent().getStringExtra("SUBJECT_ID_CONCATINATED_STRING");
		if (!TextUtils.isEmpty(ids)) {
			List<Long> listedIds = new ArrayList<Long>();
			for (String id : ids.split(",")) {
				listedIds.add(Long.valueOf(id));
			}
			// Only the ids the DAO returns are kept, in the DAO's order, so the order in the extra
			// is not used.
			for (Subject subject : new SubjectDao(this).listByIdsOrderByDates(listedIds)) {
				_subjectIds.add(subject.getId());
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redrawn on every resume, so a sync's changes to the marks show on return.
		show();
	}

	/**
	 * 講演の内容、ブックマーク・スケジュールの状態、前後ボタンを表示する
	 */
	private void show() {
		// Session and place are read again on every call, since paging may have changed _subject.
		_session = new SessionDao(this).findById(_subject.getSessionId());
		Place place = new PlaceDao(this).findById(_session.getPlaceId());

		// The session date, stored as yyyy/MM/dd, is parsed and reformatted for display; the place
		// is appended only when one was found.
		String sessionText = DateUtils.getScreenDate(DateUtils.string2Date(_session.getDate(), "yyyy/MM/dd")) + " "
				+ _session.getScreenStartTime() + DateUtils.getTimeBetweenMark() + _session.getScreenEndTime()
				+ (place != null ? " " + place.getScreenPlace() : "") + "<br>" + _session.getTitle()
				+ "<br>" + _subject.getScreenStartEndTime();
		((TextView) findViewById(R.id.subject_session)).setText(Html.fromHtml(sessionText));
		((TextView) findViewById(R.id.subject_detail_title)).setText(Html.fromHtml(_subject.getTitle()));

		// Each author is followed by the numbers of their affiliations, e.g. "Yamada<sup>1,2</sup>".
		StringBuilder authors = new StringBuilder();
		for (Author author : new AuthorDao(this).listBySubjectId(_subject.getId())) {
			if (authors.length() > 0) {
				authors.append(", ");
			}
			authors.append(StringUtils.fillNull(author.getPrefix())).append(author.getName());
			if (!TextUtils.isEmpty(author.getAffNumbers())) {
				authors.append("<sup><small>").append(author.getAffNumbers()).append("</small></sup>");
			}
		}
		((TextView) findViewById(R.id.subject_authors)).setText(Html.fromHtml(authors.toString()));
		((TextView) findViewById(R.id.subject_affiliations)).setText(Html.fromHtml(StringUtils.fillNull(_subject.getAffiliation())));
		String abstractText = "<b>" + getString(R.string.label_abstract) + "</b><br>" + StringUtils.fillNull(_subject.getSummary());
		if (!TextUtils.isEmpty(_subject.getKeyword())) {
			abstractText += "<br><b>" + getString(R.string.search_label_keyword) + "</b><br>" + _subject.getKeyword();
		}
		if (!TextUtils.isEmpty(_subject.getDoi())) {
			abstractText += "<br>DOI: " + _subject.getDoi();
		}
		((TextView) findViewById(R.id.subject_abstract)).setText(Html.fromHtml(abstractText));

		// Marks come from the user database by talk code; with no row both boxes are unchecked,
		// and whether a row counts as marked also depends on the login state.
		SubjectStatus status = new SubjectStatusDao(this, ConfitDatabaseOpenHelper.DbType.UserDb).findByCode(_subject.getCode());
		boolean isLogin = new ConfitAccountManager(this).isLogin();
		_bookmarkCheck.setChecked(status != null && SubjectStatus.isBookmark(isLogin, status));
		_scheduleCheck.setChecked(status != null && SubjectStatus.isSchedule(isLogin, status));

		// The map button needs a place; the PDF button shows only when the pdf flag is exactly 1.
		findViewById(R.id.subject_map).setVisibility(place != null ? View.VISIBLE : View.GONE);
		findViewById(R.id.subject_pdf).setVisibility(_subject.getPdfFlg() == 1 ? View.VISIBLE : View.GONE);
		// Hidden first on every call, so a button from the previous talk does not stay visible;
		// only logged-in users get the lookup that may show it again.
		findViewById(R.id.subject_supplement).setVisibility(View.GONE);
		if (isLogin) {
			showSupplementButton(_subject.getCode());
		}

		// Position of the current talk in the list, or -1 when the screen was opened alone, which
		// disables both buttons. Example: ids [7,3,9] while showing 3 gives index 1, so both are
		// enabled; showing 9 gives 2, so next is disabled.
		int index = _subjectIds.indexOf(_subject.getId());
		findViewById(R.id.previous_btn).setEnabled(index > 0);
		findViewById(R.id.next_btn).setEnabled(index >= 0 && index < _subjectIds.size() - 1);
	}

	/**
	 * Asks the server (or, offline, its cache) for the talk's materials in the background and shows
	 * the materials button when there are any and the talk is still shown.
	 */
	private void showSupplementButton(final String subjectCode) {
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				// The materials lookup runs on the worker thread; only whether the result is empty
				// is passed back.
				return !new ConfitSubjectManager(SubjectActivity.this).getMaterials(subjectCode).isEmpty();
			}

			@Override
			protected void onPostExecute(Boolean hasMaterials) {
				// The code comparison drops a late result when the user has paged to another talk
				// meanwhile, which would otherwise get a materials button it may not have.
				if (hasMaterials && subjectCode.equals(_subject.getCode())) {
					findViewById(R.id.subject_supplement).setVisibility(View.VISIBLE);
				}
			}
		}.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.subject_bookmark:
			case R.id.subject_schedule:
				// A CheckBox has already toggled when its click listener runs, so isChecked() is
				// the new state to save; the view id picks bookmark or schedule.
				saveStatus(this, _session, Collections.singletonList(_subject), v.getId() == R.id.subject_bookmark,
						((CheckBox) v).isChecked());
				break;
			case R.id.subject_note:
				startActivity(new Intent(this, NoteActivity.class).putExtra("SUBJECT", _subject));
				break;
			case R.id.subject_map:
				startActivity(new Intent(this, SessionBoothActivity.class).putExtra("SESSION", _session));
				break;
			case R.id.subject_supplement:
				startActivity(new Intent(this, SupplementActivity.class).putExtra("strSubjectCode", _subject.getCode()));
				break;
			case R.id.subject_pdf:
				new ShowPdfTask(this, ConfitApi.getBaseUrl() + "pdf/" + _subject.getCode() + ".pdf").showPdf();
				break;
			case R.id.previous_btn:
			case R.id.next_btn:
				// Steps one place left or right in _subjectIds. show() enables a button only when
				// that neighbour exists, so get(index) stays in range. Example: ids [7,3,9] while
				// showing 3, next gives index 2 and loads talk 9.
				int index = _subjectIds.indexOf(_subject.getId()) + (v.getId() == R.id.next_btn ? 1 : -1);
				_subject = new SubjectDao(this).findById(_subjectIds.get(index));
				show();
				break;
			default:
				break;
		}
	}

	/**
	 * Saves the bookmark (or schedule) flag of the talks, all of one session, to user_data.db as not
	 * yet sent, derives the session's flag from its talks and starts a sync.
	 */
	static void saveStatus(Context context, Session session, List<Subject> subjects, boolean isBookmark, boolean on) {
		// One timestamp, epoch milliseconds as a string, is shared by every talk and the session
		// in this call.
		String now = String.valueOf(System.currentTimeMillis());
		int flg = on ? SubjectStatus.TRUE : SubjectStatus.FALSE;
		SubjectStatusDao subjectStatusDao = new SubjectStatusDao(context, ConfitDatabaseOpenHelper.DbType.UserDb);
		for (Subject subject : subjects) {
			// Each status records its session code, so the session-level flag below can be derived
			// from that session's rows.
			SubjectStatus status = subjectStatusDao.findByCodeOrCreate(subject.getCode());
			status.setSessionCode(session.getCode());
			if (isBookmark) {
				status.setBookmarkFlg(flg);
				// Setting the send flag to FALSE marks the change as unsent for the sync.
				status.setBookmarkSendFlg(SubjectStatus.FALSE);
				status.setBookmarkLastSave(now);
			} else {
				status.setScheduleFlg(flg);
				status.setScheduleSendFlg(SubjectStatus.FALSE);
				status.setScheduleLastSave(now);
			}
			subjectStatusDao.save(status);
		}

		// Runs after all talk statuses are saved, because the session's flag is read back from
		// them; done earlier, it would be derived from the old talk values.
		SessionStatusDao sessionStatusDao = new SessionStatusDao(context, ConfitDatabaseOpenHelper.DbType.UserDb);
		SessionStatus sessionStatus = sessionStatusDao.find_by_code_or_create(session.getCode());
		if (isBookmark) {
			sessionStatus.setBookmarkFlg(subjectStatusDao.getSessionBookmark(session.getCode()));
			sessionStatus.setBookmarkSendFlg(SessionStatus.FALSE);
			sessionStatus.setBookmarkLastSave(now);
		} else {
			sessionStatus.setScheduleFlg(subjectStatusDao.getSessionSchedule(session.getCode()));
			sessionStatus.setScheduleSendFlg(SessionStatus.FALSE);
			sessionStatus.setScheduleLastSave(now);
		}
		sessionStatusDao.save(sessionStatus);

		// Started after both saves, so the sync finds the unsent rows.
		context.startService(new Intent(context, ConfitSyncService.class));
	}
}
