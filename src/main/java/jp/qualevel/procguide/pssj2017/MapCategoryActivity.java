/*
 * Map menu screen with two tappable rows: the access map row opens AccessMapActivity and the
 * program map row opens SessionBoothActivity. onCreate registers this activity as the click
 * listener on both rows, and onClick then routes each tap by view id.
 */
package jp.qualevel.procguide.pssj2017;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 「マップ」画面クラス。
 */
public final class MapCategoryActivity extends CommonLeftMenuActivity implements View.OnClickListener {

    private LinearLayout _accessMapLayout;
    private LinearLayout _programMapLayout;

    private LinearLayout _boothLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setActionBar(getString(R.string.dashboard_menu_maplist), 0);
        getLayoutInflater().inflate(R.layout.map_category, this.frameLayout);

        /* コンポーネントを取得 */
        _accessMapLayout = (LinearLayout)findViewById(R.id.access_map);
        _programMapLayout = (LinearLayout)findViewById(R.id.program_map);

        /* リスナーを設定 */
        _accessMapLayout.setOnClickListener(this);
        _programMapLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        // Cases match the resource ids of the two layouts that received this listener in onCreate.
        switch (v.getId()) {
        case R.id.access_map:
            intent = new Intent(this, AccessMapActivity.class);
            break;
        case R.id.program_map:
            intent = new Intent(this, SessionBoothActivity.class);
            break;
        }
        startActivity(intent);
    }

}
