/*
 * Lists session dates as filter choices. Each item is a date string in yyyy/MM/dd form; it is
 * parsed with DateUtils and shown in the screen's date format in the shared refine-item layout.
 */
package jp.qualevel.procguide.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;

import jp.qualevel.procguide.pssj2017.R;
import jp.qualevel.procguide.util.DateUtils;

/**
 * セッション絞り込み日付リストのアダプター
 *
 */
public final class SessionDateListAdapter extends ArrayAdapter<String> {

    /**
     * The same list given to the superclass; getView reads the date strings from it by position.
     */
    private ArrayList<String> _items;
    private LayoutInflater _inflater;

    /**
     * コンストラクタ
     * @param context コンテキスト
     * @param objects 日付
     */
    public SessionDateListAdapter(Context context, ArrayList<String> objects) {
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

        String dateStr = _items.get(position);
        // Items must follow the yyyy/MM/dd pattern. What happens to a string in another form
        // depends on DateUtils.string2Date and getScreenDate.
        Date date = DateUtils.string2Date(dateStr, "yyyy/MM/dd");
        TextView dateText = (TextView) v.findViewById(R.id.refine_category);
        dateText.setText(DateUtils.getScreenDate(date));
        return v;
    }
}
