/*
 * Builds the rows of a session list in which each SessionListItem is either a separator heading or
 * a session entry. getView inflates item_separator for separator items and seminar_item otherwise.
 * A session entry is filled from its Session, from the Place that PlaceDao looks up, and from
 * AppSetting switches that decide whether codes and category names appear. isEnabled leaves
 * separators selectable and disables withdrawn sessions.
 */
package jp.qualevel.procguide.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;

import jp.qualevel.procguide.dao.PlaceDao;
import jp.qualevel.procguide.db.model.Place;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.model.SessionListItem;
import jp.qualevel.procguide.pssj2017.R;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.DateUtils;
import jp.qualevel.procguide.util.StringUtils;

public class SessionListAdapter extends ArrayAdapter<SessionListItem> {
	/**
	 * Obtained once from the constructor's context and used for every row.
	 */
	private LayoutInflater _inflater;
	
	public SessionListAdapter(Context context, ArrayList<SessionListItem> sessionItems) {
		
		// Resource id 0 is passed because getView inflates its own layouts and does not use
		// ArrayAdapter's default text view.
		super(context, 0, sessionItems);
		_inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		// A new view is inflated on every call and convertView is not reused, so each row starts
		// from its layout's default visibilities.
		View v = null;
		
		SessionListItem sessionItem = getItem(position);

		// The flag must be non-null; false selects a session row, true a separator.
		if ( sessionItem.getSepFlg().equals(false) ) {
			// セクション表示
			v = _inflater.inflate(R.layout.seminar_item, null);
			
			TextView sessionTitleView = (TextView)v.findViewById(R.id.seminar_title);
			TextView sessionSubtitleView = (TextView)v.findViewById(R.id.seminar_subtitle);
			TextView categoryAndSectionView = (TextView)v.findViewById(R.id.seminar_category_and_section);
			TextView sessionDateView = (TextView) v.findViewById(R.id.seminar_date);
			TextView sessionPlaceView = (TextView) v.findViewById(R.id.seminar_place);
			TextView sessionOtherView = (TextView) v.findViewById(R.id.seminar_other);
			
			Session session = sessionItem.getSession();
			
			// One database lookup is made for each displayed row; a missing place gives null,
			// which hides the place view further down.
			PlaceDao placeDao = new PlaceDao(getContext());
			Place place = placeDao.findById(session.getPlaceId());
			
			Date date = DateUtils.string2Date(session.getDate(), "yyyy/MM/dd");

			// Title, optionally prefixed with the session code
			String title = "";
			// With code display on, the display code is preferred and the plain code is the
			// fallback, e.g. display code "S1" puts "[S1] " before the title; the code is escaped
			// because the title is later parsed with Html.fromHtml.
			if(AppSetting.sessionIdDisplay()) {
				if(!TextUtils.isEmpty(session.getDisplayCode())) {
					title = title + "[" + StringUtils.toHtmlString(session.getDisplayCode()) + "] ";
				} else {
					title = title + "[" + StringUtils.toHtmlString(session.getCode()) + "] ";
				}
			}
			title = title + session.getTitle();
			// For a withdrawn session (flag 1), the withdrawal label, wrapped in a FONT tag with
			// the R.color.red value, goes ahead of the code and the title.
			if (session.getWithdrawFlg() == 1) {
				title = "<FONT COLOR=\""
						+ getContext().getResources().getColor(R.color.red) + "\">"
						+ getContext().getString(R.string.dashboard_menu_withdraw)
						+ "</FONT>" + title;
			}
			sessionTitleView.setText( Html.fromHtml(title) );

			// The subtitle is only made visible here; when it is empty, the layout's own
			// visibility stays.
			if(!TextUtils.isEmpty(session.getSubTitle())){
				sessionSubtitleView.setVisibility(View.VISIBLE);
				sessionSubtitleView.setText( Html.fromHtml(session.getSubTitle()) );
			}
			
			String categoryAndSectionStr = "";
			//タイムテーブル表示文字設定
			if(AppSetting.categoryNameDisplay()){
				categoryAndSectionStr = StringUtils.fillNull(session.getCategory());
			}
			
			// A " / " is inserted only between two non-empty parts: category "A", section1 "" and
			// section2 "C" give "A / C", and with category display off, sections "B" and "C" give
			// "B / C".
			if(!TextUtils.isEmpty(categoryAndSectionStr) && !TextUtils.isEmpty(session.getSection1())){
				categoryAndSectionStr += " / ";
			}
			categoryAndSectionStr += StringUtils.fillNull(session.getSection1());
			
			if(!TextUtils.isEmpty(categoryAndSectionStr) && !TextUtils.isEmpty(session.getSection2())){
				categoryAndSectionStr += " / ";
			}
			categoryAndSectionStr += StringUtils.fillNull(session.getSection2());
			
			categoryAndSectionView.setText(categoryAndSectionStr);
			
			// The date text is the formatted day followed by the start and end times, joined by
			// the app's time separator mark.
			String dateStr = DateUtils.getScreenDate(date) + " " + session.getScreenStartTime() + DateUtils.getTimeBetweenMark() + session.getScreenEndTime();  
			sessionDateView.setText(dateStr);
			
			if (place != null && !TextUtils.isEmpty(place.getScreenPlace())){
				sessionPlaceView.setText(place.getScreenPlace());
			} else {
				sessionPlaceView.setVisibility(View.GONE);
			}
			if(!TextUtils.isEmpty(session.getListOther())){
				sessionOtherView.setText(StringUtils.stripHtmlTag(session.getListOther()));
			} else {
				sessionOtherView.setVisibility(View.GONE);
			}

			
			LinearLayout bookmarkIcon = (LinearLayout) v.findViewById(R.id.bookmark_icon);
			LinearLayout scheduleIcon = (LinearLayout) v.findViewById(R.id.schedule_icon);
			// INVISIBLE, rather than GONE, keeps each icon's space in the layout whether or not
			// the row is bookmarked or scheduled.
			bookmarkIcon.setVisibility(sessionItem.getBookmarkFlg() ? View.VISIBLE : View.INVISIBLE);
			scheduleIcon.setVisibility(sessionItem.getScheduleFlg() ? View.VISIBLE : View.INVISIBLE);

			// The forward arrow appears only for sessions that are not withdrawn, matching
			// isEnabled.
			if (session.getWithdrawFlg() == 0) {
				v.findViewById(R.id.next_arrow_image).setVisibility(View.VISIBLE);
			} else {
				v.findViewById(R.id.next_arrow_image).setVisibility(View.INVISIBLE);
			}
		} else {
			v = _inflater.inflate(R.layout.item_separator, null);
			
			TextView sepItem = (TextView)v.findViewById(R.id.separator_item);
			sepItem.setText(sessionItem.getSepItem());
		}
		
		return v;
	}	
	
	@Override
	  public boolean isEnabled(int position) {
	    // True for separators, for items without a session and for sessions whose withdrawal flag
	    // is 0, so withdrawn sessions are the only disabled rows.
	    return getItem(position).getSepFlg() || getItem(position).getSession() == null || getItem(position).getSession().getWithdrawFlg() == 0;
	  }	
}
