/*
 * Lists Place items as refine rows for narrowing sessions by venue. It inflates
 * seminar_refine_item itself, writes each place's screen name into refine_category and hides the
 * colour bar.
 */
package jp.qualevel.procguide.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import jp.qualevel.procguide.db.model.Place;
import jp.qualevel.procguide.pssj2017.R;

/**
 * セッション絞り込み会場リストのアダプター
 */
public final class SessionPlaceListAdapter extends ArrayAdapter<Place> {

    private LayoutInflater _inflater;

    /**
     * コンストラクタ
     * @param context コンテキスト
     * @param objects 会場
     */
    public SessionPlaceListAdapter(Context context, ArrayList<Place> objects) {
        // Resource id 0 is given because getView inflates its own layout and never asks the base
        // for a view.
        super(context, 0, objects);
        _inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;
        if (v == null) {
            // Inflated without a parent, so layout_ attributes on the row's root are not applied.
            // A recycled convertView skips this step and is only refilled below.
            v = _inflater.inflate(R.layout.seminar_refine_item, null);
        }

        // Places carry no colour, so the bar stays hidden.
        v.findViewById(R.id.color_bar).setVisibility(View.GONE);
        TextView placeText = (TextView) v.findViewById(R.id.refine_category);
        placeText.setText(getItem(position).getScreenPlace());
        return v;
    }
}
