/*
 * Shows start times grouped under date headings. Each DateAndStartTime that has a start time
 * becomes a row such as "10:00 ~", and one whose start time is null becomes a heading that shows
 * its date. The divider rules match those of the section2 list. Every heading except the first row
 * gets a top divider. A time row gets a short bottom divider when another time row follows it, and
 * a long one when it is the last row.
 */
package jp.qualevel.procguide.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;

import jp.qualevel.procguide.pssj2017.R;
import jp.qualevel.procguide.pssj2017.SearchByTimeActivity.DateAndStartTime;
import jp.qualevel.procguide.util.DateUtils;

public final class SessionStartTimeListAdapter extends ArrayAdapter<DateAndStartTime>
{
    private LayoutInflater _inflater;

    public SessionStartTimeListAdapter(Context context, ArrayList<DateAndStartTime> items)
    {
        super(context, 0, items);
        _inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        View v = null;

        DateAndStartTime searchByTimeSessionItem = getItem(position);


        // A null start time marks a date heading row.
        if ( null != searchByTimeSessionItem._startTime )
        {
            v = _inflater.inflate(R.layout.seminar_section_item, null);

            TextView startTime = (TextView) v.findViewById(R.id.refine_category);
            startTime.setText(searchByTimeSessionItem._startTime + " ~");
            resetDividerOnItem(v, position);
        }
        else
        {
            v = _inflater.inflate(R.layout.item_section_separator, null);

            TextView dateView = (TextView)v.findViewById(R.id.separator_item);
            // The stored date must be in yyyy/MM/dd form so it can be parsed before it is
            // formatted for the screen.
            Date date = DateUtils.string2Date(searchByTimeSessionItem._date, "yyyy/MM/dd");
            dateView.setText(DateUtils.getScreenDate(date));

            resetDividerOnSeparator(v, position);
        }

        return v;
    }

    private void resetDividerOnSeparator(View view, int position) {
        if (position > 0) {
            View topDivider = view.findViewById(R.id.divider_top);
            topDivider.setVisibility(View.VISIBLE);
        }
    }

    private void resetDividerOnItem(View view, int position) {
        if (position < (getCount() - 1)) {
            // Example with rows [heading, 10:00, 13:00, heading, 09:00]: 10:00 gets a short
            // divider, 13:00 gets none because a heading follows it, and 09:00 gets the long
            // divider as the last row.
            if (getItem(position+1)._startTime != null) {
                view.findViewById(R.id.divider_short_bottom).setVisibility(View.VISIBLE);
            }
        }
        else {
            view.findViewById(R.id.divider_long_bottom).setVisibility(View.VISIBLE);
        }
    }

}
