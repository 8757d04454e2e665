/*
 * Lists the user's notes for one target type and drives every action on them from a tap dialog.
 * onCreateView reads the target from the arguments and wires the list, and onResume builds a new
 * adapter from NoteDao. Each row and each dialog resolves the note's session or talk through
 * findTarget and shows its title through targetTitle. The delete confirmation calls reload, so
 * rows and check states are rebuilt after every change. Each check change also relabels the
 * select-all button in the host activity.
 */
package jp.qualevel.procguide.pssj2017.tab;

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

import java.io.Serializable;
import java.util.ArrayList;

import jp.qualevel.procguide.dao.NoteDao;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.dao.SubjectDao;
import jp.qualevel.procguide.db.model.Note;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.db.model.Subject;
import jp.qualevel.procguide.pssj2017.AnalyticsTrackingBaseFragment;
import jp.qualevel.procguide.pssj2017.NoteActivity;
import jp.qualevel.procguide.pssj2017.NoteTabActivity;
import jp.qualevel.procguide.pssj2017.R;
import jp.qualevel.procguide.pssj2017.SessionActivity;
import jp.qualevel.procguide.pssj2017.SubjectActivity;
import jp.qualevel.procguide.util.AppSetting;

/**
 * The notes on sessions (argument "intNOTE_TARGET" 0) or on talks (2), each with a check box for
 * NoteTabActivity's select-all and share. A tap offers edit, delete, the session or talk, and share.
 */
public final class NoteListFragment extends AnalyticsTrackingBaseFragment implements AdapterView.OnItemClickListener {
    private ListView _noteList;
    /**
     * Note target type, read once from the arguments in onCreateView: 0 for sessions, 2 for talks.
     * It is passed unchanged to NoteDao.
     */
    private int _target;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.exhibitor_note_list, container, false);
        // The creator must set arguments. A missing key reads as 0, which lists session notes.
        _target = getArguments().getInt("intNOTE_TARGET");
        _noteList = (ListView) view.findViewById(R.id.note_list);
        // The ListView shows this view by itself whenever the adapter has no rows, for example
        // after the last note is deleted.
        _noteList.setEmptyView(view.findViewById(android.R.id.empty));
        _noteList.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume so notes changed in NoteActivity show on return.
        reload();
    }

    private void reload() {
        // A new adapter rather than a refresh, so every check box starts unchecked again after a
        // resume or a delete.
        _noteList.setAdapter(new NoteListAdapter(getActivity(), new NoteDao(getActivity()).listSortByTarget(_target)));
    }

    /**
     * The session (target 0) or talk (target 2) that a note is on.
     */
    private Serializable findTarget(Note note) {
        // Only 0 is looked up as a session; every other target value is looked up as a talk.
        if (note.getTarget() == 0) {
            return new SessionDao(getActivity()).findByCode(note.getTargetCode());
        }
        return new SubjectDao(getActivity()).findByCode(note.getTargetCode());
    }

    private String targetTitle(Serializable target) {
        // Anything that is not a Session is cast to Subject, matching findTarget, which yields
        // only these two types.
        return target instanceof Session ? ((Session) target).getTitle() : ((Subject) target).getTitle();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final Note note = (Note) parent.getItemAtPosition(position);
        final Serializable target = findTarget(note);
        // One extra name carries the target to both NoteActivity and the detail screen. A session
        // goes under SESSION and a talk under SUBJECT.
        final String extraName = note.getTarget() == 0 ? "SESSION" : "SUBJECT";
        AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());
        // Titles hold HTML markup, so they are rendered through Html.fromHtml here and in each
        // row.
        ab.setTitle(Html.fromHtml(targetTitle(target)));
        // Items in R.array.note_list_dialog order: edit, delete, detail, share.
        ab.setItems(R.array.note_list_dialog, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    // Edit passes the session or talk, not the note itself.
                    startActivity(new Intent(getActivity(), NoteActivity.class).putExtra(extraName, target));
                } else if (which == 1) {
                    confirmDelete(note);
                } else if (which == 2) {
                    // Picks the detail screen by the same target test as findTarget and extraName,
                    // so the extra always matches the activity.
                    Class<?> detail = note.getTarget() == 0 ? SessionActivity.class : SubjectActivity.class;
                    startActivity(new Intent(getActivity(), detail).putExtra(extraName, target));
                } else {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    // The host must be a NoteTabActivity, which builds the share text; any other
                    // host fails with a ClassCastException. The hashtag is appended after that
                    // text.
                    intent.putExtra(Intent.EXTRA_TEXT, ((NoteTabActivity) getActivity()).createShareNote(note) + AppSetting.twitterHashtag());
                    startActivity(Intent.createChooser(intent, getString(R.string.label_sharenote)));
                }
            }
        });
        ab.show();
    }

    private void confirmDelete(final Note note) {
        AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());
        ab.setTitle(getString(R.string.label_confirm));
        ab.setMessage(getString(R.string.msg_confirmdelete));
        ab.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Deletes, then reloads, so the deleted note's row and all check states go
                // together.
                new NoteDao(getActivity()).delete(note);
                reload();
            }
        });
        // A null listener makes Cancel only dismiss the dialog.
        ab.setNegativeButton(getString(R.string.btn_cancel), null);
        ab.show();
    }

    /**
     * Rows of notes; cboxChecked holds the check of each position.
     */
    public final class NoteListAdapter extends ArrayAdapter<Note> {
        /**
         * One flag per note at the same index as the adapter positions, all false at first. The
         * list is sized only here, so the note list must not change length while this adapter is
         * in use.
         */
        public ArrayList<Boolean> cboxChecked = new ArrayList<Boolean>();

        public NoteListAdapter(Context context, ArrayList<Note> notes) {
            super(context, 0, notes);
            for (int i = 0; i < notes.size(); i++) {
                cboxChecked.add(false);
            }
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.note_item, parent, false);
            }
            CheckBox cbox = (CheckBox) view.findViewById(R.id.note_check);
            // Tag and listener are set on every bind because rows are recycled.
            cbox.setTag("chkNote" + position);
            cbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // position is the one captured at this bind, so a recycled row writes to the
                    // slot of the note it shows now.
                    cboxChecked.set(position, isChecked);
                    // The select-all button offers "unselect" while anything is checked.
                    Button btn = (Button) getActivity().findViewById(R.id.selectAllNotes);
                    // contains scans every flag, so the label reads "unselect" while at least one
                    // of, say, five notes is checked.
                    btn.setText(cboxChecked.contains(true) ? R.string.label_allunselectnote : R.string.label_allselectnote);
                }
            });
            Note note = getItem(position);
            ((TextView) view.findViewById(R.id.target_title)).setText(Html.fromHtml(targetTitle(findTarget(note))));
            ((TextView) view.findViewById(R.id.note_detail)).setText(note.getDetail());
            // This runs after the new listener is set. setChecked fires that listener, which
            // writes the same value back and refreshes the button label. Had the recycled row's
            // old listener still been attached, it would have copied this value into the previous
            // position's slot.
            cbox.setChecked(cboxChecked.get(position));
            return view;
        }
    }
}
