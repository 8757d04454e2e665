/*
 * Shows exhibitor news as rows with icon, name, date, message and an unread mark. The icon starts
 * as the launcher image. ImageDownloader replaces it from the item's image URL, unless the URL is
 * empty or malformed or its path has the default-profile prefix. Rows are recycled, so the icon,
 * texts and mark are set again on each call.
 */
package jp.qualevel.procguide.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import jp.qualevel.procguide.model.News;
import jp.qualevel.procguide.pssj2017.R;
import jp.qualevel.procguide.task.ImageDownloader;
import jp.qualevel.procguide.util.Logger;

/**
 * 出展者／お知らせ一覧のアダプター
 */
public final class ExhibitorNewsListAdapter extends ArrayAdapter<News> {

    private LayoutInflater _inflater;
    /**
     * One downloader serves all rows of this adapter; it is handed the ImageView to fill.
     */
    private final ImageDownloader imageDownloader = new ImageDownloader();

    /**
     * コンストラクタ
     * @param context コンテキスト
     * @param newsInfos お知らせ情報
     */
    public ExhibitorNewsListAdapter(Context context, ArrayList<News> newsInfos) {
        super(context, 0, newsInfos);
        _inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = _inflater.inflate(R.layout.exhibitor_news_item, null);
        }
        News item = getItem(position);
        // When getItem gives null, the row is returned without being filled.
        if (item != null) {
            // A recycled row first shows the default icon again, and a download still running for
            // its earlier item no longer sets it.
            ImageView imageIcon = (ImageView) view.findViewById(R.id.image_icon);
            imageIcon.setImageResource(R.drawable.ic_launcher);
            imageIcon.setTag(null);
            if (!TextUtils.isEmpty(item.getImageUrl())) {
                try {
                    URL url = new URL(item.getImageUrl());
                    // Images whose URL path starts with this prefix are never downloaded, and the
                    // default icon stays.
                    if (!url.getPath().startsWith("/sticky/default_profile_images/default_profile")) {
                        imageDownloader.download(item.getImageUrl(), imageIcon);
                    }
                } catch (MalformedURLException e) {
                    // A malformed URL is only logged, and the row keeps the default icon.
                    Logger.error("error: " + e.getMessage());
                }
            }

            TextView name = (TextView) view.findViewById(R.id.newsinfo_name);
            TextView date = (TextView) view.findViewById(R.id.newsinfo_date);
            TextView message = (TextView) view.findViewById(R.id.newsinfo_message);
            name.setText(item.getName());
            date.setText(item.getCreateDate());
            message.setText(item.getPlainMessage());

            // Only the value 1 marks an item as read and hides the mark while keeping its space.
            // Any other value shows the mark.
            if (item.getAlreadyRead() == 1) {
                view.findViewById(R.id.unread_mark).setVisibility(View.INVISIBLE);
            } else {
                view.findViewById(R.id.unread_mark).setVisibility(View.VISIBLE);
            }
        }
        return view;
    }
}
