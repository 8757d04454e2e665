package jp.qualevel.procguide.pssj2017;

import android.support.v4.app.Fragment;

import jp.qualevel.procguide.analytics.Tracker;

/**
 * 画面表示を記録するフラグメントの基底クラス。画面名はクラス名。
 */
public class AnalyticsTrackingBaseFragment extends Fragment {

    @Override
    public void onStart() {
        super.onStart();
        new Tracker().sendView(getClass().getSimpleName());
    }
}
