/*
 * Shows the user's notes in two tabs, one per note target (0 for sessions, 2 for session
 * subjects). Each tab is backed by a NoteListFragment whose adapter keeps one checked flag per
 * row. onCreate builds both tabs and picks the starting one from the intent, and onTabChanged
 * keeps the static _tabId equal to the visible tab's tag. The share and select-all handlers use
 * that tag to find the visible fragment and read its list adapter, then act on the checked rows,
 * so they need the fragment's view to exist already.
 */
package jp.qualevel.procguide.pssj2017;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;

import java.util.ArrayList;

import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.dao.SubjectDao;
import jp.qualevel.procguide.db.model.Note;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.db.model.Subject;
import jp.qualevel.procguide.pssj2017.tab.NoteListFragment;
import jp.qualevel.procguide.util.AppSetting;

public class NoteTabActivity extends CommonLeftMenuActivity implements TabHost.OnTabChangeListener {

	private NoteListFragment.NoteListAdapter _adapter;
	private ListView _noteList;
	private ArrayList<Boolean> _cboxChecked;

	private FragmentTabHost tabHost;

	/**
	 * Static, so it holds the tag of the last tab shown by any instance of this screen; onCreate
	 * sets it again from the intent.
	 */
	private static String _tabId;
	private static final String TAB_1 = "TAB_1"; // タブ1のTag
	private static final String TAB_2 = "TAB_2"; // タブ2のTag

	/**
	 * createTabView picks the tab background from the sign of the position: negative gives left,
	 * zero gives center, positive gives right.
	 */
	private static final int LEFT = -1;
	private static final int CENTER = 0;
	private static final int RIGHT = +1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setActionBar(getString(R.string.dashboard_menu_note), R.layout.note_tab_window_title);

		LayoutInflater inflater = this.getLayoutInflater();
		inflater.inflate(R.layout.tab_layout, frameLayout);

		//fragmentTabHostとレイアウトとの結びつけ
		tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// Must run before any addTab; tab fragments are placed into the R.id.content container.
		tabHost.setup(this, getSupportFragmentManager(), R.id.content);

		//パラメータ
		Bundle bundle = new Bundle();
		//セミナー
		bundle.putInt("intNOTE_TARGET", 0);
		// Each tab gets its own Bundle, so the second tab's target does not overwrite the first
		// tab's.
		setupTab(bundle , TAB_1 , getString(R.string.program_session) , LEFT);
		//セミナー主題
		bundle = new Bundle();
		bundle.putInt("intNOTE_TARGET", 2);
		setupTab(bundle , TAB_2 , getString(R.string.program_session_subject) , RIGHT);

		tabHost.setOnTabChangedListener(this);

		TabWidget tabs = (TabWidget) findViewById(android.R.id.tabs);
		ViewGroup.LayoutParams params = tabs.getLayoutParams();
		// Width spans the parent and height comes from a dimension resource; the cast below works
		// only while the parent gives the widget margin-aware layout params.
		params.height = getResources().getDimensionPixelSize(R.dimen.tab_btn_height);
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		ViewGroup.MarginLayoutParams mParams = (ViewGroup.MarginLayoutParams) params;
		//  setMargins (leftpx, toppx, rightpx, bottompx)
		mParams.setMargins(12,12,12,12);
		tabs.setLayoutParams(mParams);
		// Removes the divider line drawn between the tab indicators.
		tabs.setDividerDrawable(null);

		// A target of 0 opens the session tab; a missing extra defaults to 2, and any value other
		// than 0 also opens the subject tab.
		int targetId = getIntent().getIntExtra("intNOTE_TARGET", 2);
		if ( targetId == 0 ) {
			tabHost.setCurrentTab(0);
			// Assigned here as well, because the change listener is not called when the requested
			// tab is already the current one.
			_tabId = TAB_1;
		}
		else {
			tabHost.setCurrentTab(1);
			_tabId = TAB_2;
		}
	}

	/**
	 * Registers one tab under tag; the tab host creates the NoteListFragment from the class and
	 * arg when the tab is shown, and the same tag later finds that fragment.
	 */
	private void setupTab(final Bundle arg, final String tag, final String title , int pos) {

		NoteListFragment boardFragment = new NoteListFragment();

		boardFragment.setArguments(arg);

		View tabview = createTabView(tabHost.getContext(), title , pos );
		TabHost.TabSpec tabSpec = tabHost.newTabSpec(tag).setIndicator(tabview);
		tabHost.addTab(tabSpec, NoteListFragment.class, arg);
	}

	private static View createTabView(final Context context, final String label , int pos ) {
		View view;
		// Inflated without a parent because the tab host attaches the view as the tab indicator.
		if(pos == CENTER)view  = LayoutInflater.from(context).inflate(R.layout.tab_center_bg, null);
		else if(pos > CENTER)view = LayoutInflater.from(context).inflate(R.layout.tab_right_bg, null);
		else view = LayoutInflater.from(context).inflate(R.layout.tab_left_bg, null);

		// Each of the three background layouts must contain a Button with id tabBar to hold the
		// label.
		Button tb = (Button) view.findViewById(R.id.tabBar);
		tb.setText(label);
		return view;
	}
	
	/**
	 * メモのシェア
	 */
	public void onShareBtnClick(View v) {
        // create intent
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");

        // FragmentTabHost adds each tab's fragment under its tab tag, so _tabId finds the list the
        // user is looking at.
        Fragment f = getSupportFragmentManager().findFragmentByTag(_tabId);
        View tab = f.getView();
        _noteList = (ListView)tab.findViewById(R.id.note_list);
        _adapter = (NoteListFragment.NoteListAdapter)_noteList.getAdapter();
        _cboxChecked = _adapter.cboxChecked;
        StringBuilder shareNotesText = new StringBuilder();
        // Checked flags line up with adapter positions, and only checked notes are added, in list
        // order.
        for ( int i = 0; i < _adapter.getCount(); i++ ) {
        	Note note = _adapter.getItem(i);
        	if ( _cboxChecked.get(i) ) {
        		shareNotesText.append(createShareNote(note));
        	}
        }
		// An empty text means no note was checked, or every checked note had a target other than 0
		// or 2, so an alert is shown instead of sharing.
		if (shareNotesText.toString().isEmpty()){
			// メモ未選択時アラートを表示
			AlertDialog.Builder ab = new AlertDialog.Builder(this);
			ab.setMessage(getString(R.string.msg_note_unselected));
			ab.setPositiveButton(R.string.btn_ok, null);
			ab.show();
		} else {
			intent.putExtra(Intent.EXTRA_TEXT, shareNotesText
					.append(AppSetting.twitterHashtag()).toString());
			startActivity(Intent.createChooser(intent, getString(R.string.label_sharenote)));
		}
	}

	/**
	 * If the matching setting is on, the text starts with the display code on its own line, or the
	 * code when the display code is empty. Title and detail follow, converted from HTML to plain
	 * text, and a blank line ends the block. Targets other than 0 and 2 give an empty string. For
	 * example, with the setting on and no display code, a session coded S1 yields "S1\n" + title +
	 * "\n" + detail + "\n\n".
	 */
	public String createShareNote( Note note ) {
		StringBuilder shareText = new StringBuilder();
		// メモの対象（0:セミナー、2:セミナー主題）に応じてシェア文を作成
		if(note.getTarget() == 0 ) {
			SessionDao dao = new SessionDao(this);
			Session seminar = dao.findByCode(note.getTargetCode());

			if(AppSetting.sessionIdDisplay()){
				if(!TextUtils.isEmpty(seminar.getDisplayCode())){
					shareText.append(seminar.getDisplayCode()).append("\n");
				}else{
					shareText.append(seminar.getCode()).append("\n");
				}
			}

			shareText.append(Html.fromHtml(seminar.getTitle()))
					.append("\n")
					.append(Html.fromHtml(note.getDetail()))
					.append("\n\n");

		}
		else if(note.getTarget() == 2 ) {
			SubjectDao dao = new SubjectDao(this);
			Subject subject = dao.findByCode(note.getTargetCode());

			if(AppSetting.subjectIdDisplay()){
				if(!TextUtils.isEmpty(subject.getDisplayCode())){
					shareText.append(subject.getDisplayCode()).append("\n");
				}else{
					shareText.append(subject.getCode()).append("\n");
				}
			}

			shareText.append(Html.fromHtml(subject.getTitle()))
					.append("\n")
					.append(Html.fromHtml(note.getDetail()))
					.append("\n\n");
		}

		return shareText.toString();
	}

	/**
	 * Toggles every row: if no row is checked, all become checked; otherwise all become unchecked.
	 * The adapter's flags are set for every position, but CheckBox views are found by the tag
	 * "chkNote" plus the position and exist only for rows that are currently built, hence the null
	 * checks. With an empty list the loop does nothing and the button shows the select-all label.
	 */
	public void onSelectAllClick(View v) {

		Fragment f = getSupportFragmentManager().findFragmentByTag(_tabId);
		View tab = f.getView();
		_noteList = (ListView)tab.findViewById(R.id.note_list);
		_adapter = (NoteListFragment.NoteListAdapter)_noteList.getAdapter();

		Boolean noteSelectAll = false;
		if (!_adapter.cboxChecked.contains(true)) {
			noteSelectAll = true;
		}

		for ( int i = 0; i < _adapter.getCount(); i++ ) {

			CheckBox chk = (CheckBox)tab.findViewWithTag("chkNote" + i);

			if(noteSelectAll){
				if ( chk != null ) {
					chk.setChecked(true);
				}
				_adapter.cboxChecked.set(i, true);
			}
			else {
				if ( chk != null ) {
					chk.setChecked(false);
				}
				_adapter.cboxChecked.set(i, false);
			}
        }

		// The label switches to unselect-all when any row ends up checked; the search starts at v,
		// so the clicked view itself or one of its children must have the id selectAllNotes.
		Button btn = (Button)v.findViewById(R.id.selectAllNotes);

		if(_adapter.cboxChecked.contains(true)){
			btn.setText(getString(R.string.label_allunselectnote));
		}
		else {
			btn.setText(getString(R.string.label_allselectnote));
		}

	}

	@Override
	public void onTabChanged(String tabId) {
		// Keeps the share and select-all handlers working on the tab the user is viewing.
		_tabId = tabId;
	}

}
