/*
 * Drives the exhibitor list, whose items are either exhibitors or separator rows that carry an
 * initial, and serves as a SectionIndexer for fast scrolling. updateSections records each distinct
 * separator initial that is A–Z or found in AKASATANA, together with the position of its first
 * separator. It runs at construction and again on every getSections call. The two position methods
 * read the lists it builds.
 */
package jp.qualevel.procguide.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import jp.qualevel.procguide.dao.SectionDao;
import jp.qualevel.procguide.db.model.Section;
import jp.qualevel.procguide.model.ExhibitorListItem;
import jp.qualevel.procguide.pssj2017.R;

/**
 * 出展者リストのアダプター
 */
public final class ExhibitorListAdapter extends ArrayAdapter<ExhibitorListItem> implements SectionIndexer {
    /**
     * Kana accepted as index initials: ten row-leading kana in hiragana, then the same in
     * katakana. The check uses String.contains, so an initial matches when it appears anywhere in
     * this string.
     */
    private static final String AKASATANA = "あかさたなはまやらわアカサタナハマヤラワ";
    private LayoutInflater _inflater;
    /**
     * Index labels in order of first appearance. At the same index, _positionsForSection holds the
     * list position of that label's first separator. For example, items [sep "A", ex, ex, sep "B",
     * ex] give ["A","B"] and [0,3].
     */
    private ArrayList<String> _sections = new ArrayList<String>();
    private ArrayList<Integer> _positionsForSection = new ArrayList<Integer>();
    private HashMap<String, String> _exhibitorSections = new HashMap<String, String>();

    /**
     * コンストラクタ
     * @param context コンテキスト
     * @param exhibitorItems 出展者情報
     */
    public ExhibitorListAdapter(Context context, ArrayList<ExhibitorListItem> exhibitorItems) {
        super(context, 0, exhibitorItems);
        _inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        SectionDao sectionDao = new SectionDao(context);
        ArrayList<Section> exhibitorSections = sectionDao.list();
        for (int i = 0; i < exhibitorSections.size(); i++) {
            _exhibitorSections.put(exhibitorSections.get(i).getCode(), exhibitorSections.get(i).getName());
        }
        updateSections();
    }

    /**
     * 配列更新
     */
    private void updateSections() {
        _sections.clear();
        _positionsForSection.clear();
        for(int i = 0; i < getCount(); i++) {
            ExhibitorListItem item = getItem(i);
            // セパレータの頭文字をインデックスとして登録
            if (item.getInitialFlg() && !_sections.contains(item.getInitial())) {
                if ((item.getInitial().charAt(0) >= 'A' && item.getInitial().charAt(0) <= 'Z')
                        || AKASATANA.contains(item.getInitial())) {
                    _sections.add(item.getInitial());
                    _positionsForSection.add(i);
                }
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExhibitorListItem exhibitorItem = getItem(position);

        View view;
        // A fresh layout is inflated on each call, chosen by row kind, and convertView is not
        // used. Exhibitor rows take this branch; separator rows take the else branch.
        if (exhibitorItem.getInitialFlg().equals(false)) {
            view = _inflater.inflate(R.layout.exhibitor_item, null);
            TextView exhibitorName = (TextView)view.findViewById(R.id.exhibitor_name);
            TextView exhibitorBoothNumber = (TextView)view.findViewById(R.id.exhibitor_booth_number);
            TextView summary = (TextView)view.findViewById(R.id.exhibitor_summary);
            LinearLayout exhibitorBookmark = (LinearLayout) view.findViewById(R.id.bookmark_icon);

            String exhibitorSec = "";
            String [] arrSectionCodes;
            if(!TextUtils.isEmpty(exhibitorItem.getExhibitor().getSectionCode())) {
                arrSectionCodes = exhibitorItem.getExhibitor().getSectionCode().split(",");
            } else {
                arrSectionCodes = new String[0];
            }
            for (int i = 0; i < arrSectionCodes.length; i++) {
                exhibitorSec = exhibitorSec + _exhibitorSections.get(arrSectionCodes[i]) + "  ";
            }

            exhibitorName.setText(Html.fromHtml(exhibitorItem.getExhibitor().getName()));
            //ブースが空欄か判定
            if (!TextUtils.isEmpty(exhibitorItem.getExhibitor().getBoothNumber())) {
                // Set only when the booth number is non-empty; otherwise the layout's text stays.
                exhibitorBoothNumber.setText(getContext().getString(R.string.exhibitor_list_boothnumber)+ " "
                        + exhibitorItem.getExhibitor().getBoothNumber()
                );
            }
            //要約が空欄か判定
            if (!TextUtils.isEmpty(exhibitorItem.getExhibitor().getSummary())) {
                // Converted to plain text, so the spans from Html.fromHtml are dropped.
                summary.setText(Html.fromHtml(exhibitorItem.getExhibitor().getSummary()).toString());
            }
            //0は除外、くりっくしたブックマーク情報のみ1で取得
            exhibitorBookmark.setVisibility(exhibitorItem.getBookmarkFlg()? View.VISIBLE : View.INVISIBLE);
        } else {
            // セパレータ
            view = _inflater.inflate(R.layout.item_separator, null);
            TextView exhibitorIndex = (TextView) view.findViewById(R.id.separator_item);
            // The separator shows its initial, whether or not that initial got an index entry.
            exhibitorIndex.setText(exhibitorItem.getInitial());
        }
        return view;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Gives the list position of the section's first separator; sectionIndex must be below the
        // number of sections.
        return _positionsForSection.get(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int position) {
        // The section whose first row is the last one at or before the position. In the example
        // above, position 3 gives 1 and position 1 gives 0.
        int section = _positionsForSection.size() - 1;
        // With positions [0,3], position 5 gives 1 and position 0 gives 0. If no sections exist,
        // the loop is skipped and -1 is returned.
        while (section > 0 && _positionsForSection.get(section) > position) {
            section--;
        }
        return section;
    }

    @Override
    public Object[] getSections() {
        // The index is rebuilt on each call, so items added or removed through the adapter since
        // construction appear in the sections.
        updateSections();
        return _sections.toArray(new String[0]);
    }
}
