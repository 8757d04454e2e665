/*
 * Makes NewsListActivity load, mark and open exhibitor news instead of organizer news.
 */
package jp.qualevel.procguide.pssj2017;

/**
 * 「出展者からのお知らせ」一覧画面クラス。表示はNewsListActivityと同じ。
 */
public final class ExhibitorNewsListActivity extends NewsListActivity {

    @Override
    protected boolean isExhibitor() {
        return true;
    }
}
