/*
 * Lists session categories as filter choices in the refine-item layout. Each row shows the
 * category name. When the timetable-color-by-category setting is on, the row also shows a color
 * bar filled from the category's color code.
 */
package jp.qualevel.procguide.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import jp.qualevel.procguide.model.SessionCategory;
import jp.qualevel.procguide.pssj2017.R;
import jp.qualevel.procguide.util.AppSetting;

/**
 * セッション絞り込み部門リストのアダプター
 */
public final class SessionCategoryListAdapter extends ArrayAdapter<SessionCategory> {

    /**
     * The same list given to the superclass; getView reads categories from it by position.
     */
    private ArrayList<SessionCategory> _items;
    private LayoutInflater _inflater;
    private Context _context;

    /**
     * コンストラクタ
     * @param context コンテキスト
     * @param objects セッションカテゴリ
     */
    public SessionCategoryListAdapter(Context context, ArrayList<SessionCategory> objects) {
        super(context, 0, objects);
        _items = objects;
        _inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        _context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;
        if (v == null) {
            v = _inflater.inflate(R.layout.seminar_refine_item, null);
        }

        SessionCategory item = _items.get(position);

        View colorbar = v.findViewById(R.id.color_bar);

        // With the setting off, the bar is hidden. With it on and an empty code, the bar's
        // visibility and color are left as the view already had them.
        if(AppSetting.isTimetableColorByCategory()){
            if (!TextUtils.isEmpty(item.getCategoryColorCode())) {
                // The stored code has no leading '#', so "FF8800" becomes "#FF8800".
                // Color.parseColor throws IllegalArgumentException on a code it cannot parse.
                colorbar.setBackgroundColor(Color.parseColor("#" + item.getCategoryColorCode()));
            }
        } else {
            colorbar.setVisibility(View.GONE);
        }

        TextView refineCategory = (TextView) v.findViewById(R.id.refine_category);
        refineCategory.setText(item.getName());

        return v;
    }
}
