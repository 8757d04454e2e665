package jp.qualevel.procguide.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import jp.qualevel.procguide.pssj2017.R;

/**
 * 出展者ゾーンリストのアダプター
 * Rows like the exhibitor section list: the refine row with its colour bar hidden.
 */
public final class ZoneListAdapter extends ArrayAdapter<String> {

    public ZoneListAdapter(Context context, ArrayList<String> zones) {
        super(context, R.layout.seminar_refine_item, R.id.refine_category, zones);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        v.findViewById(R.id.color_bar).setVisibility(View.GONE);
        return v;
    }
}
