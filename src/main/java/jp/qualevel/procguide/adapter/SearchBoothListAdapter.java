/*
 * Lists exhibitors for booth search, with separator rows that carry an initial between them, and
 * serves as a SectionIndexer. Separator rows and exhibitor rows use different layouts. Exhibitor
 * rows show the name rendered through Html.fromHtml and the bare booth number. updateSections runs
 * at construction and on every getSections call, building the labels and first-separator positions
 * that the two position methods read.
 */
package jp.qualevel.procguide.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;

import jp.qualevel.procguide.model.ExhibitorListItem;
import jp.qualevel.procguide.pssj2017.R;

/**
 * 出展者ブースリストのアダプター
 *
 */
public final class SearchBoothListAdapter extends ArrayAdapter<ExhibitorListItem> implements SectionIndexer {
    /**
     * Kana accepted as index initials. Matching uses String.contains, so any substring of this
     * string passes.
     */
    private static final String AKASATANA = "あかさたなはまやらわアカサタナハマヤラワ";
    private LayoutInflater _inflater;
    /**
     * Parallel to _positionsForSection: a label here and, at the same index there, the list
     * position of its first separator.
     */
    private ArrayList<String> _sections = new ArrayList<String>();
    private ArrayList<Integer> _positionsForSection = new ArrayList<Integer>();

    /**
     * コンストラクタ
     * @param context コンテキスト
     * @param exhibitorItems 出展者情報
     */
    public SearchBoothListAdapter(Context context, ArrayList<ExhibitorListItem> exhibitorItems) {
        super(context, 0, exhibitorItems);
        _inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
            // Separators only, first occurrence only. For example, separators with initials "A",
            // "A", "1", "か" give the sections ["A","か"].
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
        //セパレータではない場合
        if (exhibitorItem.getInitialFlg().equals(false)) {
            // A new row is inflated per call for the kind of item, and convertView is not used.
            view = _inflater.inflate(R.layout.booth_list_item, null);
            TextView exhibitorName = (TextView) view.findViewById(R.id.exhibitor_name);
            exhibitorName.setText(Html.fromHtml(exhibitorItem.getExhibitor().getName()));
            //ブ－ス番号
            TextView exhibitorBoothNumber = (TextView) view.findViewById(R.id.exhibitor_booth_number);
            if (!TextUtils.isEmpty(exhibitorItem.getExhibitor().getBoothNumber()))  {
                // Shows the booth number alone, without the label used in the other exhibitor
                // lists.
                exhibitorBoothNumber.setText(exhibitorItem.getExhibitor().getBoothNumber());
            }
        } else {
            // セパレータ
            view = _inflater.inflate(R.layout.item_separator, null);
            TextView exhibitorIndex = (TextView) view.findViewById(R.id.separator_item);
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
        // The section whose first row is the last one at or before the position.
        int section = _positionsForSection.size() - 1;
        // With positions [0,4,9], position 7 gives 1 and position 9 gives 2. If no sections exist,
        // -1 is returned.
        while (section > 0 && _positionsForSection.get(section) > position) {
            section--;
        }
        return section;
    }

    @Override
    public Object[] getSections() {
        // Rebuilt on each call so the labels match the adapter's current items.
        updateSections();
        return _sections.toArray(new String[0]);
    }
}
