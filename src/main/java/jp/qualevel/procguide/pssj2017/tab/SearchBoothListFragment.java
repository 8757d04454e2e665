/*
 * Lists exhibitors for picking: tapping one returns it to the calling activity as the "EXHIBITOR"
 * extra with RESULT_OK and closes that activity. The list is built by reloadItems, either from
 * every exhibitor or from a search word that each keystroke in the search box feeds in. By default
 * the DAO order is kept and a header row is inserted each time the initial changes, with fast
 * scroll enabled. When the "ORDER" argument is "BOOTH_NUMBER", rows are sorted by exhibition area
 * and then booth number, with no headers and no fast scroll. Fast scroll is on only when initial
 * order is in use and the search box is empty.
 */
package jp.qualevel.procguide.pssj2017.tab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import jp.qualevel.procguide.adapter.SearchBoothListAdapter;
import jp.qualevel.procguide.dao.ExhibitorDao;
import jp.qualevel.procguide.db.model.Exhibitor;
import jp.qualevel.procguide.model.ExhibitorListItem;
import jp.qualevel.procguide.pssj2017.AnalyticsTrackingBaseFragment;
import jp.qualevel.procguide.pssj2017.R;
import jp.qualevel.procguide.ui.IndexableListView;

public final class SearchBoothListFragment extends AnalyticsTrackingBaseFragment implements AdapterView.OnItemClickListener {

    private EditText _filterText;
    /**
     * Last text typed into the search box; empty or null means no filtering.
     */
    private String _filterWord = null;
    private ArrayAdapter<ExhibitorListItem> _adapter;
    private LinearLayout _refineParts;
    private IndexableListView _listView;
    /**
     * True only when the "ORDER" argument equals "BOOTH_NUMBER"; a missing bundle or key leaves
     * the default initial order.
     */
    private boolean _orderByBoothNumber;

    private TextWatcher _filterTextWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // 処理なし
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // データ検索
            _adapter.clear();
            // Every keystroke runs a full reload, so the DAO is queried once per text change.
            _filterWord = s.toString();
            reloadItems(_filterWord);
            // Fast scroll needs the initial headers and the full list: typing "a" in initial order
            // turns it off, and clearing the box turns it back on.
            if (!_orderByBoothNumber && TextUtils.isEmpty(_filterWord)) {
                _listView.setFastScrollEnabled(true);
            } else {
                _listView.setFastScrollEnabled(false);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Keeps the soft keyboard hidden when the screen opens, until the user taps the search
        // box.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final View _view = inflater.inflate(R.layout.exhibitor_list, container, false);
        final Bundle args = getArguments();

        _filterText = (EditText) _view.findViewById(R.id.exhibitor_search_box);
        _filterText.addTextChangedListener(_filterTextWatcher);

        _refineParts = (LinearLayout) _view.findViewById(R.id.refine_parts);
        _refineParts.setVisibility(View.GONE);

        if (args != null) {
            if (args.containsKey("ORDER")) {
                if ("BOOTH_NUMBER".equals(args.getString("ORDER"))) {
                    _orderByBoothNumber = true;
                }
            }
        }
        // The adapter must exist before reloadItems runs, because reloadItems fills it; the list
        // view itself is not used there.
        _adapter = new SearchBoothListAdapter(getActivity(), new ArrayList<ExhibitorListItem>());
        reloadItems(null);
        _listView = (IndexableListView) _view.findViewById(R.id.exhibitor_list);
        _listView.setScrollingCacheEnabled(false);
        _listView.setAdapter(_adapter);

        _listView.setOnItemClickListener(this);
        if (_orderByBoothNumber) {
            _listView.setFastScrollEnabled(false);
        } else {
            _listView.setFastScrollEnabled(true);
        }

        _filterText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    // リターンキーでキーボードを隠す
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                // Returns true for every editor action, so each one is consumed here, and only
                // DONE also hides the keyboard.
                return true;
            }
        });
        return _view;
    }

    private void reloadItems(String strFilterWord) {
        // Starts empty, so the first exhibitor with a non-empty initial opens a header row.
        String initial = "";
        _adapter.clear();
        ArrayList<Exhibitor> list;
        // A null or empty word loads the full list; anything else goes to the DAO's search query.
        if (TextUtils.isEmpty(strFilterWord)) {
            final ExhibitorDao dao = new ExhibitorDao(getActivity());
            list = dao.listForMap();
        } else {
            final ExhibitorDao dao = new ExhibitorDao(getActivity());
            list = dao.listForMapBySearchWord(strFilterWord);
        }
        if (_orderByBoothNumber) {
            // エリア、ブースNo順にソート
            Collections.sort(list, new Comparator<Exhibitor>() {
                @Override
                public int compare(Exhibitor exhibitor1, Exhibitor exhibitor2) {
                    // Orders by exhibition sort value first and breaks ties by booth number sort
                    // value: area 1 booth 20 comes before area 2 booth 3, and within area 1 booth
                    // 3 comes before booth 20.
                    if (exhibitor1.getExhibitionSort() == exhibitor2.getExhibitionSort()) {
                        return exhibitor1.getBoothNumberSort() - exhibitor2.getBoothNumberSort();
                    } else {
                        return exhibitor1.getExhibitionSort() - exhibitor2.getExhibitionSort();
                    }
                }
            });
        }

        for (Exhibitor exhibitor : list) {
            ExhibitorListItem exhibitorListItem = new ExhibitorListItem();
            if (!_orderByBoothNumber) {
                // A header row is added only when the initial differs from the previous
                // exhibitor's: initials A, A, B give header A, two rows, header B, one row.
                if (!initial.equals(exhibitor.getInitial())) {
                    ExhibitorListItem itemInitial = new ExhibitorListItem();
                    itemInitial.setInitialFlg(true);
                    itemInitial.setInitial(exhibitor.getInitial());
                    _adapter.add(itemInitial);
                    initial = exhibitor.getInitial();
                }
            }
            exhibitorListItem.setExhibitor(exhibitor);
            _adapter.add(exhibitorListItem);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ExhibitorListItem selectedItem = (ExhibitorListItem) parent.getItemAtPosition(position);
        // Only rows that carry an exhibitor end the activity with a result; other taps are
        // ignored.
        if (selectedItem.getExhibitor() != null) {
            // 企業リストが押された場合
            Intent it = new Intent();
            it.putExtra("EXHIBITOR", selectedItem.getExhibitor());
            getActivity().setResult(Activity.RESULT_OK, it);
            getActivity().finish();
        }
    }
}
