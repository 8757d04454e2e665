/*
 * Adapts Place items for a Spinner, showing getScreenPlace() instead of the item's toString in
 * both the closed view and the drop-down list.
 */
package jp.qualevel.procguide.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import jp.qualevel.procguide.db.model.Place;

/**
 * Spinner of places, shown by their screen names.
 */
public final class PlaceSpinnerAdapter extends ArrayAdapter<Place> {

	public PlaceSpinnerAdapter(Context context, List<Place> places) {
		super(context, android.R.layout.simple_spinner_item, places);
		// Unlike the category spinner, the open list uses the platform drop-down row instead of
		// reusing simple_spinner_item.
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView v = (TextView) super.getView(position, convertView, parent);
		// Overwrites the text the base set from toString, on both fresh and recycled views.
		v.setText(getItem(position).getScreenPlace());
		return v;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		TextView v = (TextView) super.getDropDownView(position, convertView, parent);
		v.setText(getItem(position).getScreenPlace());
		return v;
	}
}
