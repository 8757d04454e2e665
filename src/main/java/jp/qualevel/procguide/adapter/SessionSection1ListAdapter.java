/*
 * Lists sessions by their section1 name, and each row has a colour bar taken from the session's
 * section1 colour code. Rows are recycled through convertView, and getView sets both the text and
 * the bar colour on every call, so nothing from a previous row carries over.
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

import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.pssj2017.R;

public final class SessionSection1ListAdapter extends ArrayAdapter<Session> {
	/**
	 * The same list that is handed to ArrayAdapter, read directly by position in getView.
	 */
	private ArrayList<Session> _items;
	private LayoutInflater _inflater;

	public SessionSection1ListAdapter(Context context, ArrayList<Session> sessions) {

		super(context, 0, sessions);
		this._items = sessions;
		_inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		// A row is inflated only when there is no recycled view to reuse.
		if (view == null) {
			view = _inflater.inflate(R.layout.seminar_refine_item, null);
		}

		TextView section1Text = (TextView) view.findViewById(R.id.refine_category);
		section1Text.setText(_items.get(position).getSection1());

		View colorBar = view.findViewById(R.id.color_bar);
		// Codes are stored without the leading '#', e.g. "FF0000" becomes "#FF0000". An empty code
		// falls back to the default colour, as in SessionSection2ListAdapter.
		if (!TextUtils.isEmpty(_items.get(position).getSection1ColorCode())) {
			// Color.parseColor throws IllegalArgumentException for a code that is not a valid
			// colour string.
			colorBar.setBackgroundColor(Color.parseColor("#" + _items.get(position).getSection1ColorCode()));
		} else {
			colorBar.setBackgroundColor(getContext().getResources().getColor(R.color.timetable_bg_normal_default));
		}

		return view;
	}
}
