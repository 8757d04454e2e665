/*
 * Lists Section records as filter choices, showing only each section's name in the shared
 * refine-item layout with the layout's color bar hidden.
 */
package jp.qualevel.procguide.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import jp.qualevel.procguide.db.model.Section;
import jp.qualevel.procguide.pssj2017.R;

/**
 * 出展者絞り込み部門リストのアダプター
 *
 */
public final class ExhibitorCategoryListAdapter extends ArrayAdapter<Section> {

    /**
     * The same list given to the superclass; getView reads names from it by position.
     */
    private ArrayList<Section> _items;
    private LayoutInflater _inflater;

    /**
     * コンストラクタ
     * @param context コンテキスト
     * @param objects 要素
     */
    public ExhibitorCategoryListAdapter(Context context, ArrayList<Section> objects) {
        super(context, 0, objects);
        _items = objects;
        _inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;
        if (v == null) {
            v = _inflater.inflate(R.layout.seminar_refine_item, null);
        }

        View colorbar = v.findViewById(R.id.color_bar);
        // Hidden on every row, so a view recycled from any row also has it hidden.
        colorbar.setVisibility(View.GONE);
        String section = _items.get(position).getName();
        TextView sectionText = (TextView) v.findViewById(R.id.refine_category);
        sectionText.setText(section);
        return v;
    }

}
