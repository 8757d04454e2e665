package jp.qualevel.procguide.pssj2017;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import jp.qualevel.procguide.confit.ConfitSyncService;
import jp.qualevel.procguide.dao.ExhibitorStatusDao;
import jp.qualevel.procguide.dao.SectionDao;
import jp.qualevel.procguide.db.model.Exhibitor;
import jp.qualevel.procguide.db.model.ExhibitorStatus;
import jp.qualevel.procguide.db.model.Section;

/**
 * 出展者詳細画面。
 * Shows the exhibitor of extra "EXHIBITOR" and keeps its bookmark, schedule and visited marks in
 * user_data.db. The callers' other extras (SEARCH_CONDITION, intCONDITION, strPREVIOUS_SCREEN)
 * change nothing on this screen.
 */
public final class ExhibitorActivity extends CommonLeftMenuActivity implements View.OnClickListener {

	private Exhibitor _exhibitor;

	private CheckBox _bookmarkCheck;

	private CheckBox _scheduleCheck;

	private CheckBox _visitedCheck;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBar(getString(R.string.exhibitor_company), 0);
		getLayoutInflater().inflate(R.layout.exhibitor, frameLayout);

		_exhibitor = (Exhibitor) getIntent().getSerializableExtra("EXHIBITOR");
		_bookmarkCheck = (CheckBox) findViewById(R.id.exhibitor_bookmark);
		_scheduleCheck = (CheckBox) findViewById(R.id.exhibitor_schedule);
		_visitedCheck = (CheckBox) findViewById(R.id.exhibitor_visited);
		int[] buttonIds = {R.id.exhibitor_bookmark, R.id.exhibitor_schedule, R.id.exhibitor_visited,
				R.id.exhibitor_note, R.id.exhibitor_map};
		for (int id : buttonIds) {
			findViewById(id).setOnClickListener(this);
		}

		((TextView) findViewById(R.id.exhibitor_name)).setText(Html.fromHtml(_exhibitor.getName()));
		((TextView) findViewById(R.id.exhibitor_detail)).setText(Html.fromHtml(detailHtml()));
		// Exhibitors without a booth rectangle are not on the hall map.
		boolean onMap = _exhibitor.getLx() != 0 || _exhibitor.getLy() != 0 || _exhibitor.getRx() != 0 || _exhibitor.getRy() != 0;
		findViewById(R.id.exhibitor_map).setVisibility(onMap ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read on every resume, so a sync's change to the bookmark shows on return.
		ExhibitorStatus status = new ExhibitorStatusDao(this).findByCode(_exhibitor.getCode());
		_bookmarkCheck.setChecked(status != null && status.getBookmarkFlg() == ExhibitorStatus.TRUE);
		_scheduleCheck.setChecked(status != null && status.getScheduleFlg() == ExhibitorStatus.TRUE);
		_visitedCheck.setChecked(status != null && status.getVisitedFlg() == ExhibitorStatus.TRUE);
	}

	/**
	 * ブース番号、ゾーン、分類、出展内容、所在地と連絡先(リンク)のHTML
	 */
	private String detailHtml() {
		StringBuilder sections = new StringBuilder();
		if (!TextUtils.isEmpty(_exhibitor.getSectionCode())) {
			SectionDao sectionDao = new SectionDao(this);
			for (String code : _exhibitor.getSectionCode().split(",")) {
				Section section = sectionDao.findByCode(code);
				if (section != null) {
					sections.append(sections.length() > 0 ? "、" : "").append(section.getName());
				}
			}
		}
		StringBuilder html = new StringBuilder();
		appendLine(html, getString(R.string.exhibitor_list_boothnumber), _exhibitor.getBoothNumber());
		appendLine(html, getString(R.string.exhibitor_zone), _exhibitor.getZone());
		appendLine(html, getString(R.string.exhibitor_category), sections.toString());
		appendLine(html, null, _exhibitor.getSummary());
		String[] contacts = {_exhibitor.getAddress(), _exhibitor.getTel(), _exhibitor.getEmail(),
				_exhibitor.getUrl1(), _exhibitor.getUrl2()};
		for (String contact : contacts) {
			appendLine(html, null, contact);
		}
		return html.toString();
	}

	/** Adds "<b>label</b> value<br>", or the value alone without a label; nothing for an empty value. */
	private static void appendLine(StringBuilder html, String label, String value) {
		if (TextUtils.isEmpty(value)) {
			return;
		}
		if (label != null) {
			html.append("<b>").append(label).append("</b> ");
		}
		html.append(value).append("<br>");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.exhibitor_bookmark:
			case R.id.exhibitor_schedule:
			case R.id.exhibitor_visited:
				saveStatus(v.getId(), ((CheckBox) v).isChecked());
				break;
			case R.id.exhibitor_note:
				startActivity(new Intent(this, NoteActivity.class).putExtra("EXHIBITOR", _exhibitor));
				break;
			case R.id.exhibitor_map:
				startActivity(new Intent(this, BoothActivity.class).putExtra("EXHIBITOR", _exhibitor));
				break;
			default:
				break;
		}
	}

	/**
	 * Saves one mark to user_data.db. A bookmark is saved as not yet sent, with its save time, and
	 * a sync starts, which sends it when the user is logged in.
	 */
	private void saveStatus(int checkId, boolean on) {
		int flg = on ? ExhibitorStatus.TRUE : ExhibitorStatus.FALSE;
		ExhibitorStatusDao dao = new ExhibitorStatusDao(this);
		ExhibitorStatus status = dao.findByCode(_exhibitor.getCode());
		if (status == null) {
			status = new ExhibitorStatus();
			status.setExhibitorCode(_exhibitor.getCode());
			// A new row has no bookmark to send until the bookmark itself is changed.
			status.setBookmarkSendFlg(ExhibitorStatus.TRUE);
		}
		if (checkId == R.id.exhibitor_bookmark) {
			status.setBookmarkFlg(flg);
			status.setBookmarkSendFlg(ExhibitorStatus.FALSE);
			status.setBookmarkLastSave(String.valueOf(System.currentTimeMillis()));
		} else if (checkId == R.id.exhibitor_schedule) {
			status.setScheduleFlg(flg);
		} else {
			status.setVisitedFlg(flg);
		}
		dao.save(status);
		if (checkId == R.id.exhibitor_bookmark) {
			startService(new Intent(this, ConfitSyncService.class));
		}
	}
}
