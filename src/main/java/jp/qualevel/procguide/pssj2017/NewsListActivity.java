/*
 * Keeps one list, _newsList, which grows page by page and backs the adapter. load fetches a page
 * off the UI thread through one of two Confit managers chosen by isExhibitor, appends it, and
 * hides the more button at the last page. markRead applies the read records from NewsInfoDao after
 * each load and on every resume. onItemClick hands the whole list and the tapped position to
 * NewsActivity.
 */
package jp.qualevel.procguide.pssj2017;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import jp.qualevel.procguide.adapter.ExhibitorNewsListAdapter;
import jp.qualevel.procguide.adapter.NewsListAdapter;
import jp.qualevel.procguide.confit.ConfitExhibitorNewsManager;
import jp.qualevel.procguide.confit.ConfitNewsManager;
import jp.qualevel.procguide.dao.NewsInfoDao;
import jp.qualevel.procguide.model.News;
import jp.qualevel.procguide.util.AppSetting;

/**
 * 「主催者からのお知らせ」一覧画面クラス。
 * サーバーから1ページずつ読み、続きがあれば(endFlg)「さらに読み込む」で次のページを足す。
 * 既読は未読マークを消し、タップでお知らせ画面(NewsActivity)を開く。
 * 出展者からのお知らせ(ExhibitorNewsListActivity)もこのクラスで表示する。
 */
public class NewsListActivity extends CommonLeftMenuActivity implements AdapterView.OnItemClickListener {

    /**
     * Both managers are created, but only the one chosen by isExhibitor is used for loading and
     * page state.
     */
    private final ConfitNewsManager _newsManager = new ConfitNewsManager();
    private final ConfitExhibitorNewsManager _exhibitorNewsManager = new ConfitExhibitorNewsManager();

    /** 読み込んだ全ページのお知らせ */
    private final ArrayList<News> _newsList = new ArrayList<News>();
    /**
     * Set in onCreate to the exhibitor or organizer adapter. Both wrap _newsList, so rows appear
     * by adding to that list and calling notifyDataSetChanged.
     */
    private ArrayAdapter<News> _adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.news_list, frameLayout);
        if (isExhibitor()) {
            setActionBar(getString(R.string.dashboard_menu_boothnews), 0);
            _adapter = new ExhibitorNewsListAdapter(this, _newsList);
        } else {
            setActionBar(getString(R.string.dashboard_menu_organizernews), 0);
            _adapter = new NewsListAdapter(this, _newsList);
        }
        _newsManager.setEventCode(AppSetting.confitEventCode());
        _exhibitorNewsManager.setConference(AppSetting.confitEventCode());

        ListView listView = (ListView) findViewById(R.id.news_list);
        listView.setAdapter(_adapter);
        listView.setOnItemClickListener(this);
        // The first call passes true, so the manager's reload is used. Later pages come through
        // next from onMoreBtnClick.
        load(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Items read in NewsActivity lose their unread mark on return.
        markRead();
    }

    /**
     * 出展者からのお知らせかどうか
     * @return 出展者からのお知らせならtrue
     */
    protected boolean isExhibitor() {
        return false;
    }

    /**
     * さらに読み込むボタン押下時の処理。
     * @param view
     */
    public void onMoreBtnClick(View view) {
        // The button stays disabled until the page arrives, so a double tap cannot request the
        // next page twice. onPostExecute enables it again on success or failure.
        view.setEnabled(false);
        load(false);
    }

    /**
     * 1ページ読み込み、一覧の末尾に足す
     * @param first 最初のページならtrue
     */
    private void load(final boolean first) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                if (isExhibitor()) {
                    return first ? _exhibitorNewsManager.reload() : _exhibitorNewsManager.next();
                }
                return first ? _newsManager.reload() : _newsManager.next();
            }

            @Override
            protected void onPostExecute(Boolean result) {
                View more = findViewById(R.id.news_more_btn);
                more.setEnabled(true);
                // On failure nothing is added and the more button keeps its visibility, so the
                // user can tap it again.
                if (!result) {
                    Toast.makeText(NewsListActivity.this, R.string.msg_not_connected, Toast.LENGTH_SHORT).show();
                    return;
                }
                boolean end = isExhibitor() ? _exhibitorNewsManager.isEndPage() : _newsManager.isEndPage();
                // The manager's list is added after what is already shown, and the end flag
                // decides whether the more button stays.
                _newsList.addAll(isExhibitor() ? _exhibitorNewsManager.getNewsList() : _newsManager.getNewsList());
                more.setVisibility(end ? View.GONE : View.VISIBLE);
                markRead();
            }
        }.execute();
    }

    /**
     * 既読の記録(news_info)をお知らせに反映する
     */
    private void markRead() {
        // Read records are kept per kind, 1 for exhibitor news and 0 for organizer news. A null
        // result leaves every item unread.
        ArrayList<String> readIds = new NewsInfoDao(this).getAlreadyReadList(isExhibitor() ? 1 : 0);
        for (News news : _newsList) {
            // Every item is set on each pass, to 1 or 0, so an item whose id is not in the records
            // shows as unread again.
            news.setAlreadyRead(readIds != null && readIds.contains(news.getId()) ? 1 : 0);
        }
        _adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, NewsActivity.class);
        intent.putExtra("NEWSINFO", _newsList.get(position));
        intent.putExtra("intPOSITION", position);
        // The whole list goes with the position so the news screen can reach the neighbouring
        // items. It is passed as a Serializable ArrayList extra.
        intent.putExtra("strNEWS_LIST", _newsList);
        intent.putExtra("EXHIBITOR", isExhibitor());
        startActivity(intent);
    }
}
