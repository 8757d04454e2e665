/*
 * Shows the stored notes as a list that is reloaded from NoteDao on every resume, with one
 * checkbox per row. Checkbox state is kept by position in _cboxChecked, not in the row views,
 * which the list recycles. Tapping a row opens a dialog that can edit, delete, open the exhibitor
 * detail or share that single note. Public click handlers share all checked notes as one text,
 * check or uncheck every row, or start a new note. The checkbox listeners and the select-all
 * handler both keep the select-all button's label in step with whether any entry in _cboxChecked
 * is true.
 */
package jp.qualevel.procguide.pssj2017;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.qualevel.procguide.dao.ExhibitorDao;
import jp.qualevel.procguide.dao.NoteDao;
import jp.qualevel.procguide.db.model.Exhibitor;
import jp.qualevel.procguide.db.model.Note;
import jp.qualevel.procguide.util.AppSetting;

public final class ExhibitorNoteListActivity extends CommonLeftMenuActivity
        implements AdapterView.OnItemClickListener {
    private ListView _noteList;
    private ArrayAdapter<Note> _adapter;
    /**
     * Entry i is the checked state of adapter position i. It is only extended, so states set
     * earlier survive the adapter rebuild in onResume.
     */
    private ArrayList<Boolean> _cboxChecked = new ArrayList<>();
    /**
     * Prefix for each checkbox tag; the row position is appended, e.g. "chkNote3", so
     * onSelectAllClick can find a visible row's checkbox with findViewWithTag.
     */
    public final String cboxTag = "chkNote";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActionBar(getString(R.string.exhibitor_detail_note),
                R.layout.note_tab_window_title);
        getLayoutInflater().inflate(R.layout.exhibitor_note_list, frameLayout);

        _noteList = (ListView)findViewById(R.id.note_list);
        _noteList.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        NoteDao dao = new NoteDao(this);
        // Querying here rather than in onCreate means notes changed in NoteActivity show up when
        // the user comes back to this screen.
        ArrayList<Note> notes = dao.listSortByTarget(1);

        // A new adapter is built on each resume; its constructor only pads _cboxChecked, so
        // earlier checked states stay attached to the same positions.
        _adapter = new NoteListAdapter(this, notes);
        _noteList.setScrollingCacheEnabled(false);
        _noteList.setAdapter(_adapter);

        // The view with the platform empty id is shown in place of the list when the query returns
        // no notes.
        _noteList.setEmptyView(findViewById(android.R.id.empty));
    }

    /**
     * Asks for confirmation first; only the OK button deletes anything, and Cancel leaves the list
     * as it is.
     */
    private void deleteNote(final Note note) {
        AlertDialog.Builder ab = new AlertDialog.Builder(this);
        ab.setTitle(getString(R.string.label_confirm));
        ab.setMessage(getString(R.string.msg_confirmdelete));
        ab.setPositiveButton(getString(R.string.btn_ok) // 「はい」
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    	NoteDao dao = new NoteDao(ExhibitorNoteListActivity.this);
                        dao.delete(note);

                        // Rather than refreshing the adapter, a fresh instance of this screen is
                        // started with the deleted note's target, so the list is requeried and
                        // _cboxChecked starts empty in the new instance.
                        Intent intent = new Intent(ExhibitorNoteListActivity.this, ExhibitorNoteListActivity.class);
                        intent.putExtra("intNOTE_TARGET", note.getTarget());
                        startActivity(intent);
                        // Finishing the current instance keeps Back from returning to the list
                        // that still shows the deleted note.
                        finish();
                    }
                });
        ab.setNegativeButton(getString(R.string.btn_cancel) // 「いいえ」
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    	// Do nothing
                    }
                });
        ab.show();
    }

    /**
     * Looks up the note's exhibitor by its target code and hands it to NoteActivity under
     * "EXHIBITOR".
     */
    private void moveToEdit(Note note) {
        Intent editIntent = new Intent(this, NoteActivity.class);
        ExhibitorDao exhibitorDao = new ExhibitorDao(this);
        Exhibitor exhibitor = exhibitorDao.findByCode(note.getTargetCode());

        editIntent.putExtra("EXHIBITOR", exhibitor);
        startActivity(editIntent);
    }

    private void moveToDetail(final Note note) {
        Intent detailIntent = new Intent(this, ExhibitorActivity.class);
        ExhibitorDao exhibitorDao = new ExhibitorDao(this);
        Exhibitor exhibitor = exhibitorDao.findByCode(note.getTargetCode());

        detailIntent.putExtra("EXHIBITOR", exhibitor);
        detailIntent.putExtra("intCONDITION", 3);
        detailIntent.putExtra("strPREVIOUS_SCREEN", "NOTE");
        startActivity(detailIntent);
    }

    /**
     * Shares a single note as plain text: exhibitor name, newline, note detail, blank line, then
     * the hashtag. For example, name "A" and detail "B" give "A\nB\n\n" followed by the hashtag.
     * Html.fromHtml strips the markup, and the string concatenation keeps only the text.
     */
    private void shareNote(final Note note) {
    	Intent intent = new Intent(Intent.ACTION_SEND);
    	intent.setType("text/plain");

        ExhibitorDao dao = new ExhibitorDao(this);
        Exhibitor exhibitor = dao.findByCode(note.getTargetCode());
        String share_text = Html.fromHtml(exhibitor.getName()) + "\n" +
        		Html.fromHtml(note.getDetail()) + "\n\n" +
        		AppSetting.twitterHashtag();

    	intent.putExtra(Intent.EXTRA_TEXT, share_text);
    	// The chooser lets the user pick the receiving app on each share.
    	startActivity(Intent.createChooser(intent, getString(R.string.label_sharenote)));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The dialog title is the exhibitor name of the tapped note, with its HTML removed.
        final Note note = (Note)parent.getItemAtPosition(position);

        AlertDialog.Builder ab = new AlertDialog.Builder(this);
        ExhibitorDao exhibitorDao = new ExhibitorDao(this);
        Exhibitor exhibitor = exhibitorDao.findByCode(note.getTargetCode());
        ab.setTitle(Html.fromHtml(exhibitor.getName()));

        ab.setItems(R.array.note_list_dialog, new DialogInterface.OnClickListener() {
                    // The labels are loaded from the same array that setItems shows, so which
                    // indexes the tapped label directly.
                    String[] items = getResources().getStringArray(R.array.note_list_dialog);

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Choices are matched by label text rather than by index, so the array's
						// order does not matter; a label that matches none of the four does
						// nothing.
						if(items[which].equals(getString(R.string.label_editnote))) {
							// メモセットアクティビティに遷移
	            			moveToEdit(note);
						}else if(items[which].equals(getString(R.string.label_deletenote))) {
							// メモ削除
                    		deleteNote(note);
						}else if(items[which].equals(getString(R.string.label_detail))) {
							// 詳細画面に遷移
	                    	moveToDetail(note);
						}else if(items[which].equals(getString(R.string.label_sharenote))) {
							// シェアする
							shareNote(note);
						}
					}
                });
        ab.show();
    }

    /**
     * Builds note_item rows and reads and writes each row's checked state in the activity's
     * _cboxChecked, indexed by adapter position.
     */
    public final class NoteListAdapter extends ArrayAdapter<Note> {
        private LayoutInflater inflater;
        private ArrayList<Note> items;

        public NoteListAdapter(Context context, ArrayList<Note> notes) {
            super(context, 0, notes);
            items = notes;

            // Extended to the list's size, so a note added since the last rebuild gets a row.
            for(int i=_cboxChecked.size(); i<notes.size(); i++) {
                _cboxChecked.add(false);
            }

            inflater = (LayoutInflater)context
                     .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            if(view == null) {
                // A recycled row is reused as it is; everything that depends on the position is
                // set again below.
                view = inflater.inflate(R.layout.note_item, null);
            }

            CheckBox cbox = (CheckBox)view.findViewById(R.id.note_check);
            // The tag is reset on every bind, so a recycled checkbox is found under the position
            // it now shows.
            cbox.setTag(cboxTag + position);
            // The listener is replaced before setChecked below. Otherwise the old listener, still
            // bound to the view's previous position, would fire and overwrite that position's
            // entry.
            cbox.setOnCheckedChangeListener(
            		new CompoundButton.OnCheckedChangeListener() {
            			@Override
            			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            				_cboxChecked.set(position, isChecked);

            				// Checking a box switches the button from "select all" to "unselect
            				// all". Unchecking switches it back only when no other entry is still
            				// true.
            				Button btn = (Button)findViewById(R.id.selectAllNotes);
            				if(isChecked) {
            					if(btn.getText().equals(getString(R.string.label_allselectnote))) {
            						btn.setText(getString(R.string.label_allunselectnote));
            					}
            				}
            				else {
            					if(!_cboxChecked.contains(true)) {
            						btn.setText(getString(R.string.label_allselectnote));
            					}
            				}
            			}
            		});

            Note note = items.get(position);

            TextView noteTargetTitle = (TextView)view.findViewById(R.id.target_title);
            ExhibitorDao exhibitorDao = new ExhibitorDao(ExhibitorNoteListActivity.this);
            // Each bind runs one exhibitor lookup to get the row's title.
            Exhibitor exhibitor = exhibitorDao.findByCode(note.getTargetCode());
            noteTargetTitle.setText(Html.fromHtml(exhibitor.getName()));

            TextView noteDetail = (TextView)view.findViewById(R.id.note_detail);
            noteDetail.setText(note.getDetail());

            // This works because the constructor padded _cboxChecked to at least the number of
            // notes.
            boolean check = _cboxChecked.get(position);
            cbox.setChecked(check);

            return view;
        }
    }

    /**
     * Starts NoteActivity for a new note. Its code is "NOTE_" followed by the current time in
     * milliseconds, so each tap gives a different code.
     */
    public void onNoteBtnClick(View v) {
        Intent noteIntent = new Intent(this, NoteActivity.class);
        noteIntent.putExtra("strNOTARGETCODE", "NOTE_" + System.currentTimeMillis());
        noteIntent.setAction(Intent.ACTION_VIEW);
        startActivity(noteIntent);
    }

    // 「選択したメモをシェアする」ボタンタップ処理
    public void onShareBtnClick(View v) {
    	Intent intent = new Intent(Intent.ACTION_SEND);
    	intent.setType("text/plain");

    	StringBuilder shareNotesText = new StringBuilder();
    	for(int i=0; i<_adapter.getCount(); i++) {
    		Note note = _adapter.getItem(i);

        	if(_cboxChecked.get(i)) {
        		shareNotesText.append(createShareNote(note));
        	}
    	}

    	// createShareNote always returns at least three newlines, so an empty builder means that
    	// no note was checked.
    	if(shareNotesText.toString().isEmpty()) {
    		AlertDialog.Builder ab = new AlertDialog.Builder(this);
    		// 「メモが選択されていません」
    		ab.setMessage(getString(R.string.msg_note_unselected));
    		ab.setPositiveButton(R.string.btn_ok, null);
    		ab.show();
    	} else {
    		String share_text = shareNotesText.append(AppSetting.twitterHashtag()).toString();

    		intent.putExtra(Intent.EXTRA_TEXT, share_text);

    		startActivity(Intent.createChooser(intent, getString(R.string.label_sharenote)));
    	}
    }

    // シェアするメモの文字列を作成
    public String createShareNote(Note note) {
    	StringBuilder shareText = new StringBuilder();

        ExhibitorDao dao = new ExhibitorDao(ExhibitorNoteListActivity.this);
        Exhibitor exhibitor = dao.findByCode(note.getTargetCode());

        shareText.append(Html.fromHtml(exhibitor.getName())).append("\n")
        		.append(Html.fromHtml(note.getDetail())).append("\n\n");

    	return shareText.toString();
    }

    // 全選択ボタンがタップされた時の処理
    public void onSelectAllClick(View v) {
    	boolean noteSelectAll = false;

    	if(!_cboxChecked.contains(true)) {
    		noteSelectAll = true;
    	}

    	for(int i=0; i<_adapter.getCount(); i++) {
			CheckBox chk;
    		// Only rows on screen have a view to find, so chk is null for the others. Those rows
    		// pick up the stored state in getView when they scroll in.
    		chk = (CheckBox)_noteList.findViewWithTag(cboxTag + i);

    		if(noteSelectAll) {
                if(chk != null) {
                	chk.setChecked(true);
                }
                // The entry is set directly, because for null rows no checkbox listener runs to
                // record it.
                _cboxChecked.set(i, true);
    		} else {
                if(chk != null) {
                	chk.setChecked(false);
                }
                _cboxChecked.set(i, false);
    		}
    	}

    	Button btn = (Button)v.findViewById(R.id.selectAllNotes);
    	// The label follows the final state. With zero notes nothing becomes true, so the label
    	// stays "select all".
    	if(_cboxChecked.contains(true)) {
    		btn.setText(getString(R.string.label_allunselectnote));
    	} else {
    		btn.setText(getString(R.string.label_allselectnote));
    	}
    }

}
