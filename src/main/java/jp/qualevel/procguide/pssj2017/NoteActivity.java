/*
 * Edits a memo attached to a session, exhibitor or subject, whichever the intent carries, checked
 * in that order. onCreate maps the item to a target kind of 0, 1 or 2 plus the item's code. It
 * then loads any existing note for that pair through NoteDao and shows its text. Save looks the
 * note up again, updates its text or builds a new note for the pair, stores it, shows a toast and
 * closes. Cancel closes without saving.
 */
package jp.qualevel.procguide.pssj2017;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import jp.qualevel.procguide.dao.NoteDao;
import jp.qualevel.procguide.db.model.Exhibitor;
import jp.qualevel.procguide.db.model.Note;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.db.model.Subject;
import jp.qualevel.procguide.util.Logger;

/**
 * 「メモ」画面クラス。
 */
public final class NoteActivity extends CommonLeftMenuActivity implements View.OnClickListener {

    private Note _note;
    private EditText _noteText;
    /**
     * Target kind: 0 for a session, 1 for an exhibitor, 2 for a subject; together with _targetCode
     * it identifies the note.
     */
    private int _target;
    private String _targetCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        getLayoutInflater().inflate(R.layout.note, this.frameLayout);
        _noteText = (EditText)findViewById(R.id.note_detail);
        /* リスナーを設定 */
        findViewById(R.id.note_save).setOnClickListener(this);
        findViewById(R.id.note_cancel).setOnClickListener(this);

        Intent i = getIntent();

        if (i != null) {
            // データを読み込む
            if (i.hasExtra("SESSION")) {
                Session srd = (Session) i.getSerializableExtra("SESSION");
                // The session title is parsed as HTML, so its markup is shown as styled text.
                setTitle(Html.fromHtml(srd.getTitle()));
                _target = 0;
                _targetCode = srd.getCode();
            } else if (i.hasExtra("EXHIBITOR")) {
                Exhibitor ex = (Exhibitor) i.getSerializableExtra("EXHIBITOR");
                setTitle(ex.getName());
                _target = 1;
                _targetCode = ex.getCode();
            } else if (i.hasExtra("SUBJECT")) {
                Subject subject = (Subject) i.getSerializableExtra("SUBJECT");
                setTitle(subject.getTitle());
                _target = 2;
                _targetCode = subject.getCode();
            } else {
                Logger.error("ERROR: no note");
                // finish() only schedules closing, so the lookup below still runs, with _target 0
                // and _targetCode null.
                finish();
            }

            // noteを取得する
            NoteDao noteDao = new NoteDao(this);
            _note = noteDao.findByTargetCode(_target, _targetCode);
            if (_note != null) {
                _noteText.setText(_note.getDetail()); // コメントを表示する
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.note_save: // 保存
            CharSequence text = getString(R.string.msg_savenote);
            _note = new Note();
            NoteDao noteDao = new NoteDao(this);
            // The note is looked up again at save time; if one exists, its text is replaced so the
            // save updates it, otherwise a new note is built with the target, code and text.
            Note note = noteDao.findByTargetCode(_target,_targetCode);
            if (note == null) {
                _note.setTarget(_target);
                _note.setTargetCode(_targetCode);
                _note.setDetail(_noteText.getText().toString());
            } else {
                _note = noteDao.findByTargetCode(_target, _targetCode);
                _note.setDetail(_noteText.getText().toString());
            }
            noteDao.save(_note);
            // The toast is shown before finish() so it stays visible after the screen closes.
            Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
            finish();
            break;
        case R.id.note_cancel: // キャンセル
            finish();
            break;
        }
    }

}
