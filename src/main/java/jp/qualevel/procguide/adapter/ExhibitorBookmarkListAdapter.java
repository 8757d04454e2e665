/*
 * Shows exhibitors as rows with name, booth number, summary and a bookmark icon. Name and summary
 * pass through Html.fromHtml. Each time a row is drawn, the icon's visibility is looked up by
 * exhibitor code in the exhibitor status store.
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

import jp.qualevel.procguide.dao.ExhibitorStatusDao;
import jp.qualevel.procguide.db.model.Exhibitor;
import jp.qualevel.procguide.db.model.ExhibitorStatus;
import jp.qualevel.procguide.pssj2017.R;

/**
 * ブックマークした出展者リストのアダプター
 */

public final class ExhibitorBookmarkListAdapter extends ArrayAdapter<Exhibitor>{

    private LayoutInflater _inflater;

    /**
     * コンストラクタ
     * @param context コンテキスト
     * @param exhibitors 出展者
     */
    public ExhibitorBookmarkListAdapter(Context context, ArrayList<Exhibitor> exhibitors) {
        // Resource id 0 is passed because getView inflates its own layout instead of leaving that
        // to ArrayAdapter.
        super(context, 0, exhibitors);
        _inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if(view == null) {
            view = _inflater.inflate(R.layout.exhibitor_item, null);
        }
        Exhibitor exhibitor = getItem(position);

        // A fresh row is inflated here whatever view was taken above, so each call returns a newly
        // built view.
        view = _inflater.inflate(R.layout.exhibitor_item, null);
        TextView exhibitorName = (TextView) view.findViewById(R.id.exhibitor_name);
        TextView exhibitorBoothNumber = (TextView) view.findViewById(R.id.exhibitor_booth_number);
        TextView summary = (TextView) view.findViewById(R.id.exhibitor_summary);
        LinearLayout exhibitorBookmark = (LinearLayout) view.findViewById(R.id.bookmark_icon);

        exhibitorName.setText(Html.fromHtml(exhibitor.getName()));
        //ブースが空欄か判定
        if (!TextUtils.isEmpty(exhibitor.getBoothNumber()))  {
            // With booth number "A-12" the text is the exhibitor_list_boothnumber string, a space,
            // then "A-12". An empty booth number leaves the layout's own text.
            exhibitorBoothNumber.setText(getContext().getString(R.string.exhibitor_list_boothnumber) + " " + exhibitor.getBoothNumber());
        }
        //要約が空欄か判定
        if (!TextUtils.isEmpty(exhibitor.getSummary())) {
            summary.setVisibility(View.VISIBLE);
            // The summary is shown only when it is non-empty. toString drops the spans that
            // Html.fromHtml builds, leaving plain text.
            summary.setText(Html.fromHtml(exhibitor.getSummary()).toString());
        }

        //0は除外、くりっくしたブックマーク情報のみ1で取得
        ExhibitorStatusDao exhibitorStatusDao = new ExhibitorStatusDao(getContext());
        // A new DAO is created per row and queried by exhibitor code on every getView call.
        ExhibitorStatus exhibitorStatus = exhibitorStatusDao.findByCode(exhibitor.getCode());
        // The icon is shown only when a status row exists and its flag equals
        // ExhibitorStatus.TRUE. With no status row, or any other flag value, it becomes GONE and
        // takes no space.
        if (exhibitorStatus != null && ExhibitorStatus.TRUE.equals(exhibitorStatus.getBookmarkFlg())) {
            exhibitorBookmark.setVisibility(View.VISIBLE);
        } else {
            exhibitorBookmark.setVisibility(View.GONE);
        }

        return view;
    }

}
