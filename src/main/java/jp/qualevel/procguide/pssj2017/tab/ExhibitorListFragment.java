/*
 * Lists exhibitors in a tab. onCreateView reads the order and filters from the arguments once.
 * reloadItems rebuilds the adapter from the database on every resume and on every change in the
 * search box. In name order it inserts a heading before each new initial and turns on fast scroll.
 * Tapping a non-heading row opens that exhibitor's screen.
 */
package jp.qualevel.procguide.pssj2017.tab;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;

import jp.qualevel.procguide.adapter.ExhibitorListAdapter;
import jp.qualevel.procguide.dao.ExhibitorDao;
import jp.qualevel.procguide.dao.ExhibitorStatusDao;
import jp.qualevel.procguide.db.model.Exhibitor;
import jp.qualevel.procguide.model.ExhibitorListItem;
import jp.qualevel.procguide.pssj2017.AnalyticsTrackingBaseFragment;
import jp.qualevel.procguide.pssj2017.ExhibitorActivity;
import jp.qualevel.procguide.pssj2017.R;

/**
 * 出展者一覧タブ。
 * Arguments: IS_SORT_BY_NAME (name order with initial headings, else booth order), and the
 * filters strEXHIBITOR_SECTION (a section code) and strEXHIBITOR_ZONE (a zone name). The search
 * box narrows the list by name, furigana or booth number as the user types.
 */
public final class ExhibitorListFragment extends AnalyticsTrackingBaseFragment implements AdapterView.OnItemClickListener {

    private EditText _filterText;
    private ListView _listView;
    private ArrayAdapter<ExhibitorListItem> _adapter;
    private boolean _sortByName;
    /**
     * Null when no section argument is given, so the DAO then receives null rather than an empty
     * list.
     */
    private ArrayList<String> _sectionCodes;
    /**
     * Null when the argument is absent.
     */
    private String _zone;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.exhibitor_list, container, false);
        final Bundle args = getArguments();
        _sortByName = args.getBoolean("IS_SORT_BY_NAME");
        if (!TextUtils.isEmpty(args.getString("strEXHIBITOR_SECTION"))) {
            _sectionCodes = new ArrayList<String>();
            _sectionCodes.add(args.getString("strEXHIBITOR_SECTION"));
        }
        _zone = args.getString("strEXHIBITOR_ZONE");

        // The refine panel of the shared layout is not used by this tab.
        view.findViewById(R.id.refine_parts).setVisibility(View.GONE);
        // Starts empty; reloadItems fills it.
        _adapter = new ExhibitorListAdapter(getActivity(), new ArrayList<ExhibitorListItem>());
        _listView = (ListView) view.findViewById(R.id.exhibitor_list);
        _listView.setScrollingCacheEnabled(false);
        _listView.setAdapter(_adapter);
        _listView.setOnItemClickListener(this);

        _filterText = (EditText) view.findViewById(R.id.exhibitor_search_box);
        _filterText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit reruns the database query and rebuilds the whole list on the main
                // thread.
                reloadItems();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume, so a bookmark changed on the exhibitor screen shows on return.
        reloadItems();
    }

    /**
     * 検索語と絞り込み条件で一覧を作り直す
     */
    private void reloadItems() {
        final ArrayList<Exhibitor> list = new ExhibitorDao(getActivity()).listRefineBySearchWord(
                _filterText.getText().toString(), null, _sectionCodes, _zone, _sortByName);
        // Bookmarked exhibitor codes, searched with contains for every row.
        final ArrayList<String> bookmarks = new ExhibitorStatusDao(getActivity()).findBookmarkCodeList();
        String initial = "";
        // Cleared and refilled in place, so the ListView keeps the same adapter.
        _adapter.clear();
        for (Exhibitor exhibitor : list) {
            // Headings only in name order; booth order would scatter the initials.
            if (_sortByName && !initial.equals(exhibitor.getInitial())) {
                ExhibitorListItem heading = new ExhibitorListItem();
                heading.setInitialFlg(true);
                heading.setInitial(exhibitor.getInitial());
                _adapter.add(heading);
                initial = exhibitor.getInitial();
            }
            ExhibitorListItem item = new ExhibitorListItem();
            item.setExhibitor(exhibitor);
            item.setBookmarkFlg(bookmarks.contains(exhibitor.getCode()));
            _adapter.add(item);
        }
        // Fast scroll is turned on only in name order, where the headings are.
        _listView.setFastScrollEnabled(_sortByName);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ExhibitorListItem item = (ExhibitorListItem) parent.getItemAtPosition(position);
        // Heading rows carry no exhibitor.
        if (item.getExhibitor() != null) {
            startActivity(new Intent(getActivity(), ExhibitorActivity.class).putExtra("EXHIBITOR", item.getExhibitor()));
        }
    }
}
