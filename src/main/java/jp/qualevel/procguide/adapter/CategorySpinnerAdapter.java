/*
 * Adapts SessionCategory items for a Spinner. Both the closed view and the drop-down replace the
 * text the ArrayAdapter base writes, which is the item's toString, with the category's getName().
 */
package jp.qualevel.procguide.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import jp.qualevel.procguide.model.SessionCategory;

/**
 * Spinner of session categories, shown by their names.
 */
public final class CategorySpinnerAdapter extends ArrayAdapter<SessionCategory> {

	public CategorySpinnerAdapter(Context context, List<SessionCategory> categories) {
		super(context, android.R.layout.simple_spinner_item, categories);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView v = (TextView) super.getView(position, convertView, parent);
		v.setText(getItem(position).getName());
		return v;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// No drop-down resource is set, so the base inflates simple_spinner_item for the open list
		// too, and the result can still be cast to TextView.
		TextView v = (TextView) super.getDropDownView(position, convertView, parent);
		v.setText(getItem(position).getName());
		return v;
	}
}
