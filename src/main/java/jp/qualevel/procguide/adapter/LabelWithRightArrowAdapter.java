/*
 * Shows plain strings in the refine-list row layout. The base ArrayAdapter writes each string into
 * the refine_category view, and getView then hides the row's colour bar.
 */
package jp.qualevel.procguide.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import jp.qualevel.procguide.pssj2017.R;

/**
 * Rows of one text label followed by the right arrow of the refine list rows.
 */
public class LabelWithRightArrowAdapter extends ArrayAdapter<String> {

	public LabelWithRightArrowAdapter(Context context, List<String> labels) {
		// The field id must name a TextView inside seminar_refine_item, because the base writes
		// each string into that view.
		super(context, R.layout.seminar_refine_item, R.id.refine_category, labels);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		// The refine row's colour bar belongs to categories; plain labels have none.
		v.findViewById(R.id.color_bar).setVisibility(View.GONE);
		return v;
	}
}
