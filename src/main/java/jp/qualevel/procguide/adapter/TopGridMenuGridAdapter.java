package jp.qualevel.procguide.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.readystatesoftware.viewbadger.BadgeView;

import java.util.List;

import jp.qualevel.procguide.model.TopMenuListItem;
import jp.qualevel.procguide.pssj2017.R;

/**
 * Top menu grid whose cells are square, sized to the column width given at construction.
 */
public class TopGridMenuGridAdapter extends ArrayAdapter<TopMenuListItem> {
    private LayoutInflater _inflater;
    private int _columnWidth;
    private Context _context;
    
	public TopGridMenuGridAdapter(Context context, List<TopMenuListItem> topMenuItem, int columnWidth) {
		super(context, 0, topMenuItem);
		_inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		_columnWidth = columnWidth;
		_context = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Layout params are set only when inflating. A recycled cell keeps the square size it
		// already has.
		if (convertView == null) {
			convertView = _inflater.inflate(R.layout.top_grid_item, null);
			// newly inflated cell: size it as a square of the column width
	         AbsListView.LayoutParams layoutParams =
	              new AbsListView.LayoutParams(_columnWidth, _columnWidth);
	         convertView.setLayoutParams(layoutParams);
		} 

		TopMenuListItem item = getItem(position);
		final TextView menuText = (TextView)convertView.findViewById(R.id.label);
		menuText.setText(item.getMenuName());

		ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
		icon.setImageResource(item.getImageIcon());
		
		// getMenuName holds a string resource id, so the login and web entries are matched by id
		// to get the light blue background.
		if (item.getMenuName() == R.string.dashboard_menu_weblogin
				|| item.getMenuName() == R.string.label_login
				|| item.getMenuName() == R.string.label_web) {
			convertView.findViewById(R.id.bg_light_blue).setVisibility(View.VISIBLE);
		} else {
			convertView.findViewById(R.id.bg_light_blue).setVisibility(View.GONE);
		}

		// A badge is shown only for a positive count. Its text size comes from an integer
		// resource, and its colour comes from the item. A recycled cell reuses its badge, kept as
		// the holder's tag, and hides it for an item with no count.
		View badgeHolder = convertView.findViewById(R.id.badge_holder);
		BadgeView badgeView = (BadgeView) badgeHolder.getTag();
		if (item.getBadgeCount() > 0) {
            if (badgeView == null) {
                badgeView = new BadgeView(_context, badgeHolder);
                badgeHolder.setTag(badgeView);
            }
            badgeView.setText(Integer.toString(item.getBadgeCount()));
            badgeView.setTextSize(
                _context.getResources().getInteger(R.integer.top_grid_menu_badge_text_size));
            badgeView.setTextColor(Color.WHITE);
            badgeView.setBadgeBackgroundColor(item.getBadgeColor());
            badgeView.show();
		} else if (badgeView != null) {
            badgeView.hide();
		}
		
		return convertView; 
	}
	
  
	
}
