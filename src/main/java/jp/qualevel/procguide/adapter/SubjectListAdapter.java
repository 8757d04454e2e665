/*
 * Renders a session detail list in which each SessionDetailItem is either the session's header row
 * or one of its subjects. When isSwichFlg is true, session_item is filled with the schedule,
 * place, category and a title made of the withdrawal label, code and title. Otherwise
 * subject_list_item is filled from the subject's seminar detail, its bookmark and schedule flags,
 * and a materials lookup through ConfitSubjectManager. AppSetting switches decide whether codes
 * and category names appear, and isEnabled disables only withdrawn subjects.
 */
package jp.qualevel.procguide.adapter;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import jp.qualevel.procguide.confit.ConfitSubjectManager;
import jp.qualevel.procguide.confit.model.SubjectMaterials;
import jp.qualevel.procguide.model.SessionDetailItem;
import jp.qualevel.procguide.model.SubjectListItem;
import jp.qualevel.procguide.pssj2017.R;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.DateUtils;
import jp.qualevel.procguide.util.LocaleFilter;
import jp.qualevel.procguide.util.StringUtils;

public class SubjectListAdapter extends ArrayAdapter<SessionDetailItem> {
	private LayoutInflater _inflater;
	
	public SubjectListAdapter(Context context, ArrayList<SessionDetailItem> subjects) {
		
		super(context, 0, subjects);
		_inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view;
		SessionDetailItem sessionItem = getItem(position);
	    // Views are inflated fresh for every row and convertView is ignored, so each row starts
	    // from its layout defaults.
	    if (sessionItem.isSwichFlg()) {
	    	view = _inflater.inflate(R.layout.session_item, null);
	    	
	    	TextView scheduleView = (TextView) view.findViewById(R.id.session_schedule);
	    	TextView placeView = (TextView) view.findViewById(R.id.session_place);
	    	TextView programView = (TextView) view.findViewById(R.id.session_program);
	    	TextView titleView = (TextView) view.findViewById(R.id.session_title);
	    	TextView subTitleView = (TextView) view.findViewById(R.id.session_sub_title);

			Date date = DateUtils.string2Date(sessionItem.getSession().getDate(), "yyyy/MM/dd");

			// LocaleFilter.langFilter chooses between the app's time mark padded with spaces and a
			// plain " - ", using the device locale and the session's display language.
			String timeBetweenMark = LocaleFilter.langFilter(Locale.getDefault(), " " + DateUtils.getTimeBetweenMark() + " ", " - ", sessionItem.getSession().getDisplayLang());

			scheduleView.setText(
					DateUtils.getScreenDate(date) + " " +
							sessionItem.getSession().getScreenStartTime() +
							timeBetweenMark +					
							sessionItem.getSession().getScreenEndTime()
			);

	        // getPlace must return a non-null place for header rows.
	        placeView.setText(sessionItem.getPlace().getScreenPlace());

	        if(AppSetting.categoryNameDisplay()) {
		        programView.setText(sessionItem.getSession().getCategory());
	        }
	        
	        StringBuilder sbTitle = new StringBuilder();
	        	        
	        // Here the withdrawal label comes first, then the bracketed code with no space after
	        // it, then the title; code "S1" and title "T" give "[S1]T" when the session is not
	        // withdrawn.
	        if (sessionItem.getSession().getWithdrawFlg() == 1) {
	            sbTitle.append("<FONT COLOR=\"" + getContext().getResources().getColor(R.color.red) + "\">" + getContext().getString(R.string.dashboard_menu_withdraw) + "</FONT>");
	        }
	        
	        if (AppSetting.sessionIdDisplay()) {
	        	if (!TextUtils.isEmpty(sessionItem.getSession().getDisplayCode())) {
	        		sbTitle.append("[").append(StringUtils.toHtmlString(sessionItem.getSession().getDisplayCode())).append("]");
	        	} else {
	        		sbTitle.append("[").append(StringUtils.toHtmlString(sessionItem.getSession().getCode())).append("]");
	        	}
	        }
	        sbTitle.append(sessionItem.getSession().getTitle());

		    titleView.setText(Html.fromHtml(sbTitle.toString()));	

		    if(!TextUtils.isEmpty(sessionItem.getSession().getSubTitle())){
		    	subTitleView.setVisibility(View.VISIBLE);
		    	subTitleView.setText(Html.fromHtml(sessionItem.getSession().getSubTitle()));
		    } else {
		    	subTitleView.setVisibility(View.GONE);
		    }
	    } else {
	    	view = _inflater.inflate(R.layout.subject_list_item, null);

	    	SubjectListItem subjectItem = sessionItem.getSubjectItem();

			TextView titleView = (TextView) view.findViewById(R.id.subject_title);
	        TextView subtitleView = (TextView) view.findViewById(R.id.subject_subtitle);        	    	
			TextView timeView = (TextView) view.findViewById(R.id.subject_time);
			TextView speakerAndAffiliationView = (TextView) view.findViewById(R.id.subject_speaker_and_affilication);
			TextView otherView = (TextView) view.findViewById(R.id.subject_other);

			String kbn = "";
			// Classifications 1 to 3 map to their label strings, and any other value leaves the
			// prefix empty.
			if(1 == subjectItem.getSeminarDetail().getClassification()){
				kbn = getContext().getString(R.string.program_subject_classification1);
			} else if(2 == subjectItem.getSeminarDetail().getClassification()){
				kbn = getContext().getString(R.string.program_subject_classification2);
			} else if(3 == subjectItem.getSeminarDetail().getClassification()){
				kbn = getContext().getString(R.string.program_subject_classification3);
			}

			String title;
			// Example: classification 1 with display code "P1" and title "T" gives the
			// classification1 label followed by "[P1]T"; with subject code display off, it gives
			// the label followed by "T".
			if(AppSetting.subjectIdDisplay()){
				if(!TextUtils.isEmpty(subjectItem.getSeminarDetail().getDisplayCode())){
					title = kbn + "[" + StringUtils.toHtmlString(subjectItem.getSeminarDetail().getDisplayCode()) + "]" + subjectItem.getSeminarDetail().getTitle();	
				} else {
					title = kbn + "[" + StringUtils.toHtmlString(subjectItem.getSeminarDetail().getCode()) + "]" + subjectItem.getSeminarDetail().getTitle();
				}									
			} else {
				title = kbn + subjectItem.getSeminarDetail().getTitle();
			}

			// A withdrawn subject gets the withdrawal label in a FONT tag ahead of everything
			// else, including the classification label.
			if (subjectItem.getSeminarDetail().getWithdrawFlg() == 1) {
				title = "<FONT COLOR=\""
						+ getContext().getResources().getColor(R.color.red)
						+ "\">"
						+ getContext().getString(R.string.dashboard_menu_withdraw)
						+ "</FONT>" + title;
			}
				               
	        titleView.setText(Html.fromHtml(title));
	        if (!TextUtils.isEmpty(subjectItem.getSeminarDetail().getSubtitle())) {
	            subtitleView.setVisibility(View.VISIBLE);
	            subtitleView.setText(Html.fromHtml(subjectItem.getSeminarDetail().getSubtitle()));
	        } else {
	        	subtitleView.setVisibility(View.GONE);
	        }
	        
	        if(!TextUtils.isEmpty(subjectItem.getSeminarDetail().getScreenStartEndTime())){
	        	timeView.setText(subjectItem.getSeminarDetail().getScreenStartEndTime());
	        } else {
	        	timeView.setVisibility(View.GONE);
	        }
	        
	        // Speaker and affiliation are each parsed as HTML and joined as speaker(affiliation),
	        // e.g. "A(B)"; an affiliation alone gives "(B)", and when both are empty the view is
	        // left unset.
	        SpannableStringBuilder speakerAndAffiliationStr = new SpannableStringBuilder();
	        if (!TextUtils.isEmpty(subjectItem.getSeminarDetail().getSpeaker())) {
	        	speakerAndAffiliationStr.append(Html.fromHtml(subjectItem.getSeminarDetail().getSpeaker()));
	        }

	        if (!TextUtils.isEmpty(subjectItem.getSeminarDetail().getAffiliation())) {
	        	speakerAndAffiliationStr.append("(").append(Html.fromHtml(subjectItem.getSeminarDetail().getAffiliation())).append(")");
	        }
	        
	        if (!TextUtils.isEmpty(speakerAndAffiliationStr)) {
	        	speakerAndAffiliationView.setText(speakerAndAffiliationStr);
	        }

	        if(!TextUtils.isEmpty(subjectItem.getSeminarDetail().getOther())){
	        	otherView.setText(Html.fromHtml(subjectItem.getSeminarDetail().getOther()));
	        } else {
	        	otherView.setVisibility(View.GONE);
	        }
	        
			LinearLayout bookmarkIcon = (LinearLayout) view.findViewById(R.id.bookmark_icon);
			LinearLayout scheduleIcon = (LinearLayout) view.findViewById(R.id.schedule_icon);
			
			bookmarkIcon.setVisibility(subjectItem.getBookmarkFlg() ? View.VISIBLE : View.INVISIBLE);
			scheduleIcon.setVisibility(subjectItem.getScheduleFlg() ? View.VISIBLE : View.INVISIBLE);

			// A new manager is created for each subject row, and its lookup must return a non-null
			// result because isEmpty is called on it.
			ConfitSubjectManager confitSubjectManager = new ConfitSubjectManager(getContext());
			String code = subjectItem.getSeminarDetail().getCode();
			
			SubjectMaterials materials = confitSubjectManager.getMaterialsFromCache(code);
			// When there are no materials, the arrow shows and the supplement icon is hidden; when
			// materials exist, the two are swapped.
			if (materials.isEmpty()) {
				view.findViewById(R.id.next_arrow_image).setVisibility(View.VISIBLE);
				view.findViewById(R.id.supplement_image).setVisibility(View.GONE);
			} else {
				view.findViewById(R.id.next_arrow_image).setVisibility(View.INVISIBLE);
				view.findViewById(R.id.supplement_image).setVisibility(View.VISIBLE);
			}			

			// This check runs after the materials check, so it decides the arrow's final state: a
			// subject that is not withdrawn shows the arrow even when materials exist, and a
			// withdrawn subject hides it.
			if (subjectItem.getSeminarDetail().getWithdrawFlg() == 0) {
				view.findViewById(R.id.next_arrow_image).setVisibility(View.VISIBLE);
			} else {
				view.findViewById(R.id.next_arrow_image).setVisibility(View.INVISIBLE);
			}			
	    }
	    
	    return view;
	  }

	  @Override
	  public boolean isEnabled(int position) {
	    // Header rows and subjects without a seminar detail stay enabled; a subject row must still
	    // carry a non-null subject item.
	    return getItem(position).isSwichFlg() || getItem(position).getSubjectItem().getSeminarDetail() == null || getItem(position).getSubjectItem().getSeminarDetail().getWithdrawFlg() == 0;
	  }
}
