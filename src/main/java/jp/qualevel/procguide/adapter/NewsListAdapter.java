/*
 * Shows news items as rows of creation date, plain message and an unread mark, reusing recycled
 * row views when the list offers them.
 */
package jp.qualevel.procguide.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import jp.qualevel.procguide.model.News;
import jp.qualevel.procguide.pssj2017.R;

/**
 * お知らせ一覧のアダプター
 */

public final class NewsListAdapter extends ArrayAdapter<News> {

    private LayoutInflater _inflater;

    /**
     * コンストラクタ
     * @param context コンテキスト
     * @param newsInfos お知らせ
     */
    public NewsListAdapter(Context context, ArrayList<News> newsInfos) {
        super(context, 0, newsInfos);
        _inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = _inflater.inflate(R.layout.news_item, null);
        }
        News item = getItem(position);
        // A null item leaves the row as it was given or inflated.
        if(item != null) {
            TextView date = (TextView)view.findViewById(R.id.newsinfo_date);
            TextView message = (TextView)view.findViewById(R.id.newsinfo_message);
            date.setText(item.getCreateDate());
            message.setText(item.getPlainMessage());
            // Only 1 counts as read; it hides the mark but keeps its space. Both cases set the
            // visibility, so a recycled row does not carry over the previous item's mark.
            if (item.getAlreadyRead() == 1) {
                view.findViewById(R.id.unread_mark).setVisibility(View.INVISIBLE);
            } else {
                view.findViewById(R.id.unread_mark).setVisibility(View.VISIBLE);
            }
        }
        return view;
    }
}
