/*
 * Renders section2 entries grouped under section1 separator headings, both taken from
 * SessionListItem. getView picks one of two layouts by the separator flag, and the reset helpers
 * then turn on dividers based on the row's position and its neighbour. A separator gets a top
 * divider unless it is the first row. An entry gets a short bottom divider when another entry
 * follows it, or a long one when it is the last row.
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

import jp.qualevel.procguide.model.SessionListItem;
import jp.qualevel.procguide.pssj2017.R;
import jp.qualevel.procguide.util.AppSetting;

public final class SessionSection2ListAdapter extends ArrayAdapter<SessionListItem> {
	private ArrayList<SessionListItem> _items;
	private LayoutInflater _inflater;
	private Context _context;

	public SessionSection2ListAdapter(Context context, ArrayList<SessionListItem> sessionItems) {

		super(context, 0, sessionItems);
		this._items = sessionItems;
		_inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		_context = context; 
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		View v = null;

		SessionListItem sessionItem = _items.get(position);

		if ( sessionItem.getSepFlg().equals(false) ) {
			v = _inflater.inflate(R.layout.seminar_section_item, null);

			TextView smallDepText = (TextView) v.findViewById(R.id.refine_category);
			smallDepText.setText(sessionItem.getSession().getSection2());

			// Example with rows [separator, entry, entry, separator, entry]: entry 1 gets a short
			// divider, entry 2 gets none because a separator follows it, and entry 4 gets the long
			// divider.
			resetDividerOnItem(v, position);
			
			View colorBar = v.findViewById(R.id.color_bar);
			
			// When the timetable is coloured by category, the bar is removed entirely; otherwise
			// it shows the section1 colour, or the default colour when the code is empty.
			if(!AppSetting.isTimetableColorByCategory()){
				if(!TextUtils.isEmpty(sessionItem.getSession().getSection1ColorCode())){
					colorBar.setBackgroundColor(Color.parseColor("#" + sessionItem.getSession().getSection1ColorCode()));	
				} else {
					colorBar.setBackgroundColor(_context.getResources().getColor(R.color.timetable_bg_normal_default));
				}
			} else {
				colorBar.setVisibility(View.GONE);
			}
		} else {
			v = _inflater.inflate(R.layout.item_section_separator, null);

			TextView sessionSection1 = (TextView)v.findViewById(R.id.separator_item);
			sessionSection1.setText(sessionItem.getSepItem());

			resetDividerOnSeparator(v, position);
		}

		return v;
	}

	private void resetDividerOnSeparator(View view, int position) {
		// Position 0 skips the top divider, so no line is drawn above the first heading.
		if (position > 0) {
			View topDivider = view.findViewById(R.id.divider_top);
			topDivider.setVisibility(View.VISIBLE);
		}	
	}

	private void resetDividerOnItem(View view, int position) {
		// The next row is read through getItem, so the list must hold every row in display order.
		if (position < (getCount() - 1)) {
			if (getItem(position+1).getSepFlg().equals(false)) {
				view.findViewById(R.id.divider_short_bottom).setVisibility(View.VISIBLE);
			}
		}
		else {
			view.findViewById(R.id.divider_long_bottom).setVisibility(View.VISIBLE);
		}
	}
}
